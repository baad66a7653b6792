/*
 * Shows a bottom sheet for picking one of the current user's targets, in two views: a grid built
 * by initTemplate and a RecyclerView filled by initListView, both listing getAllTarget for the
 * WxMain user. The grid's first cell is a clear entry that reports an empty string, and the
 * separate clear button reports null. Any target cell or list row reports that target's targetId.
 * Every choice dismisses the sheet, and the dismiss listener clears Constant.ISDIALOGSHOWING and
 * stops any preview through MediaUtils.testStop. show must run first, because it sets mContext,
 * mCallback and mDialog, which all the other methods read.
 */
package com.valbevio.rcdk.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnBackPressListener;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.valbevio.dkzxj.Constant;
import com.valbevio.dkzxj.R;
import com.valbevio.dkzxj.SystemUtils;
import com.valbevio.dkzxj.WxMain;
import com.valbevio.rcdk.adapter.TargetChooseAdapter;
import com.valbevio.rcdk.database.Database;
import com.valbevio.rcdk.model.TargetModel;
import com.valbevio.rcdk.utils.BitmapUtils;
import com.valbevio.rcdk.utils.MediaUtils;

import java.io.File;
import java.util.List;

public class TargetChooseDialog implements View.OnClickListener {

    Context mContext;
    DialogPlus mDialog;
    private String mCurId;
    /**
     * Set in show and read by the grid cells and by the adapter's item handler.
     */
    private Callback mCallback;

    private int mSex = 0;
    private Database mDatabase;

