/*
 * Bottom-sheet dialog with a single switch for keeping the screen on. Each toggle stores 1 or 0
 * under KEY_IS_KEEP_SCREENON in ShareData and at once applies or removes the keep-screen-on state
 * on the hosting Activity through SystemUtils. Finish then reports the switch state as 1 or 0 to
 * the Callback and dismisses. Constant.ISDIALOGSHOWING is raised just before showing and cleared
 * on dismiss.
 */
package com.valbevio.rcdk.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnBackPressListener;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.suke.widget.SwitchButton;
import com.valbevio.dkzxj.Constant;
import com.valbevio.dkzxj.R;
import com.valbevio.dkzxj.ShareData;
import com.valbevio.dkzxj.SystemUtils;
import com.valbevio.rcdk.database.Database;

public class FanqieScreenOnDialog {

    Database mDatabase;

    FanqieScreenOnDialog.Callback callback;

    public interface Callback {
        void onResult(int index);
    }

    public void init() {
    }

    /**
     * A screenOn of exactly 1 starts the switch on and any other value starts it off; context must
     * be an Activity, because the switch listener casts it.
     */
    public void show(final Context context, View parentView, Callback callback, long screenOn) {

        mDatabase = Database.getInstance(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.fanqie_screen_on_dialog, null);
        SwitchButton switchBtn = contentView.findViewById(R.id.switchBtn);
        View finishView = contentView.findViewById(R.id.finish);

        // Settings are written on each toggle rather than on Finish, so closing with back press
        // keeps whatever was last toggled even though the Callback is not called.
        switchBtn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    ShareData.put(context, "KEY_IS_KEEP_SCREENON", 1);
                    SystemUtils.keepScreenOn((Activity) context);
                } else {
                    ShareData.put(context, "KEY_IS_KEEP_SCREENON", 0);
                    SystemUtils.removeScreenOn((Activity) context);
                }
            }
        });

        // The switch effect is turned off while the starting state is set and turned back on
        // afterwards.
        switchBtn.setEnableEffect(false);
        if (screenOn == 1) {
            switchBtn.setChecked(true);
        } else {
            switchBtn.setChecked(false);
        }
        switchBtn.setEnableEffect(true);
        this.callback = callback;

        final DialogPlus dialog = DialogPlus.newDialog(context)
                .setContentHolder(new ViewHolder(contentView))
                .setOverlayBackgroundResource(R.color.half_black)
                .setContentWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setGravity(Gravity.BOTTOM)
                .setContentBackgroundResource(R.drawable.transparent_bg)
                .setOnBackPressListener(new OnBackPressListener() {
                    @Override
                    public void onBackPressed(DialogPlus dialog) {
                        dialog.dismiss();
                    }
                })

                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        Constant.ISDIALOGSHOWING = false;
                    }
                })
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogPlus dialog, Object item, View view, int position) {

                    }
                })

                .create();
        // Only Finish reports to the Callback; back press and the overlay close the dialog without
        // a result.
        finishView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onResult(switchBtn.isChecked() ? 1 : 0);
                dialog.dismiss();
            }
        });

        // Cleared again by the dismiss listener whichever way the dialog closes.
        Constant.ISDIALOGSHOWING = true;
        dialog.show();
    }


}
