/*
 * Stand-in for the WheelPicker library (package com.itheima.wheelpicker; not served by a registry
 * here): a wheel of text items, three on show with the selected one in the middle, the others
 * fading towards the edges. A vertical drag turns it; on release it settles on the item nearest
 * the middle and reports it. It reads none of the ids in this package's R.
 */
package com.itheima.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WheelPicker extends View {

    public interface OnWheelChangeListener {
        /** The wheel turned; offset is how far (px) it stands from its first item. */
        void onWheelScrolled(int offset);

        /** The wheel came to rest on this item. */
        void onWheelSelected(int position);

        /** 1 while dragged, 0 at rest. */
        void onWheelScrollStateChanged(int state);
    }

    private static final int VISIBLE_ITEMS = 3;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<?> mData = new ArrayList<>();
    private int mPosition;
    /** How far (px) the middle item stands below the centre while dragged. */
    private float mOffset;
    private float mLastY;
    private boolean mDragging;
    private OnWheelChangeListener mListener;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
        mPaint.setColor(Color.BLACK);
    }

    /** Shows these items, keeping the position where it still fits. */
    public void setData(List data) {
        mData = data == null ? new ArrayList<>() : data;
        mPosition = Math.max(0, Math.min(mPosition, mData.size() - 1));
        mOffset = 0;
        requestLayout();
        invalidate();
    }

    public void setSelectedItemPosition(int position) {
        mPosition = Math.max(0, Math.min(position, mData.size() - 1));
        mOffset = 0;
        invalidate();
    }

    public int getCurrentItemPosition() {
        return mPosition;
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        mListener = listener;
    }

    private float itemHeight() {
        return getHeight() > 0 ? getHeight() / (float) VISIBLE_ITEMS : mPaint.getTextSize() * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float width = 0;
        for (Object item : mData) {
            width = Math.max(width, mPaint.measureText(String.valueOf(item)));
        }
        setMeasuredDimension(resolveSize((int) (width + mPaint.getTextSize() * 2), widthMeasureSpec),
                resolveSize((int) (mPaint.getTextSize() * 2 * VISIBLE_ITEMS), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = itemHeight(), centre = getHeight() / 2f;
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int index = mPosition + i;
            if (index < 0 || index >= mData.size()) {
                continue;
            }
            float y = centre + i * h + mOffset;
            float distance = Math.min(1f, Math.abs(y - centre) / (h * (VISIBLE_ITEMS / 2 + 1)));
            mPaint.setAlpha((int) (255 * (1 - distance)));
            canvas.drawText(String.valueOf(mData.get(index)), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, mPaint);
        }
        mPaint.setAlpha(255);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    mDragging = true;
                    stateChanged(1);
                }
                turn(event.getY() - mLastY);
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mOffset = 0;
                invalidate();
                if (mDragging) {
                    mDragging = false;
                    stateChanged(0);
                    if (mListener != null) {
                        mListener.onWheelSelected(mPosition);
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    /** Turns the wheel by dy px: the middle item changes each time it passes half an item. */
    private void turn(float dy) {
        float h = itemHeight();
        mOffset += dy;
        while (mOffset > h / 2 && mPosition > 0) {
            mPosition--;
            mOffset -= h;
        }
        while (mOffset < -h / 2 && mPosition < mData.size() - 1) {
            mPosition++;
            mOffset += h;
        }
        if ((mPosition == 0 && mOffset > 0) || (mPosition >= mData.size() - 1 && mOffset < 0)) {
            mOffset = 0;
        }
        invalidate();
        if (mListener != null) {
            mListener.onWheelScrolled((int) (mPosition * h - mOffset));
        }
    }

    private void stateChanged(int state) {
        if (mListener != null) {
            mListener.onWheelScrollStateChanged(state);
        }
    }
}
