/*
 * Shows a centered dialog for editing the describe text of one ClickModel, alongside the name and
 * icon of the target it belongs to. show() inflates the layout, looks the target up in the
 * Database for the current UID, wires confirm and cancel, then opens the dialog and focuses the
 * edit field. Confirm stores the text through save(), which updates the click row and sends the
 * BROADCAST_REFRESH_CLICK broadcast, and after a 10 ms delay hands the text to the Callback with
 * isOk true. Cancel reports an empty string with false. Constant.ISDIALOGSHOWING is set true just
 * before showing and reset by the dismiss listener.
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

public class EditNoteDialog {


    /**
     * Receives the edited text and whether the user confirmed; on cancel the text is always the
     * empty string.
     */
    public interface Callback {
        void onResult(String text, boolean isOk);
    }

    private int clickCount = 0;
    private ClickModel clickModel;
    private int curIndex = 0;
    private Context mContext;
    private EditText editText;
    private Database mDatabase;
    private int mSex = 0;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs this object; both delayed steps in show() go through it.
     */
    private Handler mHandler = new Handler();

    public void init() {
    }

    /**
     * The target looked up by clickModel's target id for the current UID must exist, because its
     * name and icon are read without a check. The describe text is filled in only when it is
     * non-empty, so the field stays blank otherwise.
     */
    public void show(Context context, ClickModel clickModel, final Callback callback) {
        // Kept in fields because save() and the posted runnables read them after show() has
        // returned.
        this.clickModel = clickModel;
        this.mContext = context;
        this.mDatabase = Database.getInstance(this.mContext);
        View contentView = LayoutInflater.from(this.mContext).inflate(R.layout.rcdk_note_edit_dialog, null);
        TextView nameView = contentView.findViewById(R.id.name);
        View confirm_view = contentView.findViewById(R.id.confirm);
        ImageView icon = contentView.findViewById(R.id.icon);
        View cancel_view = contentView.findViewById(R.id.cancel);
        this.editText = contentView.findViewById(R.id.edit);
        if (!TextUtils.isEmpty(this.clickModel.describe)) {
            this.editText.setText(this.clickModel.describe);
        }
        TargetModel targetModel = this.mDatabase.getTargetById(WxMain.getUID(), this.clickModel.getTargetId());
        nameView.setText(targetModel.getName());
        // Width is 94% of the screen; for example, a 1080 px screen gives 1015 px.
        final DialogPlus noteDialog = DialogPlus.newDialog(this.mContext)
                .setContentHolder(new ViewHolder(contentView))
                .setOverlayBackgroundResource(R.color.half_black)
                .setContentWidth((int) (SystemUtils.getScreenWidth(this.mContext) * 0.94f))
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setCancelable(true)
                .setOnDismissListener(dialogPlus -> Constant.ISDIALOGSHOWING = false)
                .setContentBackgroundResource(R.drawable.round_conner)
                .setGravity(Gravity.CENTER)
                .setOnItemClickListener((dialog, item, view, position) -> {
                })
                .create();
        // The row is saved and the keyboard hide is requested before anything is reported; only
        // the callback and the dismiss are deferred by 10 ms.
        confirm_view.setOnClickListener(v -> {
            save();
            SystemUtils.hideInputMethod(this.mContext, this.editText);
            this.mHandler.postDelayed(() -> {
                // Reads the field again rather than the model; both hold the same string because
                // save() copied it just before.
                callback.onResult(editText.getText().toString(), true);
                noteDialog.dismiss();
            }, 10);
        });
        // Nothing is saved here, so any typing is dropped and the stored describe stays as it was.
        cancel_view.setOnClickListener(v -> {
            callback.onResult("", false);
            noteDialog.dismiss();
        });

        LogUtils.d("icon === " + targetModel.iconPath + "," + targetModel.iconIndex);
        // Shrink icon files of 1 MB or more
        if (!TextUtils.isEmpty(targetModel.iconPath)) {
            // The bitmap is decoded before the size check, so the view shows this decoded image
            // whether or not the file gets shrunk.
            Bitmap bitmap = BitmapFactory.decodeFile(targetModel.iconPath);
            File file = new File(targetModel.iconPath);
            if (file.length() >= 1024 * 1024) {
                BitmapUtils.compressImage(bitmap, file);
            }
            icon.setImageBitmap(bitmap);
        } else {
            // Without a file path the icon comes from the built-in resource table; iconIndex must
            // lie inside Constant.ICON_RES or this throws ArrayIndexOutOfBoundsException.
            icon.setImageResource(Constant.ICON_RES[targetModel.iconIndex]);
        }

        Constant.ISDIALOGSHOWING = true;
        noteDialog.show();
        // Focus, cursor and keyboard run 10 ms after show(); the cursor is put at the end of any
        // existing note, e.g. after the fifth character for a five-character describe.
        this.mHandler.postDelayed(() -> {
            this.editText.requestFocus();
            if (!TextUtils.isEmpty(this.clickModel.describe)) {
                this.editText.setSelection(this.clickModel.describe.length());
            }
            SystemUtils.showKeyboard(this.editText);
        }, 10);
    }

    /**
     * Copies the field's text into the model and writes it through updateClick, then logs the
     * target's clicks and those of one fixed date for the current UID.
     */
    private void save() {
        this.clickModel.setDescribe(this.editText.getText().toString());
        this.mDatabase.updateClick(this.clickModel);
        for (ClickModel click : this.mDatabase.getClickById(this.clickModel.getTargetId(), WxMain.getUID())) {
            LogUtils.d("clickModel targetId = " + click.toString());
        }
        for (ClickModel click : this.mDatabase.getClickByDate("2020-05-24", WxMain.getUID())) {
            LogUtils.d("clickModel2 date = " + click.toString());
        }
        // Sent last, after the database update, so receivers that reload click data read the new
        // describe.
        this.mContext.sendBroadcast(new Intent("BROADCAST_REFRESH_CLICK"));
    }
}
