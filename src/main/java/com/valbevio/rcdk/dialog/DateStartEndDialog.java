/*
 * Shows a bottom-anchored dialog with two rows of year, month and day wheels, one for a start date
 * and one for an end date, and reports both through Callback. The constructor parses the start and
 * end yyyy-MM-dd strings on their own, falling back to today for either one. init then builds the
 * DialogPlus, fills both rows and wires year and month listeners that rebuild that row's day list
 * through resetStartDate or resetEndDate. On confirm, the dialog rebuilds both dates, closes, and
 * passes them on only when the end is not before the start. show and the close paths set and clear
 * the shared Constant.ISDIALOGSHOWING flag.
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
import com.valbevio.dkzxj.ToastUtils;
import com.valbevio.rcdk.utils.DateUtil;
import com.valbevio.rcdk.utils.MathUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DateStartEndDialog {
    List<String> value1 = new ArrayList<>();
    List<String> value2 = new ArrayList<>();
    List<String> value3 = new ArrayList<>();

    List<String> value2_1 = new ArrayList<>();
    List<String> value2_2 = new ArrayList<>();
    List<String> value2_3 = new ArrayList<>();
    DialogPlus mDialog;
    private boolean bInit = false;
    private WheelPicker mWheel1;
    private WheelPicker mWheel2;
    private WheelPicker mWheel3;

    private WheelPicker mWheel2_1;
    private WheelPicker mWheel2_2;
    private WheelPicker mWheel2_3;
    private List<String> mValues = new ArrayList<>();
    private Callback mListener;
    private Activity mContext;
    private int mPopHeight;
    /**
     * Start and end date parts: set from the parsed strings, then updated by the year and month
     * wheels of their own row.
     */
    private int mStartYear;
    private int mStartMonth;
    private int mStartDay;
    private int mEndYear;
    private int mEndMonth;
    private int mEndDay;

    public DateStartEndDialog(Activity context, Callback listener, String start, String end) {
        mContext = context;
        mListener = listener;
        //解析date YYYY-MM-DD
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Today is the default; java.util.Date counts years from 1900 and months from 0, hence the
        // +1900 and +1.
        Date date = new Date();
        mStartYear = date.getYear() + 1900;
        mStartMonth = date.getMonth() + 1;
        mStartDay = date.getDate();
        try {
            // An unparseable start string falls back to today here without touching the end date,
            // which is parsed separately below.
            date = dateFormat.parse(start);
            mStartYear = date.getYear() + 1900;
            mStartMonth = date.getMonth() + 1;
            mStartDay = date.getDate();
        } catch (Exception e) {
            e.printStackTrace();
            date = new Date();
            mStartYear = date.getYear() + 1900;
            mStartMonth = date.getMonth() + 1;
            mStartDay = date.getDate();
        }
        try {
            // For example, end "2022-12-31" gives 2022, 12 and 31; a failure resets only the end
            // fields to today.
            date = dateFormat.parse(end);
            mEndYear = date.getYear() + 1900;
            mEndMonth = date.getMonth() + 1;
            mEndDay = date.getDate();
        } catch (Exception e) {
            e.printStackTrace();
            date = new Date();
            mEndYear = date.getYear() + 1900;
            mEndMonth = date.getMonth() + 1;
            mEndDay = date.getDate();
        }
        // init reads all six date fields, so it must follow both parses.
        init();
    }

    public void init() {
        // 展示的View
        View frameLayout = LayoutInflater.from(mContext).inflate(R.layout.dialog_date_start_end_view, null);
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
                        // Back press only closes the dialog; no date is reported.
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

        mWheel2_1 = (WheelPicker) frameLayout.findViewById(R.id.wheel2_1);
        mWheel2_2 = (WheelPicker) frameLayout.findViewById(R.id.wheel2_2);
        mWheel2_3 = (WheelPicker) frameLayout.findViewById(R.id.wheel2_3);

        View viewWheelLayout = frameLayout.findViewById(R.id.wheel_layout);

        // Both rows share the year range Y-100 to Y+99 around the current year Y, 200 entries
        // each.
        Date date = new Date();
        int yyyy = date.getYear() + 1900;
        // 年份不在范围内时选中第一项
        int selectedYear = yyyy - 100;
        value1 = new ArrayList<>();
        // A start year of Y+5 sets selectedYear to Y+5, which is index 105; a year outside the
        // range leaves index 0.
        for (int i = yyyy - 100; i < yyyy + 100; i++) {
            value1.add(String.format("%02d", i));
            if (mStartYear == i) {
                selectedYear = i;
            }
        }

        int selectedMonth = 1;
        value2 = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            value2.add(String.format("%02d", i));
            if (i == mStartMonth) {
                selectedMonth = i;
            }
        }


        int selectedDay = 1;
        // The start day list is bounded by DateUtil.calDaysInMonth for the start year and month; a
        // start day beyond it leaves day 1 selected.
        int maxDays = DateUtil.calDaysInMonth(String.valueOf(mStartYear), String.valueOf(mStartMonth));
        value3 = new ArrayList<>();
        for (int i = 1; i <= maxDays; i++) {
            value3.add(String.format("%02d", i));
            if (i == mStartDay) {
                selectedDay = i;
            }
        }

        mWheel1.setData(value1);
        mWheel2.setData(value2);
        mWheel3.setData(value3);

        // The index is the offset from the first entry Y-100; for example, Y-3 gives index 97.
        mWheel1.setSelectedItemPosition(selectedYear - (date.getYear() + 1900 - 100));
        mWheel2.setSelectedItemPosition(selectedMonth - 1);
        mWheel3.setSelectedItemPosition(selectedDay - 1);

        // The end row gets its own lists, so rebuilding one row's days never changes the other
        // row.
        int selectedYear2_1 = yyyy - 100;
        value2_1 = new ArrayList<>();
        for (int i = yyyy - 100; i < yyyy + 100; i++) {
            value2_1.add(String.format("%02d", i));
            if (mEndYear == i) {
                selectedYear2_1 = i;
            }
        }

        int selectedMonth2_2 = 1;
        value2_2 = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            value2_2.add(String.format("%02d", i));
            if (i == mEndMonth) {
                selectedMonth2_2 = i;
            }
        }


        int selectedDay2_3 = 1;
        // The end day list is sized for the end year and month; an end day beyond that count
        // leaves day 1 selected.
        int maxDays2_3 = DateUtil.calDaysInMonth(String.valueOf(mEndYear), String.valueOf(mEndMonth));
        value2_3 = new ArrayList<>();
        for (int i = 1; i <= maxDays2_3; i++) {
            value2_3.add(String.format("%02d", i));
            if (i == mEndDay) {
                selectedDay2_3 = i;
            }
        }

        mWheel2_1.setData(value2_1);
        mWheel2_2.setData(value2_2);
        mWheel2_3.setData(value2_3);

        // Same offset rule as the start row, measured from Y-100.
        mWheel2_1.setSelectedItemPosition(selectedYear2_1 - (date.getYear() + 1900 - 100));
        mWheel2_2.setSelectedItemPosition(selectedMonth2_2 - 1);
        mWheel2_3.setSelectedItemPosition(selectedDay2_3 - 1);

        final View viewLine = frameLayout.findViewById(R.id.pick_line_bg);
        final View viewLine2 = frameLayout.findViewById(R.id.pick_line_bg2);
        frameLayout.setFocusable(true);
        frameLayout.setFocusableInTouchMode(true);
        View finishView = frameLayout.findViewById(R.id.finish);
        // The year and month wheels have listeners. A year or month change rebuilds the day list
        // of that row only.
        mWheel1.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {

            }

            @Override
            public void onWheelSelected(int position) {
                // The year is read back from the label, so the value1 labels must stay plain
                // digits for Integer.valueOf.
                mStartYear = Integer.valueOf(value1.get(position));
                resetStartDate();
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
                // Positions 0 to 11 map to months 1 to 12.
                mStartMonth = position + 1;
                resetStartDate();
            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }
        });

        mWheel2_1.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {

            }

            @Override
            public void onWheelSelected(int position) {
                // This updates only the end year and the end day list.
                mEndYear = Integer.valueOf(value2_1.get(position));
                resetEndDate();
            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }
        });

        mWheel2_2.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {

            }

            @Override
            public void onWheelSelected(int position) {
                // Positions 0 to 11 map to end months 1 to 12.
                mEndMonth = position + 1;
                resetEndDate();
            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }
        });

        // This runs after layout, so the sizes are measured. Each highlight line is one third of
        // its row's year-wheel height and 76% of the layout width; for example, a 300 px wheel
        // gives 99 px after the int cast.
        viewWheelLayout.post(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams viewParam = (FrameLayout.LayoutParams) viewLine.getLayoutParams();
                viewParam.height = (int) (mWheel1.getHeight() * 0.3333f);
                viewParam.width = (int) (viewWheelLayout.getWidth() * 0.76);
                viewLine.setLayoutParams(viewParam);

                FrameLayout.LayoutParams viewParam2 = (FrameLayout.LayoutParams) viewLine2.getLayoutParams();
                // The second line is sized from the end row's year wheel, so the rows can differ
                // in height.
                viewParam2.height = (int) (mWheel2_1.getHeight() * 0.3333f);
                viewParam2.width = (int) (viewWheelLayout.getWidth() * 0.76);
                viewLine2.setLayoutParams(viewParam2);
            }
        });
        finishView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击确定后所执行的操作
                String startYear = MathUtils.convertToNum(value1.get(mWheel1.getCurrentItemPosition()));
                String startMonth = MathUtils.convertToNum(value2.get(mWheel2.getCurrentItemPosition()));
                String startDay = MathUtils.convertToNum(value3.get(mWheel3.getCurrentItemPosition()));

                String endYear = MathUtils.convertToNum(value2_1.get(mWheel2_1.getCurrentItemPosition()));
                String endMonth = MathUtils.convertToNum(value2_2.get(mWheel2_2.getCurrentItemPosition()));
                String endDay = MathUtils.convertToNum(value2_3.get(mWheel2_3.getCurrentItemPosition()));
                // The parts are re-padded into full dates so DateUtil.str2Date can compare them;
                // for example, 2023, 5 and 7 become "2023-05-07".
                String startDate = String.format("%d-%02d-%02d", Integer.valueOf(startYear), Integer.valueOf(startMonth), Integer.valueOf(startDay));
                String endDate = String.format("%d-%02d-%02d", Integer.valueOf(endYear), Integer.valueOf(endMonth), Integer.valueOf(endDay));
                Date st = DateUtil.str2Date(startDate, "yyyy-MM-dd");
                Date et = DateUtil.str2Date(endDate, "yyyy-MM-dd");

                // The dialog closes before validation, so an invalid range shows only a toast,
                // with the dialog already gone.
                Constant.ISDIALOGSHOWING = false;
                mDialog.dismiss();

                // before is strict, so an end date equal to the start is accepted and reported.
                if (et.before(st)) {
                    ToastUtils.showToast(mContext, "起始日期不正确");
                    return;
                }
                // The callback is reached only for valid ranges, with the unpadded convertToNum
                // strings rather than the formatted dates.
                mListener.onResult(startYear, startMonth, startDay, endYear, endMonth, endDay);

            }
        });
    }

    /**
     * Rebuilds the start day list for mStartYear and mStartMonth. It keeps the day index but clamps
     * it to the new month's last day, e.g. index 30 (day 31) becomes index 29 in a 30-day month.
     */
    private void resetStartDate() {
        // The index is read before value3 is replaced, so the previous start day position carries
        // over.
        int pos = mWheel3.getCurrentItemPosition();
        int maxDays = DateUtil.calDaysInMonth(String.valueOf(mStartYear), String.valueOf(mStartMonth));
        LogUtils.d("resetDate : " + mStartYear + "   " + mStartMonth);
        value3 = new ArrayList<>();
        for (int i = 1; i <= maxDays; i++) {
            value3.add(String.format("%02d", i));
        }
        if (pos >= value3.size() - 1) {
            pos = value3.size() - 1;
        }
        mWheel3.setData(value3);
        mWheel3.setSelectedItemPosition(pos);
    }

    /**
     * Does the same rebuild for the end row: it reads mEndYear and mEndMonth, replaces value2_3
     * and clamps the mWheel2_3 index. For example, day 29 (index 28) moving to a 28-day month
     * becomes index 27.
     */
    private void resetEndDate() {
        int pos = mWheel2_3.getCurrentItemPosition();
        int maxDays = DateUtil.calDaysInMonth(String.valueOf(mEndYear), String.valueOf(mEndMonth));
        LogUtils.d("resetDate : " + mEndYear + "   " + mEndMonth);
        value2_3 = new ArrayList<>();
        for (int i = 1; i <= maxDays; i++) {
            value2_3.add(String.format("%02d", i));
        }
        if (pos >= value2_3.size() - 1) {
            pos = value2_3.size() - 1;
        }
        mWheel2_3.setData(value2_3);
        mWheel2_3.setSelectedItemPosition(pos);
    }


    public void show() {
        // mDialog already exists from the constructor, so show can be called directly after
        // construction.
        Constant.ISDIALOGSHOWING = true;
        mDialog.show();
    }


    /**
     * The start year, month and day come first, then the end ones; the callback is called only
     * when the end is not before the start.
     */
    public interface Callback {
        public void onResult(String start1, String start2, String start3, String end1, String end2, String end3);
    }
}
