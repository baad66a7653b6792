/*
 * Shows one check-in plan, a TargetModel passed in the launching intent under "data", with a month
 * calendar, its counters, status, date and time range and repeat cycle. It lets the user edit, end
 * or resume, delete, edit the selected day's note, or insert a back-dated record for the selected
 * day. onCreate binds the views and then runs initData, initView (which ends in refreshData) and
 * initCalendarData, in that order, and all of them share mTargetModel and the Database singleton.
 * Each change is written to the database and announced with the BROADCAST_REFRESH_TARGET
 * broadcast, which this activity also receives to reload the plan and redraw. Day, week and month
 * plans each count records against maxTime for a period: one day, seven days or one calendar
 * month.
 */
package com.valbevio.rcdk.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.valbevio.dkzxj.Constant;
import com.valbevio.dkzxj.LogUtils;
import com.valbevio.dkzxj.R;
import com.valbevio.dkzxj.SystemUtils;
import com.valbevio.dkzxj.ToastUtils;
import com.valbevio.dkzxj.Tools;
import com.valbevio.dkzxj.WxMain;
import com.valbevio.dkzxj.model.User;
import com.valbevio.rcdk.database.Database;
import com.valbevio.rcdk.dialog.ClickDialog;
import com.valbevio.rcdk.dialog.DateSelectDialog;
import com.valbevio.rcdk.dialog.EditNoteDialog;
import com.valbevio.rcdk.dialog.InsertSelTimeDialog;
import com.valbevio.rcdk.model.ClickModel;
import com.valbevio.rcdk.model.TargetModel;
import com.valbevio.rcdk.sync.SyncUtils;
import com.valbevio.rcdk.utils.CalendarReminderUtils;
import com.valbevio.rcdk.utils.DateUtil;
import com.valbevio.rcdk.view.InputMethodLinearLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * mTargetModel is the in-memory copy of the plan that every display and statistics method reads;
 * the broadcast receiver replaces it with a fresh copy from the database.
 */
@TestAnnotation(age =1 ,name = "asdf")
public class TargetDetailActivity extends com.valbevio.dkzxj.activity.BaseActivity implements View.OnClickListener {

    /**
     * 编辑
     */
    @BindView(R.id.edit)
    View mEdit;

    /**
     * 名称
     */
    @BindView(R.id.name)
    TextView mTargetName;

    /**
     * 完成
     */
    @BindView(R.id.finish)
    TextView mFinish;

    /**
     * 插入
     */
    @BindView(R.id.insert)
    View mInsert;


    /**
     * 连续打卡
     */
    @BindView(R.id.lianxudaka)
    TextView mLianxudaka;

    /**
     * 最高连续
     */
    @BindView(R.id.zuigaolianxu)
    TextView mZuigaolianxu;

    /**
     * 已打卡
     */
    @BindView(R.id.yidaka)
    TextView mYidaka;

    /**
     * 本次打卡
     */
    @BindView(R.id.bencidaka)
    TextView mBencidaka;

    /**
     * 描述
     */
    @BindView(R.id.describe)
    EditText mDescribe;


    /**
     * 修改日志
     */
    @BindView(R.id.modify_note)
    View xiugairizhi;

    /**
     * 左侧按钮
     */
    @BindView(R.id.leftBtn)
    View mLeftBtn;

    /**
     * 删除
     */
    @BindView(R.id.delete)
    View mDelete;

    /**
     * 顶部标题
     */
    @BindView(R.id.month_text)
    TextView mTitleView;


    /**
     * 打卡周期
     */
    @BindView(R.id.dakazhouqi)
    TextView dakazhouqi;

    /**
     * 状态
     */
    @BindView(R.id.zhuangtai)
    TextView zhuangtai;

    /**
     * 日期范围
     */
    @BindView(R.id.riqifanwei)
    TextView riqifanwei;

    /**
     * 时间范围
     */
    @BindView(R.id.shijianfanwei)
    TextView shijianfanwei;

    /**
     * 连续打卡横向布局
     */
    @BindView(R.id.lianxudaka_layout)
    View lianxuLayout;

    /**
     * 最高连续横向布局
     */
    @BindView(R.id.zuigaolianxu_layout)
    View zuigaolianxuLayout;

    /**
     * 已打卡横向布局
     */
    @BindView(R.id.yidaka_layout)
    View yidakaLayout;

    /**
     * 本次打卡横向布局
     */
    @BindView(R.id.bencidaka_layout)
    View bencidakaLayout;

    /**
     * 本次打卡横向布局（横版）
     */
    @BindView(R.id.bencidakaHeng_layout)
    View bencidakaHengLayout;

    /**
     * 本次打卡（横版）
     */
    @BindView(R.id.bencidaka_heng)
    TextView bencidakaHeng;

    /**
     * The selected day of this calendar drives refreshData, hasUnClick, insert and dealNoteDialog,
     * and each of them rebuilds a yyyy-MM-dd string from the selected day.
     */
    @BindView(R.id.calendarView)
    CalendarView calendarView;

    /**
     * Passed to DateSelectDialog when the title is tapped.
     */
    @BindView(R.id.root)
    InputMethodLinearLayout methodLinearLayout;


    /**
     * Set by refreshData to midnight of the selected day. insert uses it as the new record's
     * clickDate, so it always reflects the selection that refreshData last saw.
     */
    private Date mDate;

    /**
     * Must be non-null from initData onward, because nearly every method dereferences it without a
     * check.
     */
    TargetModel mTargetModel;
    /**
     * Fetched first in initData, before the receiver or the calendar listeners can call into code
     * that queries it.
     */
    Database mDatabase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters. ButterKnife must bind before initData touches calendarView, and
        // initData must load mTargetModel before initView and initCalendarData read it.
        super.onCreate(savedInstanceState);
        // Makes the status bar translucent; setWindowStatusBarColor at the end of onCreate then
        // sets its color.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.rcdk_target_detail);
        ButterKnife.bind(this);
        initData();
        initView();
        initCalendarData();

