/*
 * Shows a bottom sheet with a wheel of counts from 1 to 10 and writes the chosen count into the
 * given TargetModel. show() builds the sheet, preselects the wheel from the model's getMaxTime()
 * and raises the shared Constant.ISDIALOGSHOWING flag, which the dismiss listener clears. Each
 * wheel selection overwrites the model's maxTime field directly. The finish button dismisses the
 * sheet and reports that field through Callback.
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

public class ClickCiShuChooseDialog {

    private TargetModel mTargetModel;
    Database mDatabase;
    private int mCishu = 0;

    public interface Callback {
        /**
         * maxCiShu carries the model's maxTime as it stands when finish is tapped; the shown code
         * only ever passes true for success.
         */
        void onResult(boolean success,int maxCiShu);
    }

    public void init() {
    }

    /**
     * The passed model is kept and changed in place, so the caller sees wheel changes even if the
     * sheet is closed with back, which dismisses without calling the callback.
     */
    public void show(Context context, TargetModel targetModel, Callback callback) {
        mTargetModel = targetModel;


        mDatabase = Database.getInstance(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.click_cishu_dialog, null);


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



        WheelPicker countPicker = (WheelPicker) contentView.findViewById(R.id.wheel1);

        View finishView = contentView.findViewById(R.id.finish);

        // Raised here and lowered by the dismiss listener, which runs for both the finish and the
        // back exits since each calls dismiss().
        Constant.ISDIALOGSHOWING = true;
        // count picker
        final List<String> value1 = new ArrayList<>();
        // Builds the labels "1" through "10", so a label's position is its value minus one;
        // maxTime 5 maps to index 4.
        for (int i = 1; i <= 10; i++) {
            String s = String.format("%d", i);
            value1.add(s);
        }

        countPicker.setData(value1);
        // A maxTime outside 1..10, such as 0 or 12, finds no match and falls back to index 0,
        // showing "1"; only onWheelSelected writes maxTime, so this preselection alone leaves the
        // field as it was.
        int defaultpos = getIndexByValue(value1, String.valueOf(mTargetModel.getMaxTime()));

        countPicker.setSelectedItemPosition(defaultpos);


        countPicker.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {

            }

            @Override
            public void onWheelSelected(int position) {
                // Parses the selected label back to an int; position 2 holds "3", so maxTime
                // becomes 3.
                mTargetModel.maxTime = Integer.valueOf(value1.get(position));
            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }
        });


        finishView.setOnClickListener(v -> {

            dialog.dismiss();
            // Reports the value last written by the wheel listener, or the model's earlier maxTime
            // if the wheel was never moved.
            callback.onResult(true, mTargetModel.maxTime);
        });




        final View pick_line_bg =  contentView.findViewById(R.id.pick_line_bg);



        // Deferred with post so it runs after layout, when the picker has a real size; measured
        // earlier, getHeight and getWidth would return 0.
        pick_line_bg.post(new Runnable() {
            @Override
            public void run() {
                // The cast assumes pick_line_bg sits in a FrameLayout; any other parent would
                // throw ClassCastException.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) pick_line_bg.getLayoutParams();
                // The highlight bar covers the middle third of the wheel; a 600 px picker gives
                // (int) 199.98 = 199 px.
                params.height = (int) (countPicker.getHeight() * 0.3333f);
                params.width = countPicker.getWidth();
                pick_line_bg.setLayoutParams(params);
            }
        });



        dialog.show();


    }

    /**
     * Scans in order and returns the first entry that matches ignoring case, or 0 when nothing
     * matches or the list is empty; value is the receiver of equalsIgnoreCase, so it must not be
     * null.
     */
    private int getIndexByValue(List<String> list, String value) {
        for (int i = 0; i < list.size(); i++) {
            if (value.equalsIgnoreCase(list.get(i))) {
                return i;
            }
        }
        return 0;
    }
}
