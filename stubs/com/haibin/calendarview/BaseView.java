/*
 * Part of the stand-in for haibin CalendarView (the library is not served by a registry here): what
 * the month and week views share. It lays out a grid of days seven to a row, marks the days the
 * CalendarView holds a scheme for and the selected day, draws each day through the subclass's
 * hooks, and turns a tap into a selection and a horizontal swipe into the next or previous page.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

abstract class BaseView extends View {

    protected int mItemWidth;
    protected int mItemHeight;
    protected float mTextBaseLine;
    protected Paint mCurMonthTextPaint = textPaint(0xff333333);
    protected Paint mOtherMonthTextPaint = textPaint(0xffbbbbbb);
    protected Paint mSchemeTextPaint = textPaint(Color.WHITE);
    CalendarView mCalendarView;
    private float mDownX;

    BaseView(Context context) {
        super(context);
        mItemHeight = (int) dp(TypedValue.COMPLEX_UNIT_DIP, 52);
    }

    private Paint textPaint(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(dp(TypedValue.COMPLEX_UNIT_SP, 14));
        return paint;
    }

    private float dp(int unit, float value) {
        return TypedValue.applyDimension(unit, value, getResources().getDisplayMetrics());
    }

    /** The days on show, seven to a row, starting on a Sunday. */
    abstract List<Calendar> days();

    /** Draws one day through the subclass's hooks; x and y are the cell's left and top. */
    abstract void drawDay(Canvas canvas, Calendar day, int x, int y, boolean hasScheme, boolean isSelected);

    /** A swipe: +1 shows the next page, -1 the previous one. */
    abstract void page(int direction);

    /** A day of the grid, flagged as in the month on show or not. */
    Calendar day(java.util.Calendar c) {
        Calendar day = new Calendar();
        day.setYear(c.get(java.util.Calendar.YEAR));
        day.setMonth(c.get(java.util.Calendar.MONTH) + 1);
        day.setDay(c.get(java.util.Calendar.DAY_OF_MONTH));
        day.mCurrentMonth = day.getYear() == mCalendarView.mYear && day.getMonth() == mCalendarView.mMonth;
        return day;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        mItemWidth = width / 7;
        Paint.FontMetrics fm = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - (fm.ascent + fm.descent) / 2f;
        setMeasuredDimension(width, (days().size() + 6) / 7 * mItemHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        List<Calendar> days = days();
        String selected = mCalendarView.getSelectedCalendar().toString();
        for (int i = 0; i < days.size(); i++) {
            Calendar day = days.get(i);
            Calendar scheme = mCalendarView.mSchemes.get(day.toString());
            if (scheme != null) {
                day.setScheme(scheme.mScheme);
            }
            drawDay(canvas, day, i % 7 * mItemWidth, i / 7 * mItemHeight, scheme != null,
                    day.toString().equals(selected));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && mItemWidth > 0) {
            float dx = event.getX() - mDownX;
            if (Math.abs(dx) > mItemWidth) {
                page(dx < 0 ? 1 : -1);
            } else {
                int i = (int) (event.getY() / mItemHeight) * 7 + Math.min(6, (int) (event.getX() / mItemWidth));
                List<Calendar> days = days();
                if (i >= 0 && i < days.size()) {
                    mCalendarView.select(days.get(i), true);
                }
            }
        }
        return true;
    }
}
