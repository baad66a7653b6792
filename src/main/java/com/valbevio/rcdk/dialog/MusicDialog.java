/*
 * Shows a bottom sheet with a "no music" row followed by one row per track reported by
 * Constant.getMusicCount. The current choice is marked by a visible icon, and tapping a row plays
 * a preview of that track. show must run first, because it sets the context, the callback and the
 * current id string that initTemplate and every click lambda read. Tapping a row rewrites
 * mCurMusicId to the row index minus one, and the confirm button saves that id under "zz_music" in
 * ShareData and hands it to the callback. The dismiss listener clears Constant.ISDIALOGSHOWING and
 * stops the preview through MediaUtils.testStop.
 */
package com.valbevio.rcdk.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnBackPressListener;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.valbevio.dkzxj.Constant;
import com.valbevio.dkzxj.LogUtils;
import com.valbevio.dkzxj.R;
import com.valbevio.dkzxj.ShareData;
import com.valbevio.dkzxj.SystemUtils;
import com.valbevio.rcdk.model.PlanModel;
import com.valbevio.rcdk.utils.MediaUtils;

import java.util.ArrayList;
import java.util.List;

public class MusicDialog implements View.OnClickListener {

    Context mContext;
    DialogPlus mDialog;
    /**
     * Holds the current choice as a decimal string: "-1" for no music, otherwise a track index.
     * show seeds it from curId, row taps overwrite it, and confirm parses it back with
     * Integer.valueOf.
     */
    private String mCurMusicId;
    private Callback mCallback;
    /**
     * Holds the selection icons in row order, so position k here belongs to list row k; each row's
     * click handler walks this list.
     */
    private List<ImageView> mIconList;

    private int mSex = 0;

    public void show(Context c, Callback callback, int curId) {
        mContext = c;
        mCallback = callback;

        mCurMusicId = "" + curId;
        View content = LayoutInflater.from(mContext).inflate(R.layout.plan_dialog, null);
        View confirmView = content.findViewById(R.id.confirm);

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

        mDialog = dialogPlus;
        // Set just before showing and cleared in the dismiss listener, so the flag is true while
        // this sheet is open.
        Constant.ISDIALOGSHOWING = true;

        LinearLayout mLayout = content.findViewById(R.id.container);
        initTemplate(mLayout);
        mDialog.show();
        content.findViewById(R.id.back).setOnClickListener(v -> {
            mDialog.dismiss();
        });

        confirmView.setOnClickListener(v -> {
            // If no row was tapped, this saves and reports the curId passed to show. After a tap
            // on the third row (index 2), it saves and reports music id 1.
            ShareData.put(mContext,"zz_music", Integer.valueOf(mCurMusicId));
            mCallback.onResult(Integer.valueOf(mCurMusicId));
            mDialog.dismiss();
        });

    }

    private void initTemplate(LinearLayout mLayout) {
        mIconList = new ArrayList<>();

        List<PlanModel> list = new ArrayList<>();
        {
            // first entry means "no music"
            PlanModel planModel = new PlanModel();
            planModel.musicId = "-1";
            planModel.name = "无";

            list.add(planModel);
        }
        // Rows after the first get music ids 0 to getMusicCount() - 1, so row index = music id +
        // 1.
        for (int m = 0; m < Constant.getMusicCount(); m++) {
            PlanModel planModel = new PlanModel();
            planModel.musicId = "" + m;
            planModel.name = Constant.getCurMusicName(m);

            list.add(planModel);
        }

        int currentIndex = 0;
        int size = list.size();
        int padding = SystemUtils.getScaleSize(mContext, 10);
        for (int j = 0; j < size; j++) {
            // currentIndex rises in step with j, so it always names the row being built.
            PlanModel model = list.get(currentIndex);
            View view = LayoutInflater.from(mContext).inflate(R.layout.plan_music_item, null);
            TextView textView = view.findViewById(R.id.name);
            ImageView imageView = view.findViewById(R.id.icon);
            mIconList.add(imageView);

            textView.setText(model.name);
            textView.setTextColor(mContext.getResources().getColor(R.color.black));
            textView.setTextSize(16);
            textView.setGravity(Gravity.LEFT);
            textView.setPadding(padding * 4, padding, padding, padding);

            textView.setBackgroundResource(R.drawable.item_background);
            int finalIndex = currentIndex;
            if (Integer.valueOf(mCurMusicId) == currentIndex) {
                imageView.setVisibility(View.GONE);
            }
            // This test sets the icon in both branches, so it decides the final visibility. With
            // curId 2, only the row whose musicId is "2" (row index 3) shows its icon; with curId
            // -1, the first row is marked.
            if (model.musicId.equalsIgnoreCase(mCurMusicId)) {
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            mLayout.addView(view, layoutParams);
            // Each row's lambda captures its own finalIndex and walks every icon, so after a tap
            // only the tapped row's icon is visible.
            view.setOnClickListener(v -> {
                for (int k = 0; k < mIconList.size(); k++) {
                    ImageView target = mIconList.get(k);
                    if (finalIndex == k) {
                        LogUtils.d("iconIndex = " + finalIndex);
                        target.setVisibility(View.VISIBLE);
                        // list index is shifted by one because of the "no music" entry
                        int musicId = finalIndex - 1;
                        // The resource is looked up on every tap, row 0 included, where musicId is
                        // -1. Only rows with k != 0 play it, while row 0 stops any running
                        // preview.
                        int musicRes = Constant.getMusicRes(musicId);
                        mCurMusicId = "" + musicId;
                        if (k != 0) {
                            MediaUtils.testSound(mContext, musicRes);
                        } else {
                            MediaUtils.testStop();
                        }

                    } else {
                        target.setVisibility(View.GONE);
                    }
                }

            });

            currentIndex++;
        }

    }

    @Override
    public void onClick(View v) {
    }

    public interface Callback {
        void onResult(int musicId);
    }

    public void init() {
    }
}
