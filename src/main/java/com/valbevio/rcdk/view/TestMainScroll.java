/*
 * Scrolls its children sideways under the finger and flings them after a quick swipe. onLayout
 * puts the children in one row. onTouchEvent moves the content with scrollBy and tracks the latest
 * run of movement in one direction, then on release may start the Scroller. computeScroll replays
 * the Scroller's positions through scrollTo, one frame at a time, until the Scroller ends. lastX,
 * timeBetween and lastDirectDisCount carry that run from one touch event to the next, and
 * ACTION_DOWN resets them.
 */
package com.valbevio.rcdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.valbevio.dkzxj.LogUtils;

public class TestMainScroll extends LinearLayout {
    Context mContext;
    private Scroller scroller;
    int lastX = 0;
    long timeBetween = 0;
    int lastDirectDisCount = 0;
    int mSlop = 0;

    public TestMainScroll(Context context) {
        super(context);
        init(context);
    }

    public TestMainScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        ViewConfiguration configuration = new ViewConfiguration();
        mSlop = configuration.getScaledDoubleTapSlop();
        scroller = new Scroller(context,new DecelerateInterpolator());
        // A clickable view makes super.onTouchEvent return true, so after ACTION_DOWN this view
        // keeps getting the MOVE and UP events that drive the scroll.
        setClickable(true);
        setEnabled(true);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int tempworked = 0;
        // Ignores l and t and places each child at top 0 with its measured size, left to right:
        // widths 300 and 200 give spans 0–300 and 300–500, and any part past the view's width is
        // reached by scrolling.
        for (int i = 0, childCount = getChildCount(); i < childCount; i++) {
            View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            child.layout(tempworked, 0, tempworked + width, height);
            tempworked += width;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a running fling so the new drag starts from the current scroll position.
                scroller.forceFinished(true);
                lastX = (int) event.getX();
                LogUtils.d("TestMainScroll down =》 " + lastX);
                timeBetween = System.currentTimeMillis();
                lastDirectDisCount = 0;
                break;

            case MotionEvent.ACTION_MOVE:
                // A finger moving right gives a positive dx, and scrolling by -dx moves the
                // content along with it.
                int dx = (int) (event.getX() - lastX);
                LogUtils.d("TestMainScroll move =》 " + dx+",lastDirectDisCount "+lastDirectDisCount);
                scrollBy(-dx, 0);
                // A zero on either side counts as the same direction. A reversal clears the sum
                // and restarts the clock, so the release only sees the last one-way run.
                if (sameDirect(lastDirectDisCount,dx)){
                    lastDirectDisCount += dx;
                } else {
                    lastDirectDisCount = 0;
                    timeBetween = System.currentTimeMillis();
                }
                lastX = (int) event.getX();
                break;

            case MotionEvent.ACTION_UP:
                timeBetween = System.currentTimeMillis() - timeBetween;
                if (timeBetween < 150) {
                    // Under 150 ms the fling distance is the run scaled by 800/elapsed, with the
                    // sign flipped: 60 px in 100 ms gives -480 px over min(1500, 1000 × 100/100) =
                    // 1000 ms.
                    int disCnt = -(int) (lastDirectDisCount/(timeBetween/800.0f));
                    int duration = (int) Math.min(1500, 1000* (timeBetween/100.0f));
                    LogUtils.d("TestMainScroll computeScroll start dx =》 " + disCnt + ",timeBetween = " + timeBetween + ",lastDisCount = " + lastDirectDisCount+",duration = "+duration);
                    LogUtils.d("TestMainScroll computeScroll startX =》 " + getScrollX());
                    scroller.startScroll(getScrollX(), 0, disCnt, 0, duration);
                    invalidate();
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    public boolean sameDirect(int val1,int val2){
        if ( (val1*val2) >= 0){
            return true;
        }
        LogUtils.d("not same disCount = "+val1+",dx = "+val2);
        return false;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();

        // Returns true while the Scroller is still running. invalidate asks for another frame, so
        // this method runs again until the Scroller ends.
        if (scroller.computeScrollOffset()){
            int curX = scroller.getCurrX();
            LogUtils.d("TestMainScroll computeScroll =》 " + curX);
            scrollTo(curX , 0);
            invalidate();
        }

    }
}
