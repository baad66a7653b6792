/*
 * Draws a circular progress indicator: a faint full ring serves as the track, and a white arc over
 * it sweeps the progress fraction of 360 degrees. Both paints use the same stroke width, so the
 * arc lies exactly on the track.
 */
package com.valbevio.rcdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top: progress out of max.
 */
public class PlayerCircleProgress extends View {

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mMax = 100;
    private float mProgress;

    public PlayerCircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 6 dp converted to pixels, so the ring keeps the same thickness on every screen density.
        float stroke = 6 * getResources().getDisplayMetrics().density;
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(stroke);
        mTrackPaint.setColor(Color.parseColor("#33FFFFFF"));
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(stroke);
        mProgressPaint.setColor(Color.WHITE);
    }

    public void setMax(int max) {
        mMax = max;
        invalidate();
    }

    public void setProgress(float progress) {
        mProgress = progress;
        invalidate();
    }

    /**
     * The radius of the ring's centre line, in pixels.
     */
    public float getRadius() {
        // Half of the stroke lies outside the centre line, so subtracting the full stroke width
        // keeps the ring inside the view. A 200 px view with a 12 px stroke gives a radius of 94.
        return (Math.min(getWidth(), getHeight()) - mTrackPaint.getStrokeWidth()) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = getRadius();
        canvas.drawCircle(cx, cy, r, mTrackPaint);
        // A start angle of -90 is twelve o'clock. Progress 25 of max 100 sweeps 90 degrees
        // clockwise, to three o'clock.
        canvas.drawArc(cx - r, cy - r, cx + r, cy + r, -90, 360f * mProgress / mMax, false, mProgressPaint);
    }
}
