/*
 * Receives the date picked in the date dialog for a HistoryFragment, stores it as the fragment's
 * chosen date and scrolls the fragment's calendar to that day.
 */
package com.valbevio.rcdk.fragment;

import com.valbevio.rcdk.dialog.DateSelectDialog;

import java.util.Date;

class DateSelectResultCallback implements DateSelectDialog.Callback {

    final HistoryFragment fragment;

    DateSelectResultCallback(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(String year, String month, String day) {
        // java.util.Date's constructor counts years from 1900 and months from zero, so a month
        // string "3" is stored as 2 here.
        this.fragment.mChooseDate = new Date(Integer.valueOf(year) - 1900, Integer.valueOf(month) - 1, Integer.valueOf(day));
        // The calendar view works with real years and one-based months, so the raw dialog values
        // are passed without adjustment.
        this.fragment.calendarView.scrollToCalendar(Integer.valueOf(year), Integer.valueOf(month), Integer.valueOf(day));
    }

}
