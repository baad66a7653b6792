/*
 * Renders each day cell of a month grid for the calendar library's MonthView. onDrawSelected
 * paints a filled circle behind the selected day, and onDrawScheme draws nothing. onDrawText draws
 * today's outlined disc, then the day number in one of two paints, then a small dot for days that
 * carry a scheme. Each hook gets the cell's top-left corner (x, y) and sizes its shapes from
 * mItemWidth and mItemHeight. The paints are fields shared by every cell, so onDrawText sets their
 * color and style on each call rather than trusting earlier state.
 */
package com.valbevio.rcdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;
import com.valbevio.dkzxj.LogUtils;
import com.valbevio.dkzxj.SystemUtils;

import java.util.Date;

public class CustomMonthView extends MonthView {

    private Context mContext;
    private Calendar mSelCalendar;
    /**
     * Shared by the fill and outline passes for today's disc; its style is put back to FILL after
     * each use.
     */
    Paint mTodayPaint;
    Paint mSelectPaint;

    public CustomMonthView(Context context) {
        super(context);
        mContext = context;


        mTodayPaint = new Paint();
        mSelectPaint = new Paint();
        mSelectPaint.setColor(Color.parseColor("#ffee00"));
        mTodayPaint.setColor(Color.parseColor("#ffee00"));
        // These paints come from MonthView. onDrawText recolors mOtherMonthTextPaint on every
        // call, so the color set here is replaced before any text is drawn.
        mSchemeTextPaint.setColor(Color.parseColor("#000000"));
        mOtherMonthTextPaint.setColor(Color.parseColor("#000000"));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        Paint p1 = new Paint();
        p1.setColor(Color.parseColor("#ffe305"));
        // The circle is centered in the cell with a radius of a third of the width, using integer
        // division. With x=180, y=0 and 90x90 cells, the center is (225, 45) and the radius is 30.
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, mItemWidth / 3, p1);
        return true;
    }

    private boolean isCurrentDay(Calendar calendar) {
        Date date = new Date();
        // Date.getYear counts from 1900 and getMonth counts from 0, so both are shifted to line up
        // with the Calendar fields before comparing.
        return ((date.getYear() + 1900) == calendar.getYear())
                && ((date.getMonth() + 1) == calendar.getMonth())
                && ((date.getDate()) == calendar.getDay());
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y,
                              boolean hasScheme, boolean isSelected) {
        LogUtils.d("onDrawText = " + calendar.getYear() + "-" + calendar.getMonth() + "-" + calendar.getDay()
                + " , hasScheme = " + hasScheme);

        // mTextBaseLine is measured within a cell, so adding y moves it into this row.
        float baselineY = mTextBaseLine + y;
        int cx0 = x + mItemWidth / 2;


        if (calendar.isCurrentDay()) {

            int cx1 = x + mItemWidth / 2;
            int cy1 = y + mItemHeight / 2;
            mTodayPaint.setColor(Color.parseColor("#ffee00"));
            mTodayPaint.setStyle(Paint.Style.FILL);
            // The fill is drawn first, then a 4-pixel stroke at the same radius, so the outline
            // sits on the edge of the disc.
            canvas.drawCircle(cx1, cy1, mItemWidth / 3, mTodayPaint);
            mTodayPaint.setStrokeWidth(4);
            mTodayPaint.setColor(Color.parseColor("#000000"));
            mTodayPaint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(cx1, cy1, mItemWidth / 3, mTodayPaint);
            mTodayPaint.setStyle(Paint.Style.FILL);
        }
        mCurMonthTextPaint.setColor(Color.parseColor("#000000"));
        mOtherMonthTextPaint.setColor(Color.parseColor("#aaaaaa"));
        // Days outside the shown month use the lighter other-month paint set just above.
        canvas.drawText(String.valueOf(calendar.getDay()), cx0,
                baselineY, calendar.isCurrentMonth() ? mCurMonthTextPaint :
                        mOtherMonthTextPaint);

        if (hasScheme) {
            int pad = SystemUtils.getScaleSize(mContext, 8);
            mSelectPaint.setColor(Color.parseColor("#ffe305"));
            // Selected and current-day cells already have a filled circle behind them, so the dot
            // takes the alternate color there.
            if (isSelected || calendar.isCurrentDay()) {
                mSelectPaint.setColor(Color.parseColor("#ffffff"));
            } else {
                mSelectPaint.setColor(Color.parseColor("#ffe305"));
            }
            // The dot has a radius of 10 and is centered 2*pad above the cell bottom. With y=0,
            // mItemHeight=90 and pad=16, its center is at y=58.
            canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight - pad * 2, 10, mSelectPaint);
        }
    }
}
