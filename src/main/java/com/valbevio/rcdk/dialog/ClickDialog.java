/*
 * Shows a centered dialog for adding a text log to one click record and storing it. show() loads
 * the record's target from Database by the current UID and target id to fill in the name, icon and
 * current time. It then wires three exits: confirm saves the text and broadcasts a refresh, cancel
 * reports failure, and the isPopup link turns off the target's popup flag. The two exits that
 * don't save refuse to close while the text box holds anything. Every exit calls dismiss(), so the
 * dismiss listener clears the shared Constant.ISDIALOGSHOWING flag.
 */
package com.valbevio.rcdk.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.valbevio.dkzxj.Constant;
import com.valbevio.dkzxj.LogUtils;
import com.valbevio.dkzxj.R;
import com.valbevio.dkzxj.SystemUtils;
import com.valbevio.dkzxj.ToastUtils;
import com.valbevio.dkzxj.WxMain;
import com.valbevio.rcdk.database.Database;
import com.valbevio.rcdk.model.ClickModel;
import com.valbevio.rcdk.model.TargetModel;
import com.valbevio.rcdk.utils.BitmapUtils;
import com.valbevio.rcdk.utils.DateUtil;
import com.valbevio.rcdk.view.InputMethodLinearLayout;

import java.io.File;
import java.util.Date;
import java.util.List;

public class ClickDialog {
    private int clickCount = 0;         //一定时间内按钮控件点击次数
    private ClickModel clickModel;
    private int curIndex = 0;
    private EditText editText;
    private Context mContext;
    private Database mDatabase;
    private int mSex = 0;


    //回调更新
    public interface Callback {
        /**
         * success is true after confirm and false after cancel; the isPopup exit does not call
         * back at all.
         */
        void onResult(boolean success);

    }

    public void init() {
    }


    /**
     * clickModel and context go into fields because save() and the click handlers read them after
     * show() returns.
     */
    public void show(Context context, ClickModel clickModel, Callback callback) {
        this.clickModel = clickModel;
        this.mContext = context;

        mDatabase = Database.getInstance(context);

        final View dialogView = LayoutInflater.from(context).inflate(R.layout.rcdk_click_dialog, null);


        final InputMethodLinearLayout root = (InputMethodLinearLayout) dialogView.findViewById(R.id.root);

        final TextView nameText = (TextView) dialogView.findViewById(R.id.name);
        final View confirmView = dialogView.findViewById(R.id.confirm);


        final TextView timeText = (TextView) dialogView.findViewById(R.id.time);
        ImageView iconView = (ImageView) dialogView.findViewById(R.id.icon);


        final View cancelView = dialogView.findViewById(R.id.cancel);

        TextView isPopup = (TextView) dialogView.findViewById(R.id.isPopup);
        editText = (EditText) dialogView.findViewById(R.id.edit);

        root.addCheckView(editText);

        isPopup.getPaint().setUnderlineText(true);//下划线

        // The target drives the name, the icon and later the popup flag; a null lookup result
        // would fail at getName().
        final TargetModel targetModel = mDatabase.getTargetById(WxMain.getUID(), clickModel.getTargetId());
        nameText.setText(targetModel.getName());

        OnDismissListener dismissListener = new OnDismissListener() {
            @Override
            public void onDismiss(DialogPlus dialog) {
                Constant.ISDIALOGSHOWING = false;
            }
        };


        // The width is 94% of the screen width, so 1080 px gives 1015 px; setCancelable(false)
        // keeps outside touches from closing the dialog, leaving the buttons below to close it.
        final DialogPlus dialog = DialogPlus.newDialog(context)
                .setContentHolder(new ViewHolder(dialogView))
                .setOverlayBackgroundResource(R.color.half_black)
                .setContentWidth((int) (SystemUtils.getScreenWidth(context) * 0.94f))
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setCancelable(false)
                .setOnDismissListener(dismissListener)
                .setContentBackgroundResource(R.drawable.round_conner)
                .setGravity(Gravity.CENTER)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogPlus dialog, Object item, View view, int position) {

                    }
                })
                .create();

        // save() runs before the callback, so the describe text is stored and the refresh
        // broadcast is sent by the time the caller reacts.
        confirmView.setOnClickListener(v -> {


            save();
            callback.onResult(true);
            dialog.dismiss();
            ToastUtils.showToast(mContext, "保存成功");

        });

        isPopup.setOnClickListener(v -> {

            // Guards typed text: a non-empty box blocks this exit and only shows a hint toast.
            if (!TextUtils.isEmpty(editText.getText().toString())) {
                ToastUtils.showToast(mContext, "如需放弃，请先清空当前日志");
            } else {
                // Reads a fresh copy of the target instead of the one loaded in show(), so the
                // update carries the currently stored fields with only isPopup set to 0.
                TargetModel targetModel2 = mDatabase.getTargetById(WxMain.getUID(), clickModel.getTargetId());
                targetModel2.isPopup = 0;
                mDatabase.updateTarget(targetModel2);
                dialog.dismiss();
            }

        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same guard as the isPopup link; only an empty box lets cancel report false and
                // close.
                if (!TextUtils.isEmpty(editText.getText().toString())) {
                    ToastUtils.showToast(mContext, "如需放弃，请先清空当前日志");
                } else {
                    callback.onResult(false);
                    dialog.dismiss();
                }

            }

        });


        // Stamps the moment the dialog opens as year-month-day and 24-hour hours:minutes.
        timeText.setText(DateUtil.date2Str(new Date(), "yyyy-MM-dd HH:mm"));

        // A stored icon path takes priority over the built-in icons; when the path is empty,
        // iconIndex must be a valid index into Constant.ICON_RES.
        if (!TextUtils.isEmpty(targetModel.iconPath)) {
            Bitmap bm = BitmapFactory.decodeFile(targetModel.iconPath);
            File file = new File(targetModel.iconPath);
            // Files of 1 MiB (1,048,576 bytes) or more are passed with the decoded bitmap to
            // BitmapUtils.compressImage; a 500 KB file is shown as decoded, without that step.
            if(file.length() >= 1024 * 1024) {
                BitmapUtils.compressImage(bm, file);
            }

            iconView.setImageBitmap(bm);
        } else {
            iconView.setImageResource(Constant.ICON_RES[targetModel.iconIndex]);
        }
        // Raised just before show() and lowered again by the dismiss listener.
        Constant.ISDIALOGSHOWING = true;

        dialog.show();


    }

    private void resetCount() {

        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                clickCount = 0;
            }
        }, 2000);
    }

    /**
     * Copies the box text into the record and writes it, then logs the target's clicks and the
     * clicks stored for a fixed date string, then broadcasts the BROADCAST_REFRESH_CLICK action.
     */
    private void save() {

        clickModel.setDescribe(editText.getText().toString());

        mDatabase.updateClick(clickModel);

        // Both queries only feed debug logs; their results change nothing that is stored or shown.
        List<ClickModel> clickModels1 = mDatabase.getClickById(clickModel.getTargetId(), WxMain.getUID());
        for(ClickModel clickModel1 : clickModels1){
            LogUtils.d("clickModel targetId = " + clickModel1.toString());
        }

        List<ClickModel> clickModels2 = mDatabase.getClickByDate("2020-05-24", WxMain.getUID());
        for(ClickModel clickModel2 : clickModels2){
            LogUtils.d("clickModel2 date = " + clickModel2.toString());
        }

        Intent intent = new Intent("BROADCAST_REFRESH_CLICK");
        mContext.sendBroadcast(intent);
    }

}
