/*
 * Week-row version of the month cell renderer, built on the library's WeekView. The selected day
 * gets a filled circle, today gets a filled disc with a stroked outline, the day number is drawn
 * in one of two paints, and days with a scheme get a small dot. WeekView hooks pass only the
 * cell's left edge x, so every vertical position is measured from the top of the single row,
 * written as 0. One mSelectPaint serves both today's disc and the scheme dot, and its color and
 * style are set before each use.
 */
package com.valbevio.rcdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekView;
import com.valbevio.dkzxj.LogUtils;
import com.valbevio.dkzxj.SystemUtils;

import java.util.Date;

public class CustomWeekView extends WeekView {

    Paint mSelectPaint;
    private Context mContext;
    int mPadding = 8;

    public CustomWeekView(Context context) {
        super(context);
        mContext = context;
        mSelectPaint = new Paint();
        mSelectPaint.setColor(Color.parseColor("#ffee00"));
        mOtherMonthTextPaint.setColor(Color.parseColor("#000000"));
    }


    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        Paint p1 = new Paint();
        p1.setColor(Color.parseColor("#ffee00"));
        // The circle is centered in the cell with a radius of a third of the item width. For x=90
        // and 90x90 cells, that gives a center of (135, 45) and a radius of 30.
        canvas.drawCircle(x + mItemWidth / 2, 0 + mItemHeight / 2, mItemWidth / 3, p1);
        return true;
    }

    private boolean isCurrentDay(Calendar calendar) {
        Date date = new Date();
        // Date.getYear starts at 1900 and getMonth at 0, hence the +1900 and +1.
        return ((date.getYear() + 1900) == calendar.getYear())
                && ((date.getMonth() + 1) == calendar.getMonth())
                && ((date.getDate()) == calendar.getDay());
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {

    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean
            isSelected) {

        // There is only one row, so the baseline needs no row offset.
        float baselineY = mTextBaseLine + 0;
        int calendarX = x + mItemWidth / 2;
          // A fill pass is followed by a 4-pixel stroke at the same radius. The style is then
          // restored to FILL because the scheme dot below reuses this paint.
          if(calendar.isCurrentDay()){
              int cx = x + mItemWidth / 2;
              int cy = 0 + mItemHeight / 2;
              mSelectPaint.setColor(Color.parseColor("#ffee00"));
              mSelectPaint.setStyle(Paint.Style.FILL);
              canvas.drawCircle(cx, cy, mItemWidth / 3, mSelectPaint);
              mSelectPaint.setStrokeWidth(4);
              mSelectPaint.setColor(Color.parseColor("#000000"));
              mSelectPaint.setStyle(Paint.Style.STROKE);
              canvas.drawCircle(cx, cy, mItemWidth / 3, mSelectPaint);
              mSelectPaint.setStyle(Paint.Style.FILL);
          }

        LogUtils.d("calendar = "+ calendar.isCurrentMonth()+"  ,month = "+calendar.getMonth()+" ,day = "+calendar.getDay());
        // The colors are assigned on every call, replacing the other-month color set in the
        // constructor.
        mCurMonthTextPaint.setColor(Color.parseColor("#000000"));
        mOtherMonthTextPaint.setColor(Color.parseColor("#aaaaaa"));
        canvas.drawText(String.valueOf(calendar.getDay()), calendarX,
                baselineY, calendar.isCurrentMonth() ? mCurMonthTextPaint :
                        mOtherMonthTextPaint);

        if(hasScheme){
            int pad = SystemUtils.getScaleSize(mContext, 8);

            mSelectPaint.setColor(Color.parseColor("#ffe305"));
            // Where a filled circle is already drawn behind the cell, the dot switches to the
            // alternate color.
            if(isSelected || calendar.isCurrentDay()){
                mSelectPaint.setColor(Color.parseColor("#ffffff"));
            }else {
                mSelectPaint.setColor(Color.parseColor("#ffe305"));
            }

            // The dot has a radius of 10 and is centered 2*pad above the bottom of the row. pad
            // comes from SystemUtils.getScaleSize(mContext, 8).
            canvas.drawCircle(x + mItemWidth / 2, 0 + mItemHeight  - pad * 2, 10, mSelectPaint);
        }
    }
}
