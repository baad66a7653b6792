/*
 * A LinearLayout that keeps the stock measure, layout and touch dispatch, and logs the width
 * measure mode, each size change and each layout pass. It also stores a callback of its own nested
 * OnTouchListener type, which takes an int position.
 */
package com.valbevio.rcdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.valbevio.dkzxj.LogUtils;

public class TouchLinearLayout extends LinearLayout {
    private OnTouchListener onTouchListener;

    public TouchLinearLayout(Context context) {
        super(context);
    }

    public TouchLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The parameter is the nested interface, not View.OnTouchListener. So this overloads the View
     * method rather than overriding it, and the view's own touch listener is left unchanged.
     */
    public void setOnTouchListener(OnTouchListener onTouchListener) {
        this.onTouchListener = onTouchListener;
    }

    public interface OnTouchListener{
        void onTouch(int position);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // getMode gives one of the MeasureSpec mode constants, so the log shows it as a raw int.
        LogUtils.d("touchLinearLayout  onMeasure "+MeasureSpec.getMode(widthMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        LogUtils.d("touchLinearLayout  onSizeChanged");
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        LogUtils.d("touchLinearLayout  onLayout");
    }
}
