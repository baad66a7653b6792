/*
 * Shows a centered, cancelable dialog with a read-only text field holding a ClickModel's describe
 * text, and writes that text back when confirmed. show loads the click's target through Database,
 * shrinks the target's icon file when it is large, and wires the two buttons. Confirm runs save,
 * hides the keyboard, and 10 ms later passes the field's text and true to the callback before
 * dismissing; cancel passes an empty string and false. save updates the model in Database, logs
 * two click lists and sends the BROADCAST_REFRESH_CLICK broadcast.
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

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.valbevio.dkzxj.Constant;
import com.valbevio.dkzxj.LogUtils;
import com.valbevio.dkzxj.R;
import com.valbevio.dkzxj.SystemUtils;
import com.valbevio.dkzxj.WxMain;
import com.valbevio.rcdk.database.Database;
import com.valbevio.rcdk.model.ClickModel;
import com.valbevio.rcdk.model.TargetModel;
import com.valbevio.rcdk.utils.BitmapUtils;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class ReadNoteDialog {
    private Database mDatabase;
    private Context mContext;
    private EditText editText;

    /**
     * Holds the model passed to show; save changes this same object with setDescribe before
     * writing it.
     */
    private ClickModel clickModel;
    private int clickCount = 0;
    private int curIndex = 0;
    private int mSex = 0;
    /**
     * Built with no Looper argument, so it binds to the thread that creates the dialog object, and
     * that thread must have a Looper.
     */
    private Handler mHandler = new Handler();

    public void init() {
    }

    public void show(Context c, ClickModel outModel, Callback cb) {

        clickModel = outModel;
        mContext = c;

        mDatabase = Database.getInstance(c);

        int layoutId = R.layout.rcdk_note_read_dialog;
        View contentView = LayoutInflater.from(c).inflate(layoutId, null);
        View saveView = contentView.findViewById(R.id.confirm);
        View cancelView = contentView.findViewById(R.id.cancel);
        editText = contentView.findViewById(R.id.edit);
        if (!TextUtils.isEmpty(outModel.describe))
            editText.setText(outModel.describe);
        // The field is disabled, so the user cannot change it, and confirm saves back the text it
        // already holds.
        editText.setEnabled(false);
        // Looks the target up by the WxMain user id and the click's target id; its iconPath drives
        // the size check below.
        TargetModel targetModel = mDatabase.getTargetById(WxMain.getUID(), outModel.getTargetId());

        DialogPlus dialogPlus = DialogPlus.newDialog(c)
                .setContentHolder(new ViewHolder(contentView))
                .setOverlayBackgroundResource(R.color.half_black)
                .setContentWidth((int) (SystemUtils.getScreenWidth(c) * 0.94f))
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setCancelable(true)
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialogPlus) {
                        Constant.ISDIALOGSHOWING = false;
                    }
                })
                .setContentBackgroundResource(R.drawable.round_conner)
                .setGravity(Gravity.CENTER)
                .setOnItemClickListener(
                        (dialog, o, view, position) -> {
                        }
                )
                .create();

        saveView.setOnClickListener(v -> {
            save();
            SystemUtils.hideInputMethod(mContext, editText);
            // The callback and the dismissal run 10 ms later on mHandler, after this click handler
            // has returned. The callback reads the field's text at that later time.
            mHandler.postDelayed(() -> {
                cb.onResult(editText.getText().toString(), true);
                dialogPlus.dismiss();
            }, 10);

        });
        cancelView.setOnClickListener(v -> {
            cb.onResult("", false);
            dialogPlus.dismiss();
        });

        // An empty or null iconPath skips the check. Otherwise, for example, a 2,000,000-byte file
        // reaches the 1,048,576-byte limit and is passed, with its decoded bitmap, to
        // BitmapUtils.compressImage.
        if (!TextUtils.isEmpty(targetModel.iconPath)) {
            Bitmap bitmap = BitmapFactory.decodeFile(targetModel.iconPath);
            File file = new File(targetModel.iconPath);
            long length = file.length();
            // shrink icon files of 1 MB or more
            if (length >= 1048576L) {
                BitmapUtils.compressImage(bitmap, file);
            }
        }

        Constant.ISDIALOGSHOWING = true;
        dialogPlus.show();
    }

    public interface Callback {
        void onResult(String output, boolean isConfirm);
    }

    private void save() {

        clickModel.setDescribe(editText.getText().toString());
        // Writes the updated model; the two queries after it only read lists and send each entry
        // to LogUtils.d.
        mDatabase.updateClick(clickModel);

        List<ClickModel> clickModelList = mDatabase.getClickById(clickModel.getTargetId(), WxMain.getUID());
        Iterator<ClickModel> iterator = clickModelList.iterator();
        while (iterator.hasNext()) {
            LogUtils.d("clickModel targetId = " + iterator.next().toString());
        }


        List<ClickModel> clickModelList2 = mDatabase.getClickByDate("2020-05-24", WxMain.getUID());
        Iterator<ClickModel> iterator2 = clickModelList2.iterator();
        while (iterator2.hasNext()) {
            LogUtils.d("clickModel2 date = " + iterator2.next().toString());
        }


        // The intent carries only the action string, so receivers get no click data from it.
        mContext.sendBroadcast(new Intent("BROADCAST_REFRESH_CLICK"));
    }
}
