/*
 * Shows a bottom sheet with two hour-and-minute wheel pairs that edit a TargetModel's start and
 * end times as "HH:mm" strings. The first pair writes startTime and the second writes endTime;
 * each listener joins its own new position with the current position of its partner wheel. Both
 * pairs share an hour list "00" to "23" and a minute list "00" to "59", and both are preselected
 * by splitting the model's stored times. Their highlight bars are sized after layout. Changes
 * reach the model as the wheels move, and the finish button only dismisses and reports success.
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
import com.valbevio.rcdk.model.TargetModel;

import java.util.ArrayList;
import java.util.List;

public class ClickSelTimeDialog {


    Callback callback;
    private TargetModel mTargetModel;
    private int mSex = 0;
    Database mDatabase;
    private String mWakeupTime, mSleepTime;

    public interface Callback {
        void onResult(boolean success);
    }

    public void init() {
    }

    /**
     * getStartTime() and getEndTime() must return text with a colon and at least two parts, since
     * index [1] of each split result is read.
     */
    public void show(Context context, View parentView, TargetModel targetModel, Callback callback) {
        mDatabase = Database.getInstance(context);
        final View contentView = LayoutInflater.from(context).inflate(R.layout.click_time_sel_dialog, null);
        mTargetModel = targetModel;
        OnItemClickListener clickListener = new OnItemClickListener(){

            @Override
            public void onItemClick(DialogPlus dialog, Object item, View view, int position) {

            }
        };
        OnDismissListener dismissListener = new OnDismissListener() {
            @Override
            public void onDismiss(DialogPlus dialog) {
                Constant.ISDIALOGSHOWING = false;
            }
        };

        OnBackPressListener backPressListener = new OnBackPressListener() {
            @Override
            public void onBackPressed(DialogPlus dialog) {
                dialog.dismiss();
            }
        };
        final DialogPlus dialog = DialogPlus.newDialog(context)
                .setContentHolder(new ViewHolder(contentView))
                .setOverlayBackgroundResource(R.color.half_black)
                .setContentWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setGravity(Gravity.BOTTOM)
                .setContentBackgroundResource(R.drawable.transparent_bg)
                .setOnBackPressListener(backPressListener)
                .setOnDismissListener(dismissListener)
                .setOnItemClickListener(clickListener)
                .create();

        this.callback = callback;
        Constant.ISDIALOGSHOWING = true;
        WheelPicker hour_picker = (WheelPicker) contentView.findViewById(R.id.wheel1);
        WheelPicker minute_picker = (WheelPicker) contentView.findViewById(R.id.wheel2);
        View finishView = contentView.findViewById(R.id.finish);

        WheelPicker hour_picker2 = (WheelPicker) contentView.findViewById(R.id.wheel3);
        WheelPicker minute_picker2 = (WheelPicker) contentView.findViewById(R.id.wheel4);

        // value1 holds the hours 00 to 23 and value2 the minutes 00 to 59, zero-padded so they
        // match two-digit time strings.
        final List<String> value1 = new ArrayList<>();
       final List<String> value2 = new ArrayList<>();

        for (int i = 0; i < 24; ++i) {

            value1.add(String.format("%02d", i));
        }

        hour_picker.setData(value1);

        hour_picker.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {

            }

            @Override
            public void onWheelSelected(int position) {
                // Joins the new hour with the minute wheel's current position; hour position 7 and
                // minute position 30 give "07:30".
                mTargetModel.startTime = value1.get(position) + ":" + value2.get(minute_picker.getCurrentItemPosition());
            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }
        });

        // This listener and the hour listener read value2, which is filled only further down; this
        // works because they run on later wheel events, after the list is complete.
        minute_picker.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {

            }

            @Override
            public void onWheelSelected(int position) {
                mTargetModel.startTime = value1.get(hour_picker.getCurrentItemPosition()) + ":" + value2.get(position);
            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }
        });

        // Must run before minute_picker.setData so that wheel receives all 60 entries.
        for (int i = 0; i < 60; ++i) {

            value2.add(String.format("%02d", i));
        }


        minute_picker.setData(value2);

        // The wheel listeners have already updated the model, so finish just closes and reports
        // true; back press closes without a callback but leaves those edits in the model.
        finishView.setOnClickListener(v -> {

            dialog.dismiss();
            callback.onResult(true);
        });




        hour_picker2.setData(value1);

        hour_picker2.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {

            }

            @Override
            public void onWheelSelected(int position) {
                // Mirrors the start-time listeners for the second pair, writing endTime instead.
                mTargetModel.endTime = value1.get(position) + ":" + value2.get(minute_picker2.getCurrentItemPosition());
            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }
        });

        minute_picker2.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {

            }

            @Override
            public void onWheelSelected(int position) {
                mTargetModel.endTime = value1.get(hour_picker2.getCurrentItemPosition()) + ":" + value2.get(position);
            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }
        });

        minute_picker2.setData(value2);
        // Preselects from the stored time: "07:30" splits into "07" and "30", giving hour index 7
        // and minute index 30, while an unpadded "7:30" finds no "7" and falls back to index 0.
        String[] time = mTargetModel.getStartTime().split(":");
        int index = getIndexByValue(value1, time[0]);

        hour_picker.setSelectedItemPosition(index);
        index = getIndexByValue(value2, time[1]);
        minute_picker.setSelectedItemPosition(index);

        time = mTargetModel.getEndTime().split(":");
        index = getIndexByValue(value1, time[0]);
        hour_picker2.setSelectedItemPosition(index);
        index = getIndexByValue(value2, time[1]);
        minute_picker2.setSelectedItemPosition(index);


        View wheel_layout =  contentView.findViewById(R.id.wheel_layout);
        View title =  contentView.findViewById(R.id.title);
        final View pick_line_bg =  contentView.findViewById(R.id.pick_line_bg);
        final View wheel1 =  contentView.findViewById(R.id.wheel1);

        final View wheel_layout2 =  contentView.findViewById(R.id.wheel_layout2);
        final View pick_line_bg2 =  contentView.findViewById(R.id.pick_line_bg2);

        // Posted so it runs after layout, when sizes are real; the bar is a third of wheel1's
        // height and 76% of the row width, so 600 px and 1000 px give 199 px by 760 px.
        wheel_layout.post(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) pick_line_bg.getLayoutParams();
                params.height = (int) (wheel1.getHeight() * 0.3333f);
                params.width = (int) (wheel_layout.getWidth() * 0.76);
                pick_line_bg.setLayoutParams(params);
            }
        });

        // The second bar also takes wheel1's height, so both bars follow the first start-time
        // wheel.
        wheel_layout2.post(new Runnable() {
            @Override
            public void run() {
                // The cast requires pick_line_bg2 to have a FrameLayout parent.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) pick_line_bg2.getLayoutParams();
                params.height = (int) (wheel1.getHeight() * 0.3333f);
                params.width = (int) (wheel_layout2.getWidth() * 0.76);
                pick_line_bg2.setLayoutParams(params);
            }
        });

        dialog.show();
    }

    /**
     * Returns the index of the first entry equal to value ignoring case, or 0 if none is; value
     * must not be null.
     */
    private int getIndexByValue(List<String> list, String value) {
        for (int i = 0; i < list.size(); ++i) {
            if (value.equalsIgnoreCase(list.get(i))) {
                return i;
            }
        }
        return 0;
    }
}
