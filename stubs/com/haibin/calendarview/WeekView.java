/*
 * Stand-in for haibin CalendarView's WeekView (the library is not served by a registry here): one
 * row, the week (Sunday to Saturday) of the selected day. Subclasses draw each day: onDrawSelected
 * for the selected day, onDrawScheme for a day with a scheme, then onDrawText.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

public abstract class WeekView extends BaseView {

    public WeekView(Context context) {
        super(context);
    }

    /** Draws the selected day's background; true lets the scheme be drawn over it as well. */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected);

    @Override
    final void drawDay(Canvas canvas, Calendar day, int x, int y, boolean hasScheme, boolean isSelected) {
        boolean scheme = hasScheme;
        if (isSelected) {
            scheme &= onDrawSelected(canvas, day, x, hasScheme);
        }
        if (scheme) {
            onDrawScheme(canvas, day, x);
        }
        onDrawText(canvas, day, x, hasScheme, isSelected);
    }

    @Override
    final List<Calendar> days() {
        java.util.Calendar c = selected(0);
        c.add(java.util.Calendar.DATE, java.util.Calendar.SUNDAY - c.get(java.util.Calendar.DAY_OF_WEEK));
        List<Calendar> days = new ArrayList<>();
        for (int i = 0; i < 7; i++, c.add(java.util.Calendar.DATE, 1)) {
            days.add(day(c));
        }
        return days;
    }

    /** The selected day moved by a number of days. */
    private java.util.Calendar selected(int days) {
        Calendar s = mCalendarView.getSelectedCalendar();
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(s.getYear(), s.getMonth() - 1, s.getDay() + days);
        return c;
    }

    /** A swipe selects the same weekday of the next or previous week. */
    @Override
    final void page(int direction) {
        mCalendarView.select(day(selected(7 * direction)), false);
    }
}
