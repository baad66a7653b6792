/*
 * Stand-in for MPAndroidChart's PieChart (the library is not served by a registry here): draws the
 * slices of its PieData in the data set's colours, starting at the rotation angle, with the
 * transparent circle and the hole over them, the entry labels and the formatted values, an optional
 * description and the legend. animateXY sweeps the slices in; a tap selects the slice under it and
 * reports it, a drag turns the pie when rotation is on.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

public class PieChart extends View {

    /** The square the pie is drawn in (callers read it by reflection). */
    private final RectF mCircleBox = new RectF();
    private final RectF mSliceBox = new RectF();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Legend mLegend = new Legend();
    private PieData mData;
    private OnChartValueSelectedListener mListener;
    private String mDescription;
    private boolean mTouchEnabled = true;
    private boolean mRotationEnabled = true;
    private boolean mUsePercentValues;
    private float mEntryLabelTextSize = 13f;
    private int mEntryLabelColor = Color.WHITE;
    private float mHoleRadius = 50f;
    private int mHoleColor = Color.WHITE;
    private float mTransparentCircleRadius = 55f;
    private int mTransparentCircleColor = 0x64ffffff;
    private float mRotationAngle = 270f;
    private float mPhase = 1f;
    private int mHighlighted = -1;
    private float mDownX, mDownY, mTouchAngle;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setRotationEnabled(boolean enabled) {
        mRotationEnabled = enabled;
    }

    /** Angle in degrees (clockwise from 3 o'clock) where the first slice starts. */
    public void setRotationAngle(float angle) {
        mRotationAngle = angle;
        invalidate();
    }

    /** Text size of the entry labels in dp. */
    public void setEntryLabelTextSize(float size) {
        mEntryLabelTextSize = size;
    }

    public void setEntryLabelColor(int color) {
        mEntryLabelColor = color;
    }

    /** Values reach the formatter as percentages of the total instead of as they are. */
    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public void setCenterTextSize(float size) {
        // This stand-in draws no centre text (nothing sets one), so there is nothing to size.
    }

    public void setDrawCenterText(boolean enabled) {
        // This stand-in draws no centre text (nothing sets one), so there is nothing to hide.
    }

    public void setHoleColor(int color) {
        mHoleColor = color;
    }

    /** Hole radius in percent of the pie's radius; 0 draws a full pie. */
    public void setHoleRadius(float percent) {
        mHoleRadius = percent;
    }

    public void setTransparentCircleColor(int color) {
        mTransparentCircleColor = color;
    }

    /** Radius in percent of the pie's radius of the circle drawn around the hole. */
    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadius = percent;
    }

    /** Text written at the bottom right; null writes none. */
    public void setDescription(String description) {
        mDescription = description;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mListener = listener;
    }

    public void setData(PieData data) {
        mData = data;
        mHighlighted = -1;
        calcCircleBox();
        invalidate();
    }

    public PieData getData() {
        return mData;
    }

    /** Selects the slice given by the first highlight's x (its index); null selects none. */
    public void highlightValues(Highlight[] highlights) {
        mHighlighted = highlights == null || highlights.length == 0 ? -1 : (int) highlights[0].getX();
        invalidate();
    }

    public float getRadius() {
        return mCircleBox.width() / 2f;
    }

    /** Sweeps the slices in from nothing over the longer of the two durations. */
    public void animateXY(int durationX, int durationY) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(Math.max(durationX, durationY));
        animator.addUpdateListener(a -> {
            mPhase = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        calcCircleBox();
    }

    /** The pie is centred in what the legend leaves, less the room a selected slice moves out. */
    private void calcCircleBox() {
        float width = getWidth() - legendWidth();
        float shift = mData == null ? 0 : dp(mData.getDataSet().getSelectionShift());
        float r = Math.max(0f, Math.min(width, getHeight()) / 2f - shift);
        float cx = width / 2f, cy = getHeight() / 2f;
        mCircleBox.set(cx - r, cy - r, cx + r, cy + r);
    }

    /** The width the legend takes from the pie: none when hidden or drawn inside. */
    private float legendWidth() {
        if (mData == null || !mLegend.isEnabled() || mLegend.isDrawInsideEnabled()) {
            return 0;
        }
        return Math.min(legendContentWidth(), mLegend.getMaxSizePercent() * getWidth());
    }

    private float legendContentWidth() {
        mPaint.setTextSize(dp(mLegend.getTextSize()));
        float max = 0;
        for (PieEntry e : mData.getDataSet().getEntries()) {
            max = Math.max(max, mPaint.measureText(String.valueOf(e.getLabel())));
        }
        return dp(mLegend.getTextSize()) * 2 + max;
    }

    private float total() {
        float total = 0;
        for (PieEntry e : mData.getDataSet().getEntries()) {
            total += e.getY();
        }
        return total;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData == null) {
            return;
        }
        PieDataSet set = mData.getDataSet();
        List<PieEntry> entries = set.getEntries();
        float total = total(), r = getRadius(), cx = mCircleBox.centerX(), cy = mCircleBox.centerY();
        float shift = dp(set.getSelectionShift()), angle = mRotationAngle;
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < entries.size(); i++) {
            float sweep = total == 0 ? 0 : entries.get(i).getY() / total * 360f * mPhase;
            float gap = r == 0 ? 0 : Math.min(sweep, (float) Math.toDegrees(dp(set.getSliceSpace()) / r));
            double mid = Math.toRadians(angle + sweep / 2);
            mSliceBox.set(mCircleBox);
            if (i == mHighlighted) {
                mSliceBox.offset((float) Math.cos(mid) * shift, (float) Math.sin(mid) * shift);
            }
            mPaint.setColor(set.getColor(i));
            canvas.drawArc(mSliceBox, angle + gap / 2, sweep - gap, true, mPaint);
            angle += sweep;
        }
        if (mTransparentCircleRadius > mHoleRadius) {
            mPaint.setColor(mTransparentCircleColor);
            canvas.drawCircle(cx, cy, r * mTransparentCircleRadius / 100f, mPaint);
        }
        if (mHoleRadius > 0) {
            mPaint.setColor(mHoleColor);
            canvas.drawCircle(cx, cy, r * mHoleRadius / 100f, mPaint);
        }
        drawLabels(canvas, set, total, r, cx, cy);
        mPaint.setTypeface(null);
        if (mDescription != null) {
            mPaint.setTextAlign(Paint.Align.RIGHT);
            mPaint.setTextSize(dp(12));
            mPaint.setColor(Color.BLACK);
            canvas.drawText(mDescription, getWidth() - dp(5), getHeight() - dp(5), mPaint);
        }
        if (mLegend.isEnabled()) {
            drawLegend(canvas, set);
        }
    }

    /** Label and formatted value of each slice, halfway between the hole and the rim. */
    private void drawLabels(Canvas canvas, PieDataSet set, float total, float r, float cx, float cy) {
        List<PieEntry> entries = set.getEntries();
        float angle = mRotationAngle, lr = r * (100f + mHoleRadius) / 200f;
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < entries.size(); i++) {
            PieEntry e = entries.get(i);
            float sweep = total == 0 ? 0 : e.getY() / total * 360f * mPhase;
            double mid = Math.toRadians(angle + sweep / 2);
            float x = cx + (float) Math.cos(mid) * lr, y = cy + (float) Math.sin(mid) * lr;
            angle += sweep;
            mPaint.setTypeface(null);
            mPaint.setTextSize(dp(mEntryLabelTextSize));
            mPaint.setColor(mEntryLabelColor);
            if (e.getLabel() != null) {
                canvas.drawText(e.getLabel(), x, y, mPaint);
            }
            if (set.isDrawValuesEnabled()) {
                float value = mUsePercentValues ? (total == 0 ? 0 : e.getY() / total * 100f) : e.getY();
                mPaint.setTypeface(mData.getValueTypeface());
                mPaint.setTextSize(dp(mData.getValueTextSize()));
                mPaint.setColor(mData.getValueTextColor());
                canvas.drawText(mData.getValueFormatter().getFormattedValue(value), x, y + mPaint.getTextSize(), mPaint);
            }
        }
    }

    /** A column at the top right: a square of each slice's colour and its label. */
    private void drawLegend(Canvas canvas, PieDataSet set) {
        float size = dp(mLegend.getTextSize());
        float left = getWidth() - Math.min(legendContentWidth(), mLegend.getMaxSizePercent() * getWidth());
        float top = dp(mLegend.getYOffset());
        mPaint.setTextAlign(Paint.Align.LEFT);
        List<PieEntry> entries = set.getEntries();
        for (int i = 0; i < entries.size(); i++) {
            mPaint.setColor(set.getColor(i));
            canvas.drawRect(left, top, left + size, top + size, mPaint);
            mPaint.setColor(Color.BLACK);
            canvas.drawText(String.valueOf(entries.get(i).getLabel()), left + size * 2, top + size, mPaint);
            top += size + dp(mLegend.getYEntrySpace());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) {
            return super.onTouchEvent(event);
        }
        float x = event.getX(), y = event.getY(), angle = angleOf(x, y);
        boolean moved = Math.hypot(x - mDownX, y - mDownY) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                mTouchAngle = angle;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mRotationEnabled && moved) {
                    mRotationAngle += angle - mTouchAngle;
                    mTouchAngle = angle;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    selectAt(x, y);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /** Selects the slice under the point (none outside the pie) and tells the listener. */
    private void selectAt(float x, float y) {
        mHighlighted = -1;
        if (Math.hypot(x - mCircleBox.centerX(), y - mCircleBox.centerY()) <= getRadius()) {
            float rel = ((angleOf(x, y) - mRotationAngle) % 360f + 360f) % 360f, total = total(), end = 0;
            List<PieEntry> entries = mData.getDataSet().getEntries();
            for (int i = 0; i < entries.size() && mHighlighted < 0; i++) {
                end += total == 0 ? 0 : entries.get(i).getY() / total * 360f;
                if (rel < end) {
                    mHighlighted = i;
                }
            }
        }
        invalidate();
        if (mListener != null) {
            if (mHighlighted < 0) {
                mListener.onNothingSelected();
            } else {
                mListener.onValueSelected(mData.getDataSet().getEntries().get(mHighlighted), new Highlight(mHighlighted));
            }
        }
    }

    /** Angle of a point around the pie's centre, in degrees clockwise from 3 o'clock. */
    private float angleOf(float x, float y) {
        return (float) Math.toDegrees(Math.atan2(y - mCircleBox.centerY(), x - mCircleBox.centerX()));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
