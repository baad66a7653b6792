/*
 * Stand-in for haibin CalendarView's MonthView (the library is not served by a registry here): the
 * grid of the month on show, from the Sunday before its first day to the Saturday after its last.
 * Subclasses draw each day: onDrawSelected for the selected day, onDrawScheme for a day with a
 * scheme, then onDrawText.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

public abstract class MonthView extends BaseView {

    public MonthView(Context context) {
        super(context);
    }

    /** Draws the selected day's background; true lets the scheme be drawn over it as well. */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    @Override
    final void drawDay(Canvas canvas, Calendar day, int x, int y, boolean hasScheme, boolean isSelected) {
        boolean scheme = hasScheme;
        if (isSelected) {
            scheme &= onDrawSelected(canvas, day, x, y, hasScheme);
        }
        if (scheme) {
            onDrawScheme(canvas, day, x, y);
        }
        onDrawText(canvas, day, x, y, hasScheme, isSelected);
    }

    @Override
    final List<Calendar> days() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(mCalendarView.mYear, mCalendarView.mMonth - 1, 1);
        int count = c.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY
                + c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        c.add(java.util.Calendar.DATE, java.util.Calendar.SUNDAY - c.get(java.util.Calendar.DAY_OF_WEEK));
        List<Calendar> days = new ArrayList<>();
        for (int i = 0; i < (count + 6) / 7 * 7; i++, c.add(java.util.Calendar.DATE, 1)) {
            days.add(day(c));
        }
        return days;
    }

    @Override
    final void page(int direction) {
        mCalendarView.showMonth(direction);
    }
}
