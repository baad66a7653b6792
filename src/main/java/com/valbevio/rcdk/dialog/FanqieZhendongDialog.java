/*
 * Bottom-sheet dialog with a single switch for the vibrate setting. show() sets the switch from
 * index, then each later toggle stores 1 or 0 under KEY_IS_VIBRATE in ShareData. Finish reports
 * the switch state to the Callback as 1 or 0 and dismisses, while back press dismisses without
 * reporting. Constant.ISDIALOGSHOWING is raised before show and cleared by the dismiss listener.
 */
package com.valbevio.rcdk.dialog;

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
import com.valbevio.rcdk.database.Database;

public class FanqieZhendongDialog {

    Database mDatabase;

    Callback callback;

    /**
     * Receives 1 when the switch is on at Finish and 0 when it is off.
     */
    public interface Callback {
        void onResult(int index);
    }

    public void init() {
    }

    /**
     * Only index 1 starts the switch checked.
     */
    public void show(final Context context, View parentView, Callback callback, int index) {
        mDatabase = Database.getInstance(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.fanqie_zhendong_dialog, null);
        SwitchButton switchBtn = contentView.findViewById(R.id.switchBtn);
        View finishView = contentView.findViewById(R.id.finish);

        // The listener is attached only after this starting state is set, so opening the dialog
        // writes nothing to KEY_IS_VIBRATE; only the user's toggles do.
        switchBtn.setEnableEffect(false);
        if (index == 1) {
            switchBtn.setChecked(true);
        } else {
            switchBtn.setChecked(false);
        }
        switchBtn.setEnableEffect(true);

        // Each toggle writes the vibration setting right away, before Finish.
        switchBtn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    ShareData.put(context, "KEY_IS_VIBRATE", 1);
                } else {
                    ShareData.put(context, "KEY_IS_VIBRATE", 0);
                }
            }
        });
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
        // The reported value matches what the last toggle stored, or the starting state when the
        // switch was never toggled.
        finishView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onResult(switchBtn.isChecked() ? 1 : 0);
                dialog.dismiss();
            }
        });

        // Raised just before show(); the dismiss listener above resets it on any close.
        Constant.ISDIALOGSHOWING = true;
        dialog.show();
    }

}
