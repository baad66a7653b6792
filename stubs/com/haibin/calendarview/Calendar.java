/*
 * Stand-in for haibin CalendarView's Calendar (the library is not served by a registry here): one
 * day (month 1-based), its scheme text, and whether it lies in the month on show.
 */
package com.haibin.calendarview;

import java.util.Locale;

public class Calendar {

    private int mYear, mMonth, mDay;
    String mScheme;
    boolean mCurrentMonth;

    public int getYear() {
        return mYear;
    }

    public void setYear(int year) {
        mYear = year;
    }

    public int getMonth() {
        return mMonth;
    }

    public void setMonth(int month) {
        mMonth = month;
    }

    public int getDay() {
        return mDay;
    }

    public void setDay(int day) {
        mDay = day;
    }

    public void setScheme(String scheme) {
        mScheme = scheme;
    }

    public boolean isCurrentDay() {
        java.util.Calendar now = java.util.Calendar.getInstance();
        return mYear == now.get(java.util.Calendar.YEAR) && mMonth == now.get(java.util.Calendar.MONTH) + 1
                && mDay == now.get(java.util.Calendar.DAY_OF_MONTH);
    }

    public boolean isCurrentMonth() {
        return mCurrentMonth;
    }

    /** yyyyMMdd: the key of the scheme map. */
    @Override
    public String toString() {
        return String.format(Locale.US, "%04d%02d%02d", mYear, mMonth, mDay);
    }
}
