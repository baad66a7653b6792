/*
 * Stand-in for haibin CalendarView (the library is not served by a registry here): shows the month
 * of the selected day (today at first) in the month view named by the layout attribute month_view,
 * marks the days given to setSchemeDate (keys are Calendar.toString()), and reports a tapped or
 * scrolled-to day to OnCalendarSelectListener and a change of month to OnMonthChangeListener. The
 * week view named by week_view is made as well but stays hidden: nothing here collapses the
 * calendar to one week.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

public class CalendarView extends LinearLayout {

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    /** The month on show (month 1-based). */
    int mYear, mMonth;
    Map<String, Calendar> mSchemes = new HashMap<>();
    private Calendar mSelected;
    private final BaseView mMonthView, mWeekView;
    private OnMonthChangeListener mMonthChangeListener;
    private OnCalendarSelectListener mCalendarSelectListener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        java.util.Calendar now = java.util.Calendar.getInstance();
        mYear = now.get(java.util.Calendar.YEAR);
        mMonth = now.get(java.util.Calendar.MONTH) + 1;
        mMonthView = addDayView(attrs, "month_view");
        mSelected = mMonthView.day(now);
        mWeekView = addDayView(attrs, "week_view");
        mWeekView.setVisibility(View.GONE);
    }

    /** Makes the view whose class the layout names in the given attribute. */
    private BaseView addDayView(AttributeSet attrs, String attribute) {
        String className = null;
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if (attribute.equals(attrs.getAttributeName(i))) {
                className = attrs.getAttributeValue(i);
            }
        }
        try {
            BaseView view = (BaseView) Class.forName(className).getConstructor(Context.class).newInstance(getContext());
            view.mCalendarView = this;
            addView(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            return view;
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new IllegalArgumentException("CalendarView needs app:" + attribute + " naming its view class", e);
        }
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        mMonthChangeListener = listener;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        mCalendarSelectListener = listener;
    }

    public Calendar getSelectedCalendar() {
        return mSelected;
    }

    /** Selects the day (month 1-based), showing its month. */
    public void scrollToCalendar(int year, int month, int day) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        select(mMonthView.day(c), false);
    }

    /** Marks these days; keys are Calendar.toString() of each day. */
    public void setSchemeDate(Map<String, Calendar> schemes) {
        mSchemes = schemes == null ? new HashMap<>() : schemes;
        update();
    }

    /** Draws the days again. */
    public void update() {
        mMonthView.requestLayout();
        mMonthView.invalidate();
        mWeekView.requestLayout();
        mWeekView.invalidate();
    }

    /** Shows the month before (-1) or after (+1) and selects its first day, or today in today's month. */
    void showMonth(int direction) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        if (c.get(java.util.Calendar.YEAR) * 12 + c.get(java.util.Calendar.MONTH) != mYear * 12 + mMonth - 1 + direction) {
            c.clear();
            c.set(mYear, mMonth - 1 + direction, 1);
        }
        select(mMonthView.day(c), false);
    }

    void select(Calendar day, boolean isClick) {
        mSelected = day;
        if (day.getYear() != mYear || day.getMonth() != mMonth) {
            mYear = day.getYear();
            mMonth = day.getMonth();
            day.mCurrentMonth = true;
            if (mMonthChangeListener != null) {
                mMonthChangeListener.onMonthChange(mYear, mMonth);
            }
        }
        if (mCalendarSelectListener != null) {
            mCalendarSelectListener.onCalendarSelect(day, isClick);
        }
        update();
    }
}
