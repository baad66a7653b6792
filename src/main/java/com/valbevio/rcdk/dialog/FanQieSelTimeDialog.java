/*
 * Bottom-sheet dialog with two wheel pickers for choosing an hour (00 to 23) and a minute (00 to
 * 59), starting from a duration given in milliseconds. show() splits selTime into hour and minute,
 * fills both wheels with zero-padded strings, preselects the matching positions and, on Finish,
 * dismisses the dialog and passes the two chosen strings to the Callback. Constant.ISDIALOGSHOWING
 * is set true once the dialog is built and cleared by its dismiss listener; back press only
 * dismisses. A runnable posted to the wheel layout sizes the selection highlight after layout.
 */
package com.valbevio.rcdk.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.itheima.wheelpicker.WheelPicker;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnBackPressListener;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.valbevio.dkzxj.Constant;
import com.valbevio.dkzxj.R;
import com.valbevio.rcdk.database.Database;

import java.util.ArrayList;
import java.util.List;

public class FanQieSelTimeDialog {

    /**
     * Positions preselected on the wheels; when selTime's hour is 24 or more no list index
     * matches, so the value stays as it was (0 on a fresh instance).
     */
    private int mDefaultHour;
    private int mDefaultMinute;
    Database mDatabase;

    private int mSex = 0;
    private String mSleepTime;
    private String mWakeupTime;

    FanQieSelTimeDialog.Callback callback;

    /**
     * Gets the chosen values as two-digit strings, such as "07" and "05".
     */
    public interface Callback {
        void onResult(String hour, String min);
    }

    public void init() {
    }

    public void show(final Context context, View parentView, Callback callback, long selTime) {
        // selTime is read as milliseconds: hour is the whole hours, minute the whole minutes left
        // over. For example 5,430,000 ms gives 1 hour and (5,430,000 % 3,600,000) / 60,000 = 30
        // minutes.
        int hour = (int) (selTime / 1000 / 60 / 60);
        int minute = (int) (selTime % (1000 * 60 * 60) / 1000 / 60);

        mDatabase = Database.getInstance(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.fanqie_time_sel_dialog, null);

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
        // Raised before show() is reached; only the dismiss listener above resets it.
        Constant.ISDIALOGSHOWING = true;

        WheelPicker hourWheelPicker = contentView.findViewById(R.id.wheel1);
        WheelPicker minWheelPicker = contentView.findViewById(R.id.wheel2);
        View finishView = contentView.findViewById(R.id.finish);


        List<String> hourList = new ArrayList<>();
        List<String> minuteList = new ArrayList<>();
        // Index i holds i formatted as two digits, so a wheel position equals its numeric value
        // and can be preselected directly.
        for (int i = 0; i < 24; i++) {
            hourList.add(String.format("%02d", i));
            if (i == hour)
                this.mDefaultHour = i;
        }

        hourWheelPicker.setData(hourList);
        hourWheelPicker.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {
            }

            @Override
            public void onWheelSelected(int position) {

            }

            @Override
            public void onWheelScrollStateChanged(int state) {
            }
        });
        minWheelPicker.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {
            }

            @Override
            public void onWheelSelected(int position) {

            }

            @Override
            public void onWheelScrollStateChanged(int state) {
            }
        });
        for (int i = 0; i < 60; i++) {
            minuteList.add(String.format("%02d", i));
            if (i == minute)
                this.mDefaultMinute = i;
        }

        minWheelPicker.setData(minuteList);

        //设置当前位置，即选中项
        hourWheelPicker.setSelectedItemPosition(mDefaultHour);

        minWheelPicker.setSelectedItemPosition(mDefaultMinute);
        // Dismisses first, then reports; each wheel's current position indexes its own list
        // because the lists were passed to setData unchanged.
        finishView.setOnClickListener(v -> {
            dialog.dismiss();
            callback.onResult(hourList.get(hourWheelPicker.getCurrentItemPosition()), minuteList.get(minWheelPicker.getCurrentItemPosition()));
        });

        final View wheel_layout = contentView.findViewById(R.id.wheel_layout);
        contentView.findViewById(R.id.title);
        final View pick_line_bg = contentView.findViewById(R.id.pick_line_bg);
        final View wheel1 = contentView.findViewById(R.id.wheel1);

        // Size the selection highlight once the wheels have been laid out
        wheel_layout.post(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) pick_line_bg.getLayoutParams();
                // Highlight is a third of the wheel's height and 76% of the layout's width; a 600
                // px wheel gives 199 px and a 1000 px layout gives 760 px.
                layoutParams.height = (int) (wheel1.getHeight() * 0.3333f);
                layoutParams.width = (int)(wheel_layout.getWidth() * 0.76);
                pick_line_bg.setLayoutParams(layoutParams);
            }
        });

        dialog.show();
    }

    /**
     * Returns the index of the first item equal to age ignoring case, or 0 when nothing matches or
     * the list is empty, so a missing value falls back to the first item.
     */
    private int getIndexByValue(List<String> list, String age) {
        for (int i = 0; i < list.size(); i++) {
            if (age.equalsIgnoreCase(list.get(i)))
                return i;
        }
        return 0;
    }

}
