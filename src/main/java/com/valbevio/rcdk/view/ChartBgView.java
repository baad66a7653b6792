/*
 * Paints one light-grey filled circle at a centre and radius set by the caller. Centre and radius
 * all start at 0, so nothing is visible until setRadius is called.
 */
package com.valbevio.rcdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The disc drawn behind the focus pie chart; setRadius places it on the chart's centre.
 */
public class ChartBgView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mCx;
    private int mCy;
    private int mRadius;

    public ChartBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.parseColor("#FFEEEEEE"));
    }

    public void setRadius(int cx, int cy, int r) {
        mCx = cx;
        mCy = cy;
        mRadius = r;
        // invalidate asks for a redraw, so the circle moves to its new place on the next frame.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(mCx, mCy, mRadius, mPaint);
    }
}
