/*
 * Shows a month calendar that marks the days on which the current user has click records whose
 * target still exists, with a list of the click records for one chosen day below it. Setup is
 * lazy: initData and initView run the first time the fragment becomes visible, and again from
 * onRefreshUser. initData registers the broadcast receiver, builds the adapter over modelList and
 * loads today's marks and list. refreshByDate computes a month's marks on a new thread through
 * initCalendarData and hands the result back to the main thread through mHandler, while
 * refreshListView reloads the day list on the calling thread. Calendar selection, month paging,
 * the date dialog and the broadcasts all funnel into these two refresh paths.
 */
package com.valbevio.rcdk.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.haibin.calendarview.CalendarView;
import com.valbevio.dkzxj.LogUtils;
import com.valbevio.dkzxj.R;
import com.valbevio.dkzxj.ShareData;
import com.valbevio.dkzxj.WxMain;
import com.valbevio.rcdk.activity.EditTargetActivity;
import com.valbevio.rcdk.adapter.HistoryAdapter;
import com.valbevio.rcdk.database.Database;
import com.valbevio.rcdk.dialog.DateSelectDialog;
import com.valbevio.rcdk.model.ClickModel;
import com.valbevio.rcdk.model.TargetModel;
import com.valbevio.rcdk.utils.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryFragment extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.recyclerView)
    RecyclerView mListView;
    HistoryAdapter mAdapter;
    /**
     * Set after the first visible-hint setup so that later visibility changes do not register the
     * receiver or rebuild the adapter again.
     */
    boolean isInit = false;
    /**
     * Target and user refreshes recompute the marks for the current month and reload the list for
     * today unless the intent carries "from_delete_history"; a click refresh always reloads both.
     */
    BroadcastReceiver dataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("BROADCAST_REFRESH_TARGET")) {
                refreshByDate(new Date(), false);
                if (!intent.hasExtra("from_delete_history")) {
                    refreshListView(new Date());
                }
            } else if (intent.getAction().equalsIgnoreCase("BROADCAST_REFRESH_CLICK")) {
                refreshByDate(new Date(), false);
                refreshListView(new Date());
            } else if (intent.getAction().equalsIgnoreCase("refresh_user")) {
                refreshByDate(new Date(), false);
                if (!intent.hasExtra("from_delete_history")) {
                    refreshListView(new Date());
                }
            }
        }
    };
    Database mDatabase;
    List<ClickModel> modelList;
    @BindView(R.id.calendarView)
    CalendarView calendarView;
    @BindView(R.id.date_layout)
    View dateLayout;
    @BindView(R.id.root)
    View mRoot;
    @BindView(R.id.month_text)
    TextView mTitleView;
    @BindView(R.id.leftBtn)
    View leftBtn;
    @BindView(R.id.rightBtn)
    View rightBtn;
    @BindView(R.id.no_content_layout)
    View mNoContentLayout;
    /**
     * Written by initCalendarData in java.util.Date form, that is the year minus 1900 and a
     * zero-based month.
     */
    private int mLastYear;
    private int mLastMonth;
    /**
     * Last date chosen through the dialog callback, a month change or a day selection.
     */
    Date mChooseDate;
    private Activity mContext;
    private View mView;

    /**
     * Setup waits for the first visible hint and must follow onCreateView, because initData and
     * initView use the bound views and mContext.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !isInit) {
            initData();
            initView();
            isInit = true;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // mContext is set here as well as in onViewCreated so that it is available as soon as the
        // views exist.
        mContext = getActivity();
        // Inflated with a null parent, so layout parameters on the layout's root element are not
        // applied from a container.
        mView = inflater.inflate(R.layout.rcdk_fragment_history, null);
        ButterKnife.bind(this, mView);
        return mView;
    }

    /**
     * Runs the whole setup again, giving a new list and adapter and reloading the data for
     * whatever UID WxMain now reports.
     */
    @Override
    protected void onRefreshUser() {
        initData();
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // If initData never ran the receiver was never registered and unregisterReceiver throws
        // IllegalArgumentException, which is swallowed here.
        try {
            mContext.unregisterReceiver(dataReceiver);
        } catch (Exception e) {

        }
    }

    private void initData() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("BROADCAST_REFRESH_TARGET");
        filter.addAction("BROADCAST_REFRESH_CLICK");
        filter.addAction("refresh_user");
        mContext.registerReceiver(dataReceiver, filter);
        mDatabase = Database.getInstance(mContext);
        modelList = new ArrayList<>();
        // The adapter keeps this same list, and refreshListView clears and refills it in place, so
        // the field must not be reassigned.
        mAdapter = new HistoryAdapter(mContext, modelList);
        mListView.setAdapter(mAdapter);
        LinearLayoutManager llm = new LinearLayoutManager(mContext);
        mListView.setLayoutManager(llm);
        // The same Date is passed to both refreshes so the marks and the list describe the same
        // day.
        Date date = new Date();
        refreshByDate(date, true);
        refreshListView(date);
    }

    /**
     * Runs on the worker thread started by refreshByDate. It walks the days of the month
     * containing date, queries each day's clicks for the current UID, keeps those whose target is
     * still found, and collects one scheme Calendar per kept click into a map that is then handed
     * to the calendar view on the main thread.
     */
    public void initCalendarData(Date date) {
        mLastYear = date.getYear();
        mLastMonth = date.getMonth();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // getMaximum returns the largest value the field can ever take, 31, so the loop below
        // always takes 31 steps.
        int days = calendar.getMaximum(Calendar.DAY_OF_MONTH);
        // Day 0 resolves to the last day of the previous month, so the first add(DATE, 1) in the
        // loop lands on day 1 of date's month.
        calendar.set(Calendar.DAY_OF_MONTH, 0);
        Map<String, com.haibin.calendarview.Calendar> respond = new HashMap<>();
        for (int i = 0; i < days; i++) {
            calendar.add(Calendar.DATE, 1);
            Date tmp = calendar.getTime();
            // One database query per day, so a full pass makes 31 click queries plus one target
            // lookup per click.
            List<ClickModel> clickModels = mDatabase.getClickByDate(DateUtil.date2Str(tmp, "yyyy-MM-dd"), WxMain.getUID());
            for (int j = 0; j < clickModels.size(); j++) {
                LogUtils.d("ClickModel = " + clickModels.get(j).toString());
                ClickModel click = clickModels.get(j);
                TargetModel targetCheck = Database.getInstance(mContext).getTargetById(WxMain.getUID(), click.getTargetId());
                // A click whose target has been deleted returns null here and gets no mark.
                if (targetCheck != null) {
                    Date clickDay = DateUtil.str2Date(click.clickDate, "yyyy-MM-dd");
                    // The stored "yyyy-MM-dd" string is parsed back into a Date, then 1900 and 1
                    // are added to give the calendar view's real year and one-based month; the
                    // scheme text is the click's index j within that day.
                    com.haibin.calendarview.Calendar c = getSchemeCalendar(clickDay.getYear() + 1900, clickDay.getMonth() + 1, clickDay.getDate(), String.valueOf(j));
                    respond.put(c.toString(), c);
                }
            }
        }
        // The map is applied through mHandler because this method runs on a worker thread and view
        // calls belong on the main thread.
        mHandler.postDelayed(() -> {
            calendarView.setSchemeDate(respond);
        }, 0);
    }

    /**
     * Clears and refills modelList in place, because the adapter holds that same list, then shows
     * the empty layout when no record is left.
     */
    private void refreshListView(Date date) {
        modelList.clear();
        Date today = new Date();
        String dateStr = DateUtil.date2Str(date, "yyyy-MM-dd");
        List<ClickModel> tmp = mDatabase.getClickByDate(dateStr, WxMain.getUID());
        for (int i = 0; i < tmp.size(); i++) {
            ClickModel model = tmp.get(i);
            TargetModel targetCheck = Database.getInstance(mContext).getTargetById(WxMain.getUID(), model.getTargetId());
            LogUtils.d("refreshListView clickModel => " + model.toString());
            // Same filter as initCalendarData: records whose target lookup returns null are left
            // out, so the list and the marks agree.
            if (targetCheck != null) {
                modelList.add(tmp.get(i));
            }
        }
        if (modelList.size() <= 0) {
            mNoContentLayout.setVisibility(View.VISIBLE);
        } else {
            mNoContentLayout.setVisibility(View.GONE);
        }
        mAdapter.notifyDataSetChanged();
        mListView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Each child's animation starts 0.15 of the animation's duration after the previous child's,
     * in list order.
     */
    private void setListsViewAnimation() {
        mListView.setTranslationY(0);
        LogUtils.d("setListsViewAnimation");
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.target_anim);
        LayoutAnimationController lac = new LayoutAnimationController(animation);
        lac.setDelay(0.15f);
        lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
        mListView.setLayoutAnimation(lac);
        mListView.invalidateItemDecorations();
        mListView.invalidate();
    }

    /**
     * Builds a calendar-view Calendar for one day; month is one-based, and text becomes the scheme
     * shown on that day.
     */
    private com.haibin.calendarview.Calendar getSchemeCalendar(int year, int month, int day, String text) {
        com.haibin.calendarview.Calendar calendar = new com.haibin.calendarview.Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setScheme(text);
        return calendar;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void initView() {
        dateLayout.setOnClickListener(v -> {
            com.haibin.calendarview.Calendar calendar = calendarView.getSelectedCalendar();
            // Month and day are zero-padded, so a selected day 5 of month 3 gives a string ending
            // "-03-05" to preset the dialog.
            String dateShow = String.format("%d-%02d-%02d", calendar.getYear(), calendar.getMonth(),calendar.getDay());
            DateSelectDialog dialog = new DateSelectDialog(mContext, mRoot,new DateSelectResultCallback(HistoryFragment.this),dateShow);
            dialog.show();
        });

        // Paging to another month recomputes the marks for the first of that month; the title text
        // is read from the currently selected calendar.
        calendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
            @Override
            public void onMonthChange(int year, int month) {

                com.haibin.calendarview.Calendar calendar = calendarView.getSelectedCalendar();
                String dateShow = String.format("%d年%02d月", calendar.getYear(), calendar.getMonth());
                Date date = new Date();
                // Date setters also count years from 1900 and months from zero, hence the
                // subtractions from the listener's real year and month.
                date.setYear(year - 1900);
                date.setMonth(month - 1);
                date.setDate(1);
                LogUtils.d("refreshByDate start =  year = " + year + ", month = " + month);
                mChooseDate = date;
                refreshByDate(date, false);
                mTitleView.setText(dateShow);
            }
        });
        // Selecting a day reloads only the list for that day; the month's marks are left as they
        // are.
        calendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {

            }

            @Override
            public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean isClick) {
                Date selectDate = new Date();
                selectDate.setYear(calendar.getYear() - 1900);
                selectDate.setMonth(calendar.getMonth() - 1);
                selectDate.setDate(calendar.getDay());
                mChooseDate = selectDate;
                refreshListView(selectDate);
                // The format has two placeholders, so the title shows year and month only and the
                // day argument is ignored.
                String dateShow = String.format("%d年%02d月", calendar.getYear(), calendar.getMonth(),calendar.getDay());
                mTitleView.setText(dateShow);
            }
        });
        com.haibin.calendarview.Calendar calendar = calendarView.getSelectedCalendar();
        String dateShow = String.format("%d年%02d月", calendar.getYear(), calendar.getMonth(),calendar.getDay());
        mTitleView.setText(dateShow);
        // Toggles the "hide_finish" preference between 0 and 1, mirrors it in the button's
        // selected state, then recomputes the marks for the selected day's month.
        leftBtn.setOnClickListener(v -> {
            if (ShareData.getInt(mContext, "hide_finish") == 0) {
                ShareData.put(mContext, "hide_finish", 1);
                leftBtn.setSelected(true);
            } else {
                ShareData.put(mContext, "hide_finish", 0);
                leftBtn.setSelected(false);
            }
            com.haibin.calendarview.Calendar cal = calendarView.getSelectedCalendar();
            Date date = new Date();
            date.setYear(cal.getYear() - 1900);
            date.setMonth(cal.getMonth() - 1);
            date.setDate(cal.getDay());
            refreshByDate(date, false);
        });
    }

    /**
     * initCalendarData posts setSchemeDate to mHandler before this thread posts update, and
     * messages on one handler run in posting order, so the marks are set before the view redraws.
     */
    private void refreshByDate(Date date, boolean noRow) {
        LogUtils.d("refreshByDate end = " + DateUtil.date2Str(date, "yyyy-MM-dd"));
        new Thread(() -> {
            initCalendarData(date);
            mHandler.post(() -> {
                calendarView.update();
            });
        }).start();
    }

    /**
     * Created when the fragment is constructed, so it delivers to the looper of the constructing
     * thread.
     */
    private Handler mHandler = new Handler();

    /**
     * Reached through the debounced listener installed by HistoryFragment_ViewBinding; only
     * rightBtn opens EditTargetActivity.
     */
    @OnClick(R.id.rightBtn)
    @Override
    public void onClick(View v) {
        if (v == rightBtn) {
            startActivity(new Intent(mContext,EditTargetActivity.class));
        }
    }
}