        /**
         * 设置状态栏颜色
         */
        setWindowStatusBarColor(this, R.color.white);
    }

    /**
     * Loads the plan and the database, registers for the refresh broadcast and hooks the calendar
     * so that every month change or day selection rewrites the title and calls refreshData.
     */
    private void initData() {
        mDatabase = Database.getInstance(this);

        // 当前选中的target
        mTargetModel = (TargetModel) getIntent().getSerializableExtra("data");

        // 记录旧笔记
        mOldNote = mTargetModel.describe;

        LogUtils.d("targetModel = " + mTargetModel.toString());

        // This activity sends the same action after its own writes, so each end, resume, insert or
        // delete also comes back through dataReceiver; onDestroy unregisters it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("BROADCAST_REFRESH_TARGET");
        registerReceiver(dataReceiver, filter);

        // Ignores the year and month arguments and reads the selected calendar instead. The title
        // shows the year and a two-digit month, so month 3 shows as 03.
        calendarView.setOnMonthChangeListener((year, month) -> {
            Calendar calendar = calendarView.getSelectedCalendar();
            String curDateStr =String.format("%d年%02d月",
                    calendar.getYear(), calendar.getMonth(),calendar.getDay());
            mTitleView.setText(curDateStr);

            // 刷新数据
            refreshData();
        });

        // Selecting a day (by tap or programmatically, as after DateSelectDialog scrolls) updates
        // the title and reloads that day's record and buttons.
        calendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarOutOfRange(Calendar calendar) {
            }

            @Override
            public void onCalendarSelect(Calendar calendar, boolean isClick) {
                String curDateStr =String.format("%d年%02d月",
                        calendar.getYear(), calendar.getMonth(),calendar.getDay());
                mTitleView.setText(curDateStr);

                // 刷新数据
                refreshData();
            }
        });

        // Posted so that it runs after the calendar view has been laid out and has a selected day;
        // it sets only the title, because initView already calls refreshData.
        calendarView.post(() -> {
            Calendar calendar = calendarView.getSelectedCalendar();
            String curDateStr =String.format("%d年%02d月",
                    calendar.getYear(), calendar.getMonth(),calendar.getDay());
            mTitleView.setText(curDateStr);
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters once and nulls the field, so a second onDestroy cannot unregister twice.
        if (dataReceiver!=null){
            unregisterReceiver(dataReceiver);
            dataReceiver = null;
        }
    }

    /**
     * Reloads the plan by targetId before redrawing, so the counters and state come from the
     * database rather than from the copy that was passed in. If the lookup returns null, as after
     * a delete, it stops before initView dereferences the model.
     */
    BroadcastReceiver dataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Needs the current model for its targetId; without one there is nothing to reload.
            if (mTargetModel==null){
                return;
            }
            mTargetModel = mDatabase.getTargetById(WxMain.getUID(), mTargetModel.targetId);
            if (intent.getAction()
                    .equalsIgnoreCase("BROADCAST_REFRESH_TARGET")) {
                LogUtils.d("TargetDetailActivity refresh target => "+mTargetModel);
                if (mTargetModel==null){
                    return;
                }
                // 刷新数据
                initView();

                //重新生成日历
                initCalendarData();
            }
        }
    };

    /**
     * 刷新数据
     */
    private void refreshData() {

        // Read again on every refresh, so the insert button follows the current VIP status.
        User user = User.getUserInfo();

        Calendar calendar = calendarView.getSelectedCalendar();

        // Builds the selected day as yyyy-MM-dd, the key that record lookups by date use.
        String curDateStr =String.format("%d-%02d-%02d",
                calendar.getYear(), calendar.getMonth(),calendar.getDay());
        mDate = DateUtil.str2Date(curDateStr,"yyyy-MM-dd");

        // Records of this plan on exactly the selected day; the count may be zero or several.
        List<ClickModel> clickModels = mDatabase.getClickByDateAndId(WxMain.getUID(), curDateStr, mTargetModel.targetId);

        LogUtils.d("refreshData = "+curDateStr+",targetId = "+mTargetModel.getTargetId()+",clickList = "+clickModels.size());

        for (ClickModel clickModel : clickModels){
            LogUtils.d("refreshData cm = "+clickModel.toString());
        }

        // These counters come from the stored plan fields, not from clickModels, so they describe
        // the whole plan whichever day is selected.
        mYidaka.setText(mTargetModel.curDays +"天");

        mLianxudaka.setText(mTargetModel.curContinue+"天");

        mZuigaolianxu.setText(mTargetModel.maxContinue+"天");

        mBencidaka.setText(mTargetModel.lastClickTime);

        bencidakaHeng.setText(mTargetModel.lastClickTime);

        // The first record of the day becomes mClickModel, whose note the modify_note button
        // edits. With no record, note editing shows a toast instead.
        if (clickModels.size()>0){
            mClickModel = clickModels.get(0);
            mDescribe.setText(mClickModel.describe);
        }else {
            mClickModel = null;
            mDescribe.setText("");
        }

        Date nowDate = new Date();
        // After the plan's end date and time, the finish and insert buttons are hidden.
        if (nowDate.after(mTargetModel.getEndDateTime())){
            mFinish.setVisibility(View.GONE);
            mInsert.setVisibility(View.GONE);
        }else {
            mFinish.setVisibility(View.VISIBLE);
            // Overrides the VIP-only visibility that initView set. Insert appears only for a VIP
            // user and only when hasUnClick finds the selected day, week or month below maxTime.
            if (user!=null && user.isVip()){

                if (hasUnClick()){
                    mInsert.setVisibility(View.VISIBLE);
                }else {
                    mInsert.setVisibility(View.GONE);
                }
            }else {
                mInsert.setVisibility(View.GONE);
            }
        }

        // Writes the plan back on every refresh.
        mDatabase.updateTarget(mTargetModel);
        //计划状态
        if (mTargetModel.state == TargetModel.STATE_DISABLE){
            zhuangtai.setText("已结束");
            zhuangtai.setTextColor(getResources().getColor(R.color.red));
        }else {
            zhuangtai.setText("进行中");
            zhuangtai.setTextColor(getResources().getColor(R.color.mid_black));
        }

        // 日期范围
        riqifanwei.setText(mTargetModel.startDate+"~"+mTargetModel.endDate);
        // Same end date and time test as the buttons above; an expired range gets the suffix and
        // red text.
        if (nowDate.after(mTargetModel.getEndDateTime())){
            riqifanwei.append("(过期)");
            riqifanwei.setTextColor(getResources().getColor(R.color.red));
        }else {
            riqifanwei.setTextColor(getResources().getColor(R.color.mid_black));
        }

        // 时间范围
        shijianfanwei.setText(mTargetModel.startTime+"~"+mTargetModel.endTime);

        // 打卡周期
        if(mTargetModel.repeatType == TargetModel.REPEAET_TYPE_DAY) {
            // Day plans keep seven weekday flags from splitDate, with index 0 to 6 mapped to
            // Monday to Sunday. Each flag equal to 1 adds a label and a separator, and any other
            // flag clears "all". For example, flags 1,0,1,0,0,0,0 give the prefix plus the labels
            // for index 0 and 2, and the cycle shows as every day only when all seven are 1.
            List<Integer> dayFlags = mTargetModel.splitDate();
            String dayText="每周";
            boolean all = true;
            for (int i = 0; i < dayFlags.size(); i++) {
                if (dayFlags.get(i) == 1) {
                    switch (i) {
                        case 0:
                            dayText+="一、";
                            break;
                        case 1:
                            dayText+="二、";
                            break;
                        case 2:
                            dayText+="三、";
                            break;
                        case 3:
                            dayText+="四、";
                            break;
                        case 4:
                            dayText+="五、";
                            break;
                        case 5:
                            dayText+="六、";
                            break;
                        case 6:
                            dayText+="日、";
                            break;
                        default:
                            break;
                    }
                }else {
                    all = false;
                }
            }
            // Drops the separator that follows the last appended label.
            dayText = dayText.substring(0,(dayText.length()-1));

            if (all){
                dakazhouqi.setText("每日");
            }else {
                dakazhouqi.setText(dayText);
            }

        }else if(mTargetModel.repeatType == TargetModel.REPEAET_TYPE_WEEK){
            dakazhouqi.setText("每周");
        }else if(mTargetModel.repeatType == TargetModel.REPEAET_TYPE_MONTH){
            dakazhouqi.setText("每月");
        }

    }

    /**
     * 判断日历中是否有需要补打卡的那天
     * 1.补打卡日期不在计划时间范围内，不显示
     * 2.判断日期和结束时间比大小
     * 3.判断日期和开始时间比大小
     * 4.如果是今日，时间是否大于结束时间，不显示
     * 5.如果是其他日，判断日期的0时0分是否比当前时间大，大于则不显示
     * 6.日循环，打卡时间小于打卡次数，要补打卡
     * 7.周循环，一周内的打卡次数小于最大次数，要补打卡
     * 8.月循环，一月内的打卡次数小于最大次数，要补打卡
     */
    private boolean hasUnClick(){
        // Decides whether a back-dated record may be added for the selected day. It needs the day
        // to lie inside the plan's range and not be in the future, and, for today, the plan's end
        // time to have passed. The period containing the day must also still hold fewer than
        // maxTime records.
        Calendar calendar = calendarView.getSelectedCalendar();

        String curDateStr =String.format("%d-%02d-%02d",
                calendar.getYear(), calendar.getMonth(),calendar.getDay());

        // Midnight of the selected day; it is compared with the plan's range and anchors the week
        // and month windows.
        Date selMonth = DateUtil.str2Date(curDateStr+" 00:00","yyyy-MM-dd HH:mm");

        // The range runs from midnight of the start date to the end time on the end date, so the
        // last day counts only up to that time.
        Date startDate =  DateUtil.str2Date(mTargetModel.getStartDate()+" 00:00","yyyy-MM-dd HH:mm");
        Date endDate =  DateUtil.str2Date(mTargetModel.getEndDate()+" "+mTargetModel.getEndTime(),"yyyy-MM-dd HH:mm");

        LogUtils.d("hasUnClick1");
        // 补打卡日期不在计划时间范围内，不显示
        if (selMonth.after(endDate) || selMonth.before(startDate)){
            // The selected midnight lies before the start or after the end date and time.
            return false;
        }

        LogUtils.d("hasUnClick2");

        Date nowDate = new Date();
        // Copies the plan's end time onto the selected day. For example, an end time of 21:30
        // gives 21:30 on the selected day.
        String endTimeStr =String.format("%02d:%02d", endDate.getHours(), endDate.getMinutes());
        Date endTimeToday = DateUtil.str2Date(curDateStr+" "+endTimeStr, "yyyy-MM-dd HH:mm");

        LogUtils.d("hasUnClick3 saneDay = "+DateUtil.sameDay(nowDate, endTimeToday));
        // For today, insert stays hidden until the end time has passed; with an end time of 21:30
        // and a current time of 20:00, this returns false.
        if(DateUtil.sameDay(nowDate, endTimeToday)) {
            //如果是今日，时间是否大于结束时间，不显示
            if (nowDate.before(endTimeToday)) {
                LogUtils.d("hasUnClick3 今天没超过当前时间，不显示 ");
                return false;
            }
        }else {
            // For any other day, a midnight after now means a future day, which is never
            // back-filled; past days fall through.
            Date startTodayTime = DateUtil.str2Date(curDateStr+" 00:00","yyyy-MM-dd HH:mm");

            //如果是其他日，判断日期的0时0分是否比当前时间大，大于则不显示
            if (startTodayTime.after(nowDate)){
                LogUtils.d("hasUnClick3 未来时间，不显示 ");
                return false;
            }
        }

        // 如果是月循环
        if (mTargetModel.repeatType == TargetModel.REPEAET_TYPE_MONTH) {

            LogUtils.d("hasUnClick 月循环");
            // Month window: steps back day-of-month minus one days to the 1st, then forward the
            // month's length minus one. For example, day 15 of a 30-day month steps back 14 to the
            // 1st, then forward 29 to the 30th.
            java.util.Calendar cal = java.util.Calendar.getInstance();
            cal.setTime(selMonth);
            int day = DateUtil.getDayOfMonth(selMonth);
            cal.add(java.util.Calendar.DATE,-(day-1));

            cal.set(java.util.Calendar.HOUR,0);
            cal.set(java.util.Calendar.MINUTE,0);
            cal.set(java.util.Calendar.SECOND,0);
            Date startDateMonth = cal.getTime();

            cal.set(java.util.Calendar.HOUR,23);
            cal.set(java.util.Calendar.MINUTE,59);
            cal.set(java.util.Calendar.MILLISECOND,59);

            int monthMaxday = cal.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
            cal.add(java.util.Calendar.DATE,monthMaxday-1);

            Date endDateMonth = cal.getTime();

            String startDateMonthStr = DateUtil.date2Str(startDateMonth, "yyyy-MM-dd");
            String endDateMonthStr = DateUtil.date2Str(endDateMonth, "yyyy-MM-dd");

            // Each bound is widened by one day before the query, and the number of records found
            // in the month is compared with maxTime.
            int dakasize = mDatabase.getClickByStartEndDate(DateUtil.addDate(startDateMonthStr,"yyyy-MM-dd",-1),DateUtil.addDate(endDateMonthStr,"yyyy-MM-dd",1),WxMain.getUID(),mTargetModel.targetId).size();
            if (dakasize>=mTargetModel.maxTime){
                return false;
            }

            // 如果是周循环
        }else if (mTargetModel.repeatType == TargetModel.REPEAET_TYPE_WEEK) {

            LogUtils.d("hasUnClick4 周循环");
            // Week window: steps back by the value that DateUtil.getDayOfWeek returns, then
            // forward by the calendar's maximum DAY_OF_WEEK minus one (six for a Gregorian
            // calendar), so the window spans seven days. Adding to DAY_OF_WEEK moves the date by
            // whole days.
            java.util.Calendar cal = java.util.Calendar.getInstance();
            cal.setTime(selMonth);
            int day = DateUtil.getDayOfWeek(selMonth);
            cal.add(java.util.Calendar.DAY_OF_WEEK,-day);

            cal.set(java.util.Calendar.HOUR,0);
            cal.set(java.util.Calendar.MINUTE,0);
            cal.set(java.util.Calendar.SECOND,0);
            Date startDateMonth = cal.getTime();

            cal.set(java.util.Calendar.HOUR,23);
            cal.set(java.util.Calendar.MINUTE,59);
            cal.set(java.util.Calendar.MILLISECOND,59);

            int monthMaxday = cal.getActualMaximum(java.util.Calendar.DAY_OF_WEEK);
            cal.add(java.util.Calendar.DAY_OF_WEEK,monthMaxday-1);

            Date endDateMonth = cal.getTime();
            System.out.println(DateUtil.date2Str(startDateMonth) );
            System.out.println(DateUtil.date2Str(endDateMonth) );

            String startDateMonthStr = DateUtil.date2Str(startDateMonth, "yyyy-MM-dd");
            String endDateMonthStr = DateUtil.date2Str(endDateMonth, "yyyy-MM-dd");

            // Counted like the month branch, with each bound widened by one day.
            List<ClickModel> clickModels = mDatabase.getClickByStartEndDate(DateUtil.addDate(startDateMonthStr,"yyyy-MM-dd",-1),DateUtil.addDate(endDateMonthStr,"yyyy-MM-dd",1),WxMain.getUID(),mTargetModel.targetId);

            LogUtils.d("hasUnClick 周循环 clickModels = "+clickModels.size());
            int dakasize = clickModels.size();
            if (dakasize>=mTargetModel.maxTime){
                return false;
            }

        }else if (mTargetModel.repeatType == TargetModel.REPEAET_TYPE_DAY) {

            // Day plans count only the selected day's records.
            List<ClickModel> clickModels = mDatabase.getClickByDateAndId(WxMain.getUID(), curDateStr, mTargetModel.targetId);
            LogUtils.d("hasUnClick 日循环: 日期:"+curDateStr+", 打卡次数="+clickModels.size()+",次数 = "+mTargetModel.maxTime);
            if (clickModels.size()>= mTargetModel.maxTime){
                return false;
            }
        }
        // All gates passed and the period is not full; a repeatType outside the three known ones
        // also reaches here.
        return true;
    }

    /**
     * 初始化View
     */
    private void initView() {
        // Only day plans show the streak, finished-day and vertical last-click rows; week and
        // month plans show the horizontal last-click row alone.
        if (mTargetModel.repeatType!= TargetModel.REPEAET_TYPE_DAY){
            lianxuLayout.setVisibility(View.GONE);
            zuigaolianxuLayout.setVisibility(View.GONE);
            yidakaLayout.setVisibility(View.GONE);
            bencidakaLayout.setVisibility(View.GONE);
            bencidakaHengLayout.setVisibility(View.VISIBLE);
        }else {
            lianxuLayout.setVisibility(View.VISIBLE);
            zuigaolianxuLayout.setVisibility(View.VISIBLE);
            yidakaLayout.setVisibility(View.VISIBLE);
            bencidakaLayout.setVisibility(View.VISIBLE);
            bencidakaHengLayout.setVisibility(View.GONE);
            bencidakaLayout.setVisibility(View.VISIBLE);
        }

        // The finish button toggles. onClick reads the state, and this sets the label again after
        // each reload.
        if (mTargetModel.state == TargetModel.STATE_DISABLE){
            mFinish.setText("继续打卡");
        }else {
            mFinish.setText("结束");
        }

        // Opens DateSelectDialog seeded with the selected day. The chosen day scrolls the
        // calendar, and the select listener then refreshes the data.
        mTitleView.setOnClickListener(v -> {
            Calendar calendar = calendarView.getSelectedCalendar();
            String curDateStr =String.format("%d-%02d-%02d",
                    calendar.getYear(), calendar.getMonth(),calendar.getDay());
            DateSelectDialog dateSelectDialog = new DateSelectDialog(TargetDetailActivity.this, methodLinearLayout, (selYear, selMonth, day) -> calendarView.scrollToCalendar(Integer.valueOf(selYear), Integer.valueOf(selMonth), Integer.valueOf(day)),
                    curDateStr);
            dateSelectDialog.show();
        });

        // The name is cut to fit 30 percent of the screen width. For example, a 1080-pixel screen
        // gives a limit of 324 pixels.
        if (!TextUtils.isEmpty(mTargetModel.name)){
            String name = compatString(mTargetName, mTargetModel.name, (int) ((SystemUtils.getScreenWidth(this)*0.3)));
            mTargetName.setText(name);
        }


        // Note editing is VIP-only. The insert visibility set here is provisional, because
        // refreshData below decides it again with hasUnClick.
        User userInfo = User.getUserInfo();
        if (userInfo!=null && userInfo.isVip()){
            xiugairizhi.setVisibility(View.VISIBLE);
            mInsert.setVisibility(View.VISIBLE);
        }else {
            xiugairizhi.setVisibility(View.GONE);
            mInsert.setVisibility(View.GONE);
        }
        // Assigned by hand because R.id.insert is not in the @OnClick list below.
        mInsert.setOnClickListener(v -> {
            insert();
        });
        refreshData();
    }

    /**
     * Returns the longest prefix of text whose width, measured with the view's own Paint, is
     * strictly below width. It tries lengths from the full length down to zero, so the full text
     * is kept when it fits. The empty prefix measures 0, so any positive width returns at least
     * "", and text itself comes back only when width is zero or less.
     */
    private String compatString(TextView textView,String text,int width){
        Paint mPaint = textView.getPaint();
        for (int i = text.length();i>=0;i--){
            String subStr = text.substring(0,i);
            float subStrWidth = mPaint.measureText(subStr);
            if (subStrWidth<width){
                return subStr;
            }
        }
        return text;
    }

    /**
     * ButterKnife routes these five ids here, and each branch compares v by identity with the
     * bound field.
     */
    @OnClick({R.id.edit, R.id.finish, R.id.leftBtn, R.id.modify_note, R.id.delete})
    @Override
    public void onClick(View v) {
        // Hands the current plan to EditTargetActivity under the same "data" key that this
        // activity reads.
        if (v== mEdit){
            Intent intent = new Intent(this,EditTargetActivity.class);
            intent.putExtra("data", mTargetModel);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_right_in,R.anim.anim_null);
        }
        else if (v== mFinish){
            // Resuming an ended plan (STATE_DISABLE) goes to STATE_UNFINISH while curTime is below
            // maxTime, otherwise to STATE_FINISH. Ending sets STATE_DISABLE. Both paths set
            // syncState 1, persist, broadcast and start sync.
            if (mTargetModel.state == TargetModel.STATE_DISABLE){
                LogUtils.d("targetDetailActivity => "+mTargetModel);
                if (mTargetModel.maxTime>mTargetModel.curTime){
                    mTargetModel.state = TargetModel.STATE_UNFINISH;
                    mTargetModel.sort_index = Tools.genSortIndexN(mTargetModel);

                }else if (mTargetModel.maxTime<=mTargetModel.curTime){
                    mTargetModel.state = TargetModel.STATE_FINISH;
                    mTargetModel.sort_index = Tools.genSortIndexD(mTargetModel);
                }

                // Marks the plan for upload; SyncUtils.start below starts the sync.
                mTargetModel.syncState = 1;

                mDatabase.updateTarget(mTargetModel);
                sendBroadcast(new Intent("BROADCAST_REFRESH_TARGET"));
                SyncUtils.start(this,false);
                ToastUtils.showToast(this,"已恢复");

                // Set directly for immediate feedback; the broadcast's reload through initView
                // sets it again from the stored state.
                mFinish.setText("结束");
            }else {
                // Ending keeps the counters and only changes the state and sort position.
                mTargetModel.state = TargetModel.STATE_DISABLE;
                mTargetModel.sort_index = Tools.genSortIndexN(mTargetModel);

                mTargetModel.syncState = 1;

                mDatabase.updateTarget(mTargetModel);
                sendBroadcast(new Intent("BROADCAST_REFRESH_TARGET"));
                ToastUtils.showToast(this,"已结束");

                SyncUtils.start(this,false);
                mFinish.setText("继续打卡");
            }
        }
        else if (v== mLeftBtn){
            exit();
        }
        else if (v== xiugairizhi){
            // Needs the first record of the selected day, which refreshData stored in mClickModel.
            mDescribe.requestFocus();
            if (mClickModel==null){
                ToastUtils.showToast(this,"没有可修改的日志");
                return;
            }

            // Puts the cursor at the end of the existing note; an empty or null note skips this.
            if (!TextUtils.isEmpty(mClickModel.describe)){
                mDescribe.setSelection(mClickModel.describe.length());
            }

            isNoteEdit = true;
            // The dialog reports whether the text changed, and only a change is written to the
            // database and shown.
            new EditNoteDialog().show(this, mClickModel, (value, isChange) -> {
                if (isChange){
                    mClickModel.describe = value;
                    mDatabase.updateClick(mClickModel);
                    mDescribe.setText(value);
                    ToastUtils.showToast(this,"修改日志成功");
                }
            });
        }
        else if (v== mDelete){
            showDelDialog();
        }
    }

    //记录旧笔记
    private String mOldNote;

    //选中的点击
    private ClickModel mClickModel;

    private boolean isNoteEdit = false;

    /**
     * The single way out, used by the left button, the back key and the delayed step after a
     * delete.
     */
    final void exit() {
        finish();
    }

    /**
     * Bound to the main looper so that the delete worker thread can post UI work to it.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Shows a bottom confirmation dialog. Constant.ISDIALOGSHOWING is true while the dialog is up,
     * and the dismiss listener clears it.
     */
    private void showDelDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View root = inflater.inflate(R.layout.delete_target_dialog, null);

        final DialogPlus dialogPlus = DialogPlus.newDialog(this)
                .setContentHolder(new ViewHolder(root))
                .setOverlayBackgroundResource(R.color.half_black)

                .setContentWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setContentBackgroundResource(R.drawable.transparent_bg)
                .setOnBackPressListener(dialogPlus1 -> dialogPlus1.dismiss())
                .setOnDismissListener(dialog -> Constant.ISDIALOGSHOWING = false)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setGravity(Gravity.BOTTOM)
                .setOnItemClickListener((dialog, item, view, position) -> {

                })
                .create();
        View confirm = root.findViewById(R.id.confirm);
        View cancel = root.findViewById(R.id.cancel);
        TextView textView = (TextView) root.findViewById(R.id.tips);
        // Confirming dismisses first, then deletes off the UI thread: the plan, all its records
        // for the current user, and its calendar reminder, in that order.
        confirm.setOnClickListener((view -> {
            dialogPlus.dismiss();
            new Thread(){
                @Override
                public void run() {
                    mDatabase.deleteTarget(mTargetModel);
                    mDatabase.deleteClickByTargetId(WxMain.getUID(), mTargetModel.targetId);
                    CalendarReminderUtils.deleteCalendarEvent(TargetDetailActivity.this,mTargetModel);
                    // The broadcast and toast need the main thread. The activity closes 300 ms
                    // later, after the toast has started.
                    handler.post(()->{
                        sendBroadcast(new Intent("BROADCAST_REFRESH_TARGET"));
                        ToastUtils.showToast(TargetDetailActivity.this,"已删除");
                        handler.postDelayed(()->exit(),300);
                    });


                    // Runs on the worker thread right after the post, without waiting for the
                    // main-thread work.
                    SyncUtils.start(TargetDetailActivity.this,false);
                }
            }.start();
        }));

        cancel.setOnClickListener((view)->{
            dialogPlus.dismiss();
        });

        // Set before show, so the flag is already true while the dialog is opening.
        Constant.ISDIALOGSHOWING = true;
        dialogPlus.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through exit, and returning true consumes the key; every other key takes the
        // default path.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK://返回按键
                this.exit();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * With no looper argument, it binds to the looper of the thread that constructs the activity.
     */
    private Handler mHandler = new Handler();


    /**
     * 初始化日历的打卡数据
     */
    public void initCalendarData() {
        // Builds one calendar mark per record, keyed by the mark's toString, so several records on
        // the same day leave a single mark. The mark text is the record's list index, and the last
        // record for a day wins.
        Map<String, Calendar> map = new HashMap<>();
        List<ClickModel> clickModels = mDatabase.getClickById(mTargetModel.targetId, WxMain.getUID());
        for (int i = 0; i < clickModels.size(); i++) {
            ClickModel clickModel = clickModels.get(i);
            Date clickDate = DateUtil.str2Date(clickModel.clickDate,"yyyy-MM-dd");
            // Date.getYear counts from 1900 and getMonth counts from 0, so both are shifted to the
            // calendar's year and 1-based month.
            int year = clickDate.getYear()+1900;
            int month = clickDate.getMonth()+1;
            int date = clickDate.getDate();
            Calendar schemeCalendar = getSchemeCalendar(year, month, date, String.valueOf(i));
            LogUtils.d("initCalendarData => ,cal = "+schemeCalendar.toString()+",cm = "+clickModel.toString());
            map.put(schemeCalendar.toString(), schemeCalendar);
        }

        // Delays setSchemeDate by 100 ms instead of calling it at once.
        mHandler.postDelayed(() -> {
            calendarView.setSchemeDate(map);
        }, 100);
    }

    /**
     * Builds a calendar day carrying a scheme text, the form that setSchemeDate takes in its map.
     */
    private Calendar getSchemeCalendar(int year, int month, int day, String s) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setScheme(s);
        return calendar;
    }

    /**
     * 补打卡
     */
    private void insert() {

        // Asks for a time, then adds a record for the selected day and recomputes the plan from
        // all of its records.
        InsertSelTimeDialog dialog = new InsertSelTimeDialog();
        Date clickTime = DateUtil.str2Date(mTargetModel.startTime,"HH:mm");
        // The plan's start time as milliseconds since midnight is the dialog's initial time. For
        // example, 08:30 gives 8*3600000 + 30*60000 = 30,600,000.
        long time = clickTime.getHours()*60*60*1000+clickTime.getMinutes()*60*1000;

        LogUtils.d("insert 补卡 ====> hours = "+clickTime.getHours()+",minute = "+clickTime.getMinutes());
        dialog.show(this, null, (hours, minute) -> {

            Calendar calendar = calendarView.getSelectedCalendar();
            String curDateStr =String.format("%d-%02d-%02d",
                    calendar.getYear(), calendar.getMonth(),calendar.getDay());

            // Midnight of the selected day for dealWithTarget; the record's own date comes from
            // mDate.
            Date clickDate = DateUtil.str2Date(curDateStr+" 00:00","yyyy-MM-dd HH:mm");

            ClickModel clickModel = new ClickModel();
            clickModel.targetId = mTargetModel.targetId;
            clickModel.click_id = UUID.randomUUID().toString();
            clickModel.user_id = WxMain.getUID();
            clickModel.clickDate = DateUtil.date2Str(mDate, "yyyy-MM-dd");
            // Hours and minutes are joined without zero padding, so 8 and 5 become "8:5:00".
            clickModel.clickTime = hours+":"+minute+":"+"00";
            clickModel.setSyncState(1);
            LogUtils.d("insert 补卡 clickModel ====> "+clickModel.toString());

            // The new row id is stored on the model before dealWithTarget reloads all records and
            // recomputes the counters.
            clickModel.id = (int) mDatabase.insertClick(clickModel);
            dealWithTarget(clickDate, clickModel);

            // Runs after the counters are saved, so the period count includes the new record.
            dealNoteDialog(clickModel);

            LogUtils.d("insert 补卡 targetModel ====> "+mTargetModel.toString());
            // The first broadcast reloads this screen, and the second is for screens that list
            // records.
            sendBroadcast(new Intent("BROADCAST_REFRESH_TARGET"));
            sendBroadcast(new Intent("BROADCAST_REFRESH_CLICK"));
        }, time);
    }

    // 处理计划日志弹窗
    public void dealNoteDialog(ClickModel clickModel){
        // Counts the selected day's period (day, week or month) with the same windows as
        // hasUnClick. When the period has reached maxTime, it shows ClickDialog one second later
        // for the first record found.
        Calendar calendarSel = calendarView.getSelectedCalendar();

        String curDateStr =String.format("%d-%02d-%02d",
                calendarSel.getYear(), calendarSel.getMonth(),calendarSel.getDay());

        // Midnight of the selected day anchors the week and month windows below.
        Date selMonth = DateUtil.str2Date(curDateStr+" 00:00","yyyy-MM-dd HH:mm");

        Date startDate =  DateUtil.str2Date(mTargetModel.getStartDate()+" 00:00","yyyy-MM-dd HH:mm");
        Date endDate =  DateUtil.str2Date(mTargetModel.getEndDate()+" "+mTargetModel.getEndTime(),"yyyy-MM-dd HH:mm");

        LogUtils.d("hasUnClick1");

        LogUtils.d("hasUnClick2");

        Date nowDate = new Date();
        String endTimeStr =String.format("%02d:%02d", endDate.getHours(), endDate.getMinutes());
        Date endTimeToday = DateUtil.str2Date(curDateStr+" "+endTimeStr, "yyyy-MM-dd HH:mm");

        // 如果是月循环
        if (mTargetModel.repeatType == TargetModel.REPEAET_TYPE_MONTH) {

            LogUtils.d("dealNoteDialog 月循环");
            java.util.Calendar cal = java.util.Calendar.getInstance();
            cal.setTime(selMonth);
            int day = DateUtil.getDayOfMonth(selMonth);
            cal.add(java.util.Calendar.DATE,-(day-1));

            cal.set(java.util.Calendar.HOUR,0);
            cal.set(java.util.Calendar.MINUTE,0);
            cal.set(java.util.Calendar.SECOND,0);
            Date startDateMonth = cal.getTime();

            cal.set(java.util.Calendar.HOUR,23);
            cal.set(java.util.Calendar.MINUTE,59);
            cal.set(java.util.Calendar.MILLISECOND,59);

            int monthMaxday = cal.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
            cal.add(java.util.Calendar.DATE,monthMaxday-1);

            Date endDateMonth = cal.getTime();

            String startDateMonthStr = DateUtil.date2Str(startDateMonth, "yyyy-MM-dd");
            String endDateMonthStr = DateUtil.date2Str(endDateMonth, "yyyy-MM-dd");

            // Same month window and one-day widening as hasUnClick.
            List<ClickModel> clickModels = mDatabase.getClickByStartEndDate(DateUtil.addDate(startDateMonthStr,"yyyy-MM-dd",-1),DateUtil.addDate(endDateMonthStr,"yyyy-MM-dd",1),WxMain.getUID(),mTargetModel.targetId);

            int dakasize = clickModels.size();
            if (dakasize>=mTargetModel.maxTime){
                // The one-second delay lets the insert toast and broadcasts go first.
                mHandler.postDelayed(()->{
                    showClickDialog(clickModels.get(0));
                },1000);
            }
            // 如果是周循环
        }else if (mTargetModel.repeatType == TargetModel.REPEAET_TYPE_WEEK) {

            LogUtils.d("hasUnClick4 周循环");
            java.util.Calendar cal = java.util.Calendar.getInstance();
            cal.setTime(selMonth);
            int day = DateUtil.getDayOfWeek(selMonth);
            cal.add(java.util.Calendar.DAY_OF_WEEK,-day);

            cal.set(java.util.Calendar.HOUR,0);
            cal.set(java.util.Calendar.MINUTE,0);
            cal.set(java.util.Calendar.SECOND,0);
            Date startDateMonth = cal.getTime();

            cal.set(java.util.Calendar.HOUR,23);
            cal.set(java.util.Calendar.MINUTE,59);
            cal.set(java.util.Calendar.MILLISECOND,59);

            int monthMaxday = cal.getActualMaximum(java.util.Calendar.DAY_OF_WEEK);
            cal.add(java.util.Calendar.DAY_OF_WEEK,monthMaxday-1);

            Date endDateMonth = cal.getTime();
            System.out.println(DateUtil.date2Str(startDateMonth) );
            System.out.println(DateUtil.date2Str(endDateMonth) );

            String startDateMonthStr = DateUtil.date2Str(startDateMonth, "yyyy-MM-dd");
            String endDateMonthStr = DateUtil.date2Str(endDateMonth, "yyyy-MM-dd");

            // Same seven-day window as hasUnClick.
            List<ClickModel> clickModels = mDatabase.getClickByStartEndDate(DateUtil.addDate(startDateMonthStr,"yyyy-MM-dd",-1),DateUtil.addDate(endDateMonthStr,"yyyy-MM-dd",1),WxMain.getUID(),mTargetModel.targetId);

            LogUtils.d("hasUnClick 周循环 clickModels = "+clickModels.size());
            int dakasize = clickModels.size();
            if (dakasize>=mTargetModel.maxTime){
                mHandler.postDelayed(()->{
                    showClickDialog(clickModels.get(0));
                },1000);
            }
        }else if (mTargetModel.repeatType == TargetModel.REPEAET_TYPE_DAY) {

            // Day plans look only at the selected day's records.
            List<ClickModel> clickModels = mDatabase.getClickByDateAndId(WxMain.getUID(), curDateStr, mTargetModel.targetId);
            LogUtils.d("dealNoteDialog 日循环: 日期:"+curDateStr+", 打卡次数="+clickModels.size()+",次数 = "+mTargetModel.maxTime);
            if (clickModels.size()>= mTargetModel.maxTime){
                mHandler.postDelayed(()->{
                    showClickDialog(clickModels.get(0));
                },1000);
            }
        }


    }

    /**
     * Shows the record popup only when the plan's isPopup is 1; closing it triggers a reload
     * through the refresh broadcast.
     */
    public void showClickDialog(ClickModel clickModel){
        if (mTargetModel.isPopup==1){
            ClickDialog dialog = new ClickDialog();
            dialog.show(this, clickModel, isChange -> {
                sendBroadcast(new Intent("BROADCAST_REFRESH_TARGET"));
            });
        }
    }
    
    
    /**
     * Recomputes the plan after a back-dated record. It reloads every record of the plan and, for
     * day plans, recomputes the last click time, last finish date, current and longest streaks and
     * finished days. For every plan it recomputes curTime for the current period, then saves with
     * syncState 1 and starts a sync only for a logged-in VIP user.
     */
    public void dealWithTarget(Date clickDate,ClickModel clickModel){
        String dateStr = DateUtil.date2Str(clickDate, "yyyy-MM-dd");
        Date selMonth;
        // 如果是月循环
        if (mTargetModel.repeatType == TargetModel.REPEAET_TYPE_MONTH) {
            selMonth = new Date();
            java.util.Calendar cal = java.util.Calendar.getInstance();
            cal.setTime(clickDate);
            int day = DateUtil.getDayOfMonth(clickDate);
            cal.add(java.util.Calendar.DATE,-(day-1));

            cal.set(java.util.Calendar.HOUR,0);
            cal.set(java.util.Calendar.MINUTE,0);
            cal.set(java.util.Calendar.SECOND,0);

            cal.set(java.util.Calendar.HOUR,23);
            cal.set(java.util.Calendar.MINUTE,59);
            cal.set(java.util.Calendar.MILLISECOND,59);

            int monthMaxday = cal.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
            cal.add(java.util.Calendar.DATE,monthMaxday-1);

            // 如果是周循环
        }else if (mTargetModel.repeatType == TargetModel.REPEAET_TYPE_WEEK) {
            LogUtils.d("hasUnClick4 REPEAET_TYPE_WEEK = ");
            java.util.Calendar cal = java.util.Calendar.getInstance();
            cal.setTime(clickDate);
            int day = DateUtil.getDayOfWeek(clickDate);
            cal.add(java.util.Calendar.DAY_OF_WEEK,-day);

            cal.set(java.util.Calendar.HOUR,0);
            cal.set(java.util.Calendar.MINUTE,0);
            cal.set(java.util.Calendar.SECOND,0);
            Date startDateMonth = cal.getTime();

            cal.set(java.util.Calendar.HOUR,23);
            cal.set(java.util.Calendar.MINUTE,59);
            cal.set(java.util.Calendar.MILLISECOND,59);

            int monthMaxday = cal.getActualMaximum(java.util.Calendar.DAY_OF_WEEK);
            cal.add(java.util.Calendar.DAY_OF_WEEK,monthMaxday-1);

            Date endDateMonth = cal.getTime();
            System.out.println(DateUtil.date2Str(startDateMonth) );
            System.out.println(DateUtil.date2Str(endDateMonth) );
        }
        else if (mTargetModel.repeatType == TargetModel.REPEAET_TYPE_DAY) {

            // Day plans add a finished day when the record date has reached maxTime; getCurDays
            // below recomputes curDays from all records.
            List<ClickModel> clickModels = mDatabase.getClickByDateAndId(WxMain.getUID(), dateStr, mTargetModel.targetId);
            if (clickModels.size()>= mTargetModel.maxTime){
                mTargetModel.curDays = mTargetModel.curDays+1;
            }
        }


        LogUtils.d("insert 补卡前  targetModel => "+mTargetModel.toString());
        // Always holds at least the record that insert has just written, which getLastClickTime
        // needs because it reads element 0.
        List<ClickModel> clickModels = mDatabase.getClickById(mTargetModel.targetId,WxMain.getUID());
        LogUtils.d("insert 补卡后  clickModels size => "+clickModels.size());
        if (mTargetModel.repeatType == TargetModel.REPEAET_TYPE_DAY){
            mTargetModel.lastClickTime = getLastClickTime(clickModels);
            LogUtils.d("insert 补卡后  lastClickTime => "+mTargetModel.lastClickTime);
            mTargetModel.lastFinishDate = getLastFinishDate(clickModels);
            LogUtils.d("insert 补卡后  lastFinishDate => "+mTargetModel.lastFinishDate);
            mTargetModel.curContinue = getCurContinues(clickModels);
            LogUtils.d("insert 补卡后  curContinue => "+mTargetModel.curContinue);
            mTargetModel.maxContinue = getMaxContinues(clickModels);
            LogUtils.d("insert 补卡后  maxContinue => "+mTargetModel.maxContinue);
            mTargetModel.curDays = getCurDays(clickModels);
            LogUtils.d("insert 补卡后  curDays => "+mTargetModel.curDays);
        }

        // Counts the current period as of now, not the period of the back-dated day.
        mTargetModel.curTime = getCurTimes(clickModels);
        LogUtils.d("insert 补卡后  curTime => "+mTargetModel.curTime);

        // Reaching the current period's quota sets STATE_FINISH. sort_index becomes the negated
        // row id (id 12 → -12).
        if (mTargetModel.curTime>=mTargetModel.maxTime){
            mTargetModel.state = TargetModel.STATE_FINISH;
            mTargetModel.sort_index = -mTargetModel.id;
        }

        mTargetModel.setSyncState(1);
        mDatabase.updateTarget(mTargetModel);

        ToastUtils.showToast(this,"补卡成功");
        // The local save always happens; only the upload depends on VIP and login status.
        if (Tools.isVip() &&  Tools.isLogin()){
            SyncUtils.start(this,false);
        }
    }

    /**
     * 计算最高连续天数
     */
    public int getMaxContinues(List<ClickModel> clickModels){
        // Groups records by date in ascending key order. Dates written as yyyy-MM-dd, as insert
        // writes them, sort chronologically as strings.
        TreeMap<String,List<ClickModel>> tablist = new TreeMap<>();

        for (ClickModel clickModel : clickModels){
            String clickDate = clickModel.clickDate;
            if (tablist.containsKey(clickDate)){
                tablist.get(clickDate).add(clickModel);
            }else {
                List<ClickModel> listTemp = new ArrayList<>();
                listTemp.add(clickModel);
                tablist.put(clickDate,listTemp);
            }
        }
        String lastDateStr = null;
        int curContinue=0, maxContinue=0;
        for (Map.Entry entry : tablist.entrySet()){
            String dateStr = (String) entry.getKey();

            List<ClickModel> clickModelList = (List<ClickModel>) entry.getValue();

            // A day with fewer than maxTime records ends any running streak, and it still becomes
            // lastDateStr, so a following full day one day later starts a new streak at 1.
            if (clickModelList.size() < mTargetModel.maxTime){
                maxContinue = Math.max(curContinue,maxContinue);
                curContinue = 0;
                lastDateStr = dateStr;
                continue;
            }
            // The first full day seen starts a streak.
            if (TextUtils.isEmpty(lastDateStr)){
                lastDateStr = dateStr;
                curContinue++;
            }else {
                // daySper is the day gap between lastDateStr and dateStr; a gap of 1 extends the
                // streak. Dates with no records never appear in the map, so a gap of 2 or more
                // ends the streak. For example, full days 1, 2 and 3, a partial day 4 and a full
                // day 6 give a longest streak of 3.
                int sper = DateUtil.daySper(lastDateStr,dateStr,"yyyy-MM-dd");
                LogUtils.d("getMaxContinues dateStr = "+dateStr+",lastDateStr = "+lastDateStr+"sper = "+sper+",curContinue = "+curContinue);
                if (sper==1){
                    curContinue++;
                    maxContinue = Math.max(curContinue,maxContinue);
                }else {
                    maxContinue = Math.max(curContinue,maxContinue);
                    curContinue=1;
                }
                lastDateStr = dateStr;
            }
        }
        // Takes in a streak that is still running when the last date is reached.
        return Math.max(curContinue,maxContinue);
    }

    /**
     * 计算当前连续
     */
    public int getCurContinues(List<ClickModel> clickModels){
        // Keys sort newest first here, but the map serves only as a lookup by date.
        TreeMap<String,List<ClickModel>> tablist = new TreeMap<>(new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                String first = (String) o1;
                String second = (String) o2;
                return second.compareTo(first);
            }
        });

        for (ClickModel clickModel : clickModels){
            String clickDate = clickModel.clickDate;
            if (tablist.containsKey(clickDate)){
                tablist.get(clickDate).add(clickModel);
            }else {
                List<ClickModel> listTemp = new ArrayList<>();
                listTemp.add(clickModel);
                tablist.put(clickDate,listTemp);
            }
        }

        // Walks back one day at a time from now. Today counts when it already holds maxTime
        // records, and otherwise breaks the streak only when the plan's end time has already
        // passed. Each earlier in-range day counts when it holds at least maxTime records. The walk
        // returns at the first in-range day with fewer, as getMaxContinues ends a streak there.
        Date nowDate = new Date();
        // curDate starts at now and moves back by whole days, keeping the time of day.
        Date curDate = new Date();
        int curContinue=0;
        while (true){
            if (DateUtil.sameDay(curDate, nowDate)){
                List<ClickModel> todayList = tablist.get(DateUtil.date2Str(curDate, "yyyy-MM-dd"));
                if (todayList != null && todayList.size() >= mTargetModel.maxTime){
                    curContinue++;
                }else if (mTargetModel.isInTargetDate(curDate)){
                    // Moves the plan's end date and time onto today's date, so that the check
                    // compares now with today's end time.
                    Date endTargetDate = mTargetModel.getEndDateTime();
                    endTargetDate.setYear(curDate.getYear());
                    endTargetDate.setMonth(curDate.getMonth());
                    endTargetDate.setDate(curDate.getDate());

                    LogUtils.d("getCurContinues => now = "+DateUtil.date2Str(curDate)+" , endDateTime = "+mTargetModel.getEndDateTimeStr());
                    LogUtils.d("getCurContinues => "+curDate+", endDate = "+ endTargetDate);
                    if (curDate.after(endTargetDate)){
                        // 今天已过结束时间，返回0
                        LogUtils.d("getCurContinues => 今天需要打卡没有打卡");
                        return 0;
                    }else{
                        LogUtils.d("getCurContinues => 今天需要打卡已打卡");
                    }
                }
            }else if (mTargetModel.isInTargetDateTime(curDate, 0)){
                // 日期在计划的时间范围内
                String dateStr = DateUtil.date2Str(curDate, "yyyy-MM-dd");
                // 不包含标签，退出循环
                if (!tablist.containsKey(dateStr)){
                    LogUtils.d("getCurContinues => 没有打卡 ,返回 "+curContinue+",key = "+dateStr);
                    return curContinue;
                }else {
                    //包含标签
                    List<ClickModel> clickModelList = tablist.get(dateStr);
                    // A past day counts only at maxTime records or more, the same threshold as
                    // getMaxContinues.
                    if (clickModelList.size()>=mTargetModel.maxTime){
                        curContinue++;
                        LogUtils.d("getCurContinues => 打卡成功 "+curContinue+", key = "+dateStr);
                    }else {
                        return curContinue;
                    }
                }
            }
            // Steps back exactly 24 hours.
            curDate.setTime(curDate.getTime()-24*60*60*1000);
        }
    }

    /**
     * 最后打卡时间
     */
    public String getLastClickTime(List<ClickModel> clickModels){
        // Sorts the caller's list in place, newest first, by date and time text joined together,
        // and then returns element 0. The list must be non-empty, and its order changes for later
        // callers.
        Collections.sort(clickModels, new Comparator<ClickModel>() {
            @Override
            public int compare(ClickModel clickModel, ClickModel otherClickModel) {
                return (otherClickModel.clickDate + otherClickModel.clickTime).compareTo(clickModel.clickDate+clickModel.clickTime);
            }
        });
        ClickModel clickModel = clickModels.get(0);

        return clickModel.getClickDate()+" "+clickModel.getClickTime();
    }

    /**
     * 最后完成日期
     */
    public String getLastFinishDate(List<ClickModel> clickModels){

        // Walks back from today to the plan's start date and returns the first day with at least
        // maxTime records, or "" when no day reaches it.
        TreeMap<String,List<ClickModel>> tablist = new TreeMap<>(new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                String first = (String) o1;
                String second = (String) o2;
                return second.compareTo(first);
            }
        });

        for (ClickModel clickModel : clickModels){
            String clickDate = clickModel.clickDate;
            if (tablist.containsKey(clickDate)){
                tablist.get(clickDate).add(clickModel);
            }else {
                List<ClickModel> listTemp = new ArrayList<>();
                listTemp.add(clickModel);
                tablist.put(clickDate,listTemp);
            }
        }

        Date nowDate = new Date();
        Date curDate = new Date();
        // The end time is applied to today's copy before the date key is taken; the date itself is
        // unchanged.
        Date endTD = DateUtil.str2Date(mTargetModel.endTime,"HH:mm");
        while(!curDate.before(mTargetModel.getStartDateTime())) {

            if (DateUtil.sameDay(curDate, nowDate)){
                curDate.setHours(endTD.getHours());
                curDate.setMinutes(endTD.getMinutes());
                mTargetModel.isInTargetDateTime(curDate,1);
            }else{
                mTargetModel.isInTargetDateTime(curDate,0);
            }

            String dateStr = DateUtil.date2Str(curDate, "yyyy-MM-dd");
            // Only days that have records can qualify.
            if (tablist.containsKey(dateStr)){
                List<ClickModel> clickModelList = tablist.get(dateStr);
                if (clickModelList.size()>= mTargetModel.maxTime){
                    return dateStr;
                }
            }

            curDate.setTime(curDate.getTime()-24*60*60*1000);
        }
        return "";
    }

    /**
     * 当前打卡天数
     */
    public int getCurDays(List<ClickModel> clickModels){
        // Counts the distinct dates that hold at least maxTime records, over the plan's whole
        // history.
        TreeMap<String,List<ClickModel>> tablist = new TreeMap<>();

        for (ClickModel clickModel : clickModels){
            String clickDate = clickModel.clickDate;
            if (tablist.containsKey(clickDate)){
                tablist.get(clickDate).add(clickModel);
            }else {
                List<ClickModel> listTemp = new ArrayList<>();
                listTemp.add(clickModel);
                tablist.put(clickDate,listTemp);
            }
        }

        int curDays = 0;
        for (Map.Entry entry : tablist.entrySet()){
            List<ClickModel> clickModelList = (List) entry.getValue();
            if (clickModelList.size()>= mTargetModel.maxTime){
                curDays++;
            }
        }
        return curDays;
    }


    /**
     * 当前打卡次数
     */
    public int getCurTimes(List<ClickModel> clickModels){
        // Kept as the result when repeatType matches none of the three branches.
        int curTimes = mTargetModel.curTime;
        TreeMap<String,List<ClickModel>> tablist = new TreeMap<>();

        for (ClickModel clickModel : clickModels){
            String clickDate = clickModel.clickDate;
            if (tablist.containsKey(clickDate)){
                tablist.get(clickDate).add(clickModel);
            }else {
                List<ClickModel> listTemp = new ArrayList<>();
                listTemp.add(clickModel);
                tablist.put(clickDate,listTemp);
            }
        }

        // 需要查找当前是否在计划的周期内

        if (mTargetModel.repeatType == TargetModel.REPEAET_TYPE_DAY){

            // Day plans return the record count of the most recent day, counting back from now,
            // that isInTargetDateTime accepts, or 0 when that day has no records.
            Date curDate = new Date();

            while (true){
                // 判断日期在计划的时间范围内
                if (mTargetModel.isInTargetDateTime(curDate)){
                    String dateStr = DateUtil.date2Str(curDate, "yyyy-MM-dd");
                    // 不包含标签，返回打卡次数0
                    if (!tablist.containsKey(dateStr)){
                        return 0;
                    }else {
                        //包含标签,返回里面的打卡次数
                        List<ClickModel> clickModelList = tablist.get(dateStr);
                        return  clickModelList.size();
                    }
                }
                curDate.setTime(curDate.getTime()-24*60*60*1000);
            }
        }
        else if (mTargetModel.repeatType == TargetModel.REPEAET_TYPE_MONTH){
            // 月，判断当前月的1号 - 结束月的那天，落在这个区间的之间的打卡记录
            Date curMonth = new Date();
            // Month plans count the records of the current calendar month, using the same window
            // and one-day widening as hasUnClick, queried from the database rather than from
            // clickModels.
            java.util.Calendar cal = java.util.Calendar.getInstance();
            cal.setTime(curMonth);
            int day = DateUtil.getDayOfMonth(curMonth);
            cal.add(java.util.Calendar.DATE,-(day-1));

            cal.set(java.util.Calendar.HOUR,0);
            cal.set(java.util.Calendar.MINUTE,0);
            cal.set(java.util.Calendar.SECOND,0);
            Date startDateMonth = cal.getTime();

            cal.set(java.util.Calendar.HOUR,23);
            cal.set(java.util.Calendar.MINUTE,59);
            cal.set(java.util.Calendar.MILLISECOND,59);

            int monthMaxday = cal.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
            cal.add(java.util.Calendar.DATE,monthMaxday-1);

            Date endDateMonth = cal.getTime();

            String startDateMonthStr = DateUtil.date2Str(startDateMonth, "yyyy-MM-dd");
            String endDateMonthStr = DateUtil.date2Str(endDateMonth, "yyyy-MM-dd");

            List<ClickModel> clickModelList = mDatabase.getClickByStartEndDate(DateUtil.addDate(startDateMonthStr,"yyyy-MM-dd",-1),DateUtil.addDate(endDateMonthStr,"yyyy-MM-dd",1),WxMain.getUID(),mTargetModel.targetId);
            return clickModelList.size();

        }else if (mTargetModel.repeatType == TargetModel.REPEAET_TYPE_WEEK){

            // 周，判断当前的日期在本周范围内的任务记录
            Date curMonth = new Date();
            // Week plans count the records of the current seven-day window, built as in hasUnClick
            // but anchored on now.
            java.util.Calendar cal = java.util.Calendar.getInstance();
            cal.setTime(curMonth);
            int day = DateUtil.getDayOfWeek(curMonth);
            cal.add(java.util.Calendar.DAY_OF_WEEK,-day);

            cal.set(java.util.Calendar.HOUR,0);
            cal.set(java.util.Calendar.MINUTE,0);
            cal.set(java.util.Calendar.SECOND,0);
            Date startDateMonth = cal.getTime();

            cal.set(java.util.Calendar.HOUR,23);
            cal.set(java.util.Calendar.MINUTE,59);
            cal.set(java.util.Calendar.MILLISECOND,59);

            int monthMaxday = cal.getActualMaximum(java.util.Calendar.DAY_OF_WEEK);
            cal.add(java.util.Calendar.DAY_OF_WEEK,monthMaxday-1);

            Date endDateMonth = cal.getTime();
            System.out.println(DateUtil.date2Str(startDateMonth) );
            System.out.println(DateUtil.date2Str(endDateMonth) );
            String startDateMonthStr = DateUtil.date2Str(startDateMonth, "yyyy-MM-dd");
            String endDateMonthStr = DateUtil.date2Str(endDateMonth, "yyyy-MM-dd");

            List<ClickModel> clickModelList = mDatabase.getClickByStartEndDate(DateUtil.addDate(startDateMonthStr,"yyyy-MM-dd",-1),DateUtil.addDate(endDateMonthStr,"yyyy-MM-dd",1),WxMain.getUID(),mTargetModel.targetId);
            return clickModelList.size();
        }
        return curTimes;


    }
}
