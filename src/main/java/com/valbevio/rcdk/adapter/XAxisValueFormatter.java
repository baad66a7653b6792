/*
 * Formats chart x-axis labels. The constructor stores an end date set to noon and a max, but the
 * label is just the raw float as text.
 */
package com.valbevio.rcdk.adapter;

import android.content.Context;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.SimpleDateFormat;
import java.util.Date;

public class XAxisValueFormatter extends ValueFormatter {
    Date mEndDate;
    Context mContext;
    final long DAY_TIME = 24 * 60 * 60 * 1000;

    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    int max;

    public XAxisValueFormatter(Context mContext, Date curDate, int max) {
        this.mEndDate = curDate;
        this.mContext = mContext;
        // Changes the caller's Date, because mEndDate refers to the same object.
        curDate.setHours(12);
        this.max = max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    @Override
    public String getAxisLabel(float value, AxisBase axis) {

        new Date();
        // A value of 3.0f yields "3.0".
        return value + "";
    }
}
