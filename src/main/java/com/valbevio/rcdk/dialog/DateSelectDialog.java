/*
 * Shows a bottom-anchored dialog with year, month and day wheels and reports the confirmed date
 * through Callback. The constructor parses a yyyy-MM-dd string into mDefYear, mDefMonth and
 * mDefDay, and then init builds the DialogPlus, fills the wheels and wires their listeners.
 * Selecting a year or month updates the stored value and calls resetDate, which regenerates the
 * day list for that month. show sets the shared Constant.ISDIALOGSHOWING flag, and the confirm
 * button and the dismiss listener both clear it.
 */
package com.valbevio.rcdk.dialog;

import android.app.Activity;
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
import com.valbevio.dkzxj.LogUtils;
import com.valbevio.dkzxj.R;
import com.valbevio.rcdk.utils.DateUtil;
import com.valbevio.rcdk.utils.MathUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DateSelectDialog {
    List<String> value1 = new ArrayList<>();
    List<String> value2 = new ArrayList<>();
    List<String> value3 = new ArrayList<>();
    DialogPlus mDialog;
    private boolean bInit = false;
    private WheelPicker mWheel1;
    private WheelPicker mWheel2;
    private WheelPicker mWheel3;
    private View mRoot;
    private String mContent;
    private List<String> mValues = new ArrayList<>();
    private Callback mListener;
    private Activity mContext;
    private int mPopHeight;
    private int mPopWidth;
    private int mDefYear;
    private int mDefMonth;
    private int mDefDay;
    /**
     * Zero-based index of the selected day, set in init from the default day and updated by each
     * day-wheel selection.
     */
    private int mWheel3Pos;

    public DateSelectDialog(Activity context, View view, Callback listener, String time) {
        mContext = context;
        mRoot = view;
        mListener = listener;
        //解析date YYYY-MM-DD
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Today's date is the starting default; java.util.Date counts years from 1900 and months
        // from 0, hence the +1900 and +1.
        Date date = new Date();
        mDefYear = date.getYear() + 1900;
        mDefMonth = date.getMonth() + 1;
        mDefDay = date.getDate();
        try {
            // A string not in yyyy-MM-dd form throws here and the catch falls back to today; for
            // example "2021-03-09" gives 2021, 3 and 9.
            date = dateFormat.parse(time);
            mDefYear = date.getYear() + 1900;
            mDefMonth = date.getMonth() + 1;
            mDefDay = date.getDate();
        } catch (Exception e) {
            e.printStackTrace();
            date = new Date();
            mDefYear = date.getYear() + 1900;
            mDefMonth = date.getMonth() + 1;
            mDefDay = date.getDate();
        }
        // init reads the three default fields, so it has to run after they are set above.
        init();
    }

    public void init() {
        // 展示的View
        View frameLayout = LayoutInflater.from(mContext).inflate(R.layout.dialog_date_choose_view, null);
        // 弹出配置
        mDialog = DialogPlus.newDialog(mContext)
                .setContentHolder(new ViewHolder(frameLayout))// view
                .setOverlayBackgroundResource(R.color.half_black)// 遮罩颜色
                .setContentWidth(ViewGroup.LayoutParams.MATCH_PARENT)// 宽度
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)// 高度
                .setContentBackgroundResource(R.drawable.transparent_bg)// 变成透明
                .setOnBackPressListener(new OnBackPressListener() {
                    @Override
                    public void onBackPressed(DialogPlus dialogPlus) {
                        // Back press only closes the dialog; the Callback is not called.
                        dialogPlus.dismiss();
                    }
                }).setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        // Closing without confirming also resets the flag that show sets.
                        Constant.ISDIALOGSHOWING = false;
                    }
                }).setGravity(Gravity.BOTTOM)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                    }
                })
                .create();

        mWheel1 = (WheelPicker) frameLayout.findViewById(R.id.wheel1);
        mWheel2 = (WheelPicker) frameLayout.findViewById(R.id.wheel2);
        mWheel3 = (WheelPicker) frameLayout.findViewById(R.id.wheel3);

        View viewWheelLayout = frameLayout.findViewById(R.id.wheel_layout);

        // The year list is centred on the current year Y, not on the default year, and runs from
        // Y-100 to Y+99, which is 200 entries.
        Date date = new Date();
        int yyyy = date.getYear() + 1900;
        // 年份不在范围内时选中第一项
        int selectedYear = yyyy - 100;
        value1 = new ArrayList<>();
        // For example, a default year of Y+5 sets selectedYear to Y+5, which is index 105 below; a
        // year outside the range leaves the first entry selected.
        for (int i = yyyy - 100; i < yyyy + 100; i++) {
            value1.add(String.format("%02d", i));
            if (mDefYear == i) {
                selectedYear = i;
            }
        }

        int selectedMonth = 1;
        value2 = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            value2.add(String.format("%02d", i));
            if (i == mDefMonth) {
                selectedMonth = i;
            }
        }


        int selectedDay = 1;
        int selectedItem = 0;
        // The day count from DateUtil.calDaysInMonth for the default year and month bounds the
        // list; if the default day is larger, selectedDay stays 1 and index 0 is used.
        int maxDays = DateUtil.calDaysInMonth(String.valueOf(mDefYear), String.valueOf(mDefMonth));
        value3 = new ArrayList<>();
        for (int i = 1; i <= maxDays; i++) {
            value3.add(String.format("%02d", i));
            if (i == mDefDay) {
                selectedDay = i;
                selectedItem = selectedDay - 1;
            }
        }

        mWheel3Pos = selectedItem;
        mWheel1.setData(value1);
        mWheel2.setData(value2);
        mWheel3.setData(value3);

        // The year index is the offset from the first entry Y-100; for example, selectedYear Y-3
        // gives index 97.
        mWheel1.setSelectedItemPosition(selectedYear - (date.getYear() + 1900 - 100));
        mWheel2.setSelectedItemPosition(selectedMonth - 1);
        mWheel3.setSelectedItemPosition(selectedDay - 1);

        final View viewLine = frameLayout.findViewById(R.id.pick_line_bg);
        frameLayout.setFocusable(true);
        frameLayout.setFocusableInTouchMode(true);
        View finishView = frameLayout.findViewById(R.id.finish);
        // A year or month change rebuilds the day list. resetDate then clamps the day index.
        mWheel1.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {

            }

            @Override
            public void onWheelSelected(int position) {
                // The year is read back from the label text, so the labels in value1 must stay
                // plain digits for Integer.valueOf.
                mDefYear = Integer.valueOf(value1.get(position));
                resetDate();
            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }
        });
        mWheel2.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {

            }

            @Override
            public void onWheelSelected(int position) {
                // Positions 0 to 11 map to months 1 to 12, matching the order of value2.
                mDefMonth = position + 1;
                resetDate();
            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }
        });
        mWheel3.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {

            }

            @Override
            public void onWheelSelected(int position) {
                mWheel3Pos = position;
            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }
        });
        // This runs after layout, so the wheel and the layout have measured sizes. The highlight
        // line gets one third of the wheel height and 76% of the layout width; for example, a 300
        // px wheel gives a 99 px line after the int cast.
        viewWheelLayout.post(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams viewParam = (FrameLayout.LayoutParams) viewLine.getLayoutParams();
                viewParam.height = (int) (mWheel1.getHeight() * 0.3333f);
                viewParam.width = (int) (viewWheelLayout.getWidth() * 0.76);
                viewLine.setLayoutParams(viewParam);
            }
        });
        finishView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击确定后所执行的操作
                String year = MathUtils.convertToNum(value1.get(mWheel1.getCurrentItemPosition()));
                String month = MathUtils.convertToNum(value2.get(mWheel2.getCurrentItemPosition()));
                String day = MathUtils.convertToNum(value3.get(mWheel3.getCurrentItemPosition()));
                // The flag is cleared before onResult runs, so a callback that checks it sees it
                // cleared; the dialog closes only after the callback returns.
                Constant.ISDIALOGSHOWING = false;
                mListener.onResult(year, month, day);
                mDialog.dismiss();
            }
        });
    }


    public void show() {
        // mDialog already exists from the constructor, so show can be called directly after
        // construction.
        Constant.ISDIALOGSHOWING = true;
        mDialog.show();
    }

    /**
     * Rebuilds the day list for the current year and month. It keeps the selected index but clamps it to
     * the last day, e.g. day 31 (index 30) moving to a 30-day month becomes day 30 (index 29).
     */
    private void resetDate() {
        // The index is read before setData replaces the list, so the previous day position
        // survives the rebuild.
        int pos = mWheel3.getCurrentItemPosition();
        int maxDays = DateUtil.calDaysInMonth(String.valueOf(mDefYear), String.valueOf(mDefMonth));
        LogUtils.d("resetDate : " + mDefYear + "   " + mDefMonth);
        value3 = new ArrayList<>();
        for (int i = 1; i <= maxDays; i++) {
            value3.add(String.format("%02d", i));
        }
        if (pos >= value3.size() - 1) {
            pos = value3.size() - 1;
        }
        // Reselecting after setData keeps the user on the same day number wherever the new month
        // still has it.
        mWheel3.setData(value3);
        mWheel3.setSelectedItemPosition(pos);
    }

    /**
     * Receives year, month and day as strings produced by MathUtils.convertToNum from the
     * zero-padded labels.
     */
    public interface Callback {
        public void onResult(String year, String month, String day);
    }
}