    public void show(Context c, Callback callback, int curId) {
        mContext = c;
        mCallback = callback;

        mCurId = "" + curId;
        View content = LayoutInflater.from(mContext)
                .inflate(R.layout.choose_target_dialog, null);
        View clearView = content.findViewById(R.id.clear);
        RecyclerView listView = content.findViewById(R.id.listview);

        DialogPlus dialogPlus = DialogPlus.newDialog(mContext)
                .setContentHolder(new ViewHolder(content))
                .setOverlayBackgroundResource(R.color.half_translate_color1)
                .setContentWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setContentBackgroundResource(R.drawable.transparent_bg)
                .setOnBackPressListener(new OnBackPressListener() {
                    @Override
                    public void onBackPressed(DialogPlus dialogPlus) {
                        dialogPlus.dismiss();
                    }
                })
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialogPlus) {
                        Constant.ISDIALOGSHOWING = false;
                        MediaUtils.testStop();
                    }
                })
                .setGravity(Gravity.BOTTOM)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogPlus dialogPlus, Object o, View view, int i) {
                    }
                })
                .create();

        // Assigned before any click listener is attached, because every listener closes the sheet
        // through mDialog.
        mDialog = dialogPlus;
        Constant.ISDIALOGSHOWING = true;

        LinearLayout mLayout = content.findViewById(R.id.container);
        initTemplate(mLayout);
        mDialog.show();
        // This button reports null, while the grid's clear cell reports an empty string, so
        // callers receive both forms for "no target".
        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onResult(null);
                mDialog.dismiss();
            }
        });
        content.findViewById(R.id.back).setOnClickListener(v -> {
            mDialog.dismiss();
        });

        // Runs after the sheet is shown and lists the same targets again in the RecyclerView.
        initListView(listView);

    }

    private void initListView(RecyclerView listView) {
        mDatabase = Database.getInstance(mContext);
        // Holds all targets of the current WxMain user in the order Database returns them;
        // initTemplate fetches the same list for the grid.
        List<TargetModel> targets = mDatabase.getAllTarget(WxMain.getUID());
        TargetChooseAdapter mAdapter = new TargetChooseAdapter(mContext, targets, listView);

        listView.setLayoutManager(new LinearLayoutManager(mContext));
        listView.setAdapter(mAdapter);

        // A tapped row reports its targetId through the callback kept from show and then closes
        // the sheet.
        mAdapter.setOnClickItem(model -> {
            mCallback.onResult(model.targetId);
            mDialog.dismiss();

        });
    }

    private void initTemplate(LinearLayout mLayout) {
        mDatabase = Database.getInstance(mContext);
        List<TargetModel> targets = mDatabase.getAllTarget(WxMain.getUID());
        int size = targets.size();
        // Each grid row holds four cells.
        int fixedIconSize = 4;
        // one extra cell for the "clear" entry
        int fixedSize = size + 1;
        int row = 0;

        // Ceiling division: 6 targets give fixedSize 7, and 7 / 4 = 1 with remainder 3, so 2 rows.
        row = fixedSize / fixedIconSize;
        if (fixedSize % fixedIconSize != 0) {
            row++;
        }


        for (int j = 0; j < row; j++) {
            LinearLayout rowContent = new LinearLayout(mContext);
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );


            rowContent.setOrientation(LinearLayout.HORIZONTAL);

            rowParams.topMargin = SystemUtils.getScaleSize(mContext, 5);
            rowParams.bottomMargin = SystemUtils.getScaleSize(mContext, 5);


            mLayout.addView(rowContent, rowParams);
            for (int i = 0; i < fixedIconSize; i++) {
                LinearLayout content = new LinearLayout(mContext);
                LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                        0,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );

                content.setOrientation(LinearLayout.VERTICAL);
                content.setGravity(Gravity.CENTER_HORIZONTAL);

                contentParams.weight = 1f;

                // Gives the cell's position across the whole grid: cell 0 is the clear entry and
                // cell n shows targets.get(n - 1).
                int curIndex = j * fixedIconSize + i;
                rowContent.addView(content, contentParams);
                // The cell is added before this check, so the first cell past the end stays as one
                // blank weighted slot, and the return ends both loops. With 6 targets cell 7 is
                // that blank slot; with 4 targets cell 5 is blank and cells 6 and 7 are never
                // created.
                if (curIndex >= targets.size() + 1) {
                    return;
                }

                ImageView icon = new ImageView(mContext);

                int px = SystemUtils.getScaleSize(mContext, 80);
                LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                        px,
                        px
                );
                TextView title = new TextView(mContext);
                title.setTextColor(mContext.getResources().getColor(R.color.black));
                title.setTextSize(10);
                title.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                // This margin is in raw pixels, unlike the scaled row margins and icon size.
                titleParams.topMargin = 10;

                // Stays null only for the clear cell, which the click handler turns into an
                // empty-string result.
                TargetModel model = null;

                if (j == 0 && i == 0) {
                    {
                        title.setText("清空");
                        icon.setImageResource(R.drawable.clear);
                    }
                } else {
                    model = targets.get(curIndex - 1);
                    title.setText(model.name);
                    if (TextUtils.isEmpty(model.iconPath)) {
                        // Without a saved icon file, the target shows a built-in drawable chosen
                        // by iconIndex from Constant.ICON_RES.
                        icon.setImageResource(Constant.ICON_RES[model.iconIndex]);
                    } else {
                        setNativeHeadImage(icon, model.iconPath);
                    }
                }

                TargetModel finalModel = model;
                content.setOnClickListener(v -> {
                    if (finalModel == null) {
                        mCallback.onResult("");
                    } else {
                        mCallback.onResult(finalModel.targetId);
                    }

                    mDialog.dismiss();
                });
                content.addView(icon, iconParams);
                content.addView(title, titleParams);
            }

        }

    }

    /**
     * Decodes the file, passes it with its bitmap to BitmapUtils.compressImage when it is 3 * 1024
     * * 1024 = 3,145,728 bytes or more, and shows the bitmap decoded before that check.
     */
    private void setNativeHeadImage(ImageView imgHead, String iconPath) {
        final Bitmap bitmap = BitmapFactory.decodeFile(iconPath);
        int maxImageFileSize = 3 * 1024 * 1024; // 3M
        File file = new File(iconPath);
        long fileLength = file.length();
        if (fileLength >= maxImageFileSize) {
            BitmapUtils.compressImage(bitmap, file);
        }
        imgHead.setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View v) {
    }

    public interface Callback {
        void onResult(String targetId);
    }

    public void init() {
    }
}
