/*
 * Bottom-sheet dialog for picking a time of day with two wheels, hours 00 to 23 and minutes 00 to
 * 59, preset from a millisecond duration. show() turns selTime into an hour and a minute, loads
 * both wheels with zero-padded strings and selects the matching entries. Finish dismisses the
 * dialog and hands the two chosen strings to the Callback; back press only dismisses.
 * Constant.ISDIALOGSHOWING is set once the dialog is built and reset in its dismiss listener, and
 * a runnable posted to the wheel layout sizes the highlight bar after layout.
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
import com.orhanobut.dialogplus.ViewHolder;
import com.valbevio.dkzxj.Constant;
import com.valbevio.dkzxj.R;
import com.valbevio.rcdk.database.Database;

import java.util.ArrayList;
import java.util.List;

public class InsertSelTimeDialog {

    /**
     * Wheel positions to select at start; if selTime's hour is 24 or more, or negative, no index
     * matches and the value from any earlier call (0 on a new instance) is kept.
     */
    private int mDefaultHour;
    private int mDefaultMinute;
    Database mDatabase;

    private int mSex = 0;
    private String mSleepTime;
    private String mWakeupTime;

    Callback callback;

    /**
     * Both arguments are two-digit strings taken from the wheel lists, e.g. "09" and "00".
     */
    public interface Callback {
        void onResult(String hour, String min);
    }

    public void init() {
    }

    public void show(final Context context, View parentView, Callback callback, long selTime) {
        // selTime counts milliseconds: the hour is its whole hours and the minute the whole
        // minutes after them. For example 45,900,000 ms gives 12 hours and (45,900,000 %
        // 3,600,000) / 60,000 = 45 minutes.
        int hour = (int) (selTime / 1000 / 60 / 60);
        int minute = (int) (selTime % (1000 * 60 * 60) / 1000 / 60);

        mDatabase = Database.getInstance(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.insert_time_sel_dialog, null);

        this.callback = callback;

        final DialogPlus dialog = DialogPlus.newDialog(context)
                .setContentHolder(new ViewHolder(contentView))
                .setOverlayBackgroundResource(R.color.half_black)
                .setContentWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setGravity(Gravity.BOTTOM)
                .setContentBackgroundResource(R.drawable.transparent_bg)
                .setOnBackPressListener(dialog1 -> dialog1.dismiss())
                .setOnDismissListener(dialog1 -> Constant.ISDIALOGSHOWING = false)
                .setOnItemClickListener((itemDialog, item, view, position) -> { })
                .create();
        // Set before show() is called; only the dismiss listener resets it.
        Constant.ISDIALOGSHOWING = true;

        WheelPicker hourWheelPicker = contentView.findViewById(R.id.wheel1);
        WheelPicker minWheelPicker = contentView.findViewById(R.id.wheel2);
        View finishView = contentView.findViewById(R.id.finish);


        List<String> hourList = new ArrayList<>();
        List<String> minuteList = new ArrayList<>();
        // Each list entry at index i is i padded to two digits, so the list position and the
        // numeric value are the same number.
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
        // Dismisses, then reports the strings at the wheels' current positions; the positions line
        // up with the lists because setData received them unchanged.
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
                // The highlight takes a third of the wheel height and 76% of the layout width; for
                // a 900 px wheel in a 1080 px layout that is 299 px by 820 px.
                layoutParams.height = (int) (wheel1.getHeight() * 0.3333f);
                layoutParams.width = (int)(wheel_layout.getWidth() * 0.76);
                pick_line_bg.setLayoutParams(layoutParams);
            }
        });

        dialog.show();
    }

    /**
     * Gives the position of the first entry matching age ignoring case, and 0 when there is no
     * match or the list is empty.
     */
    private int getIndexByValue(List<String> list, String age) {
        for (int i = 0; i < list.size(); i++) {
            if (age.equalsIgnoreCase(list.get(i)))
                return i;
        }
        return 0;
    }

}
