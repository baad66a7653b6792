package com.valbevio.dkzxj.jellyrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Pull-down refresh around one scrolling child (the first child): dragging it down while it is at
 * its top moves it down and opens a header above it; released past the threshold, the header shows
 * the loading view and the listener's refresh runs until setRefreshing(false) closes it again.
 */
public class PullToRefreshLayout extends FrameLayout {

    public interface PullToRefreshListener {
        void refresh(PullToRefreshLayout pullToRefreshLayout);
    }

    private PullToRefreshListener mListener;
    private final FrameLayout mHeader;
    private View mContent;
    private final int mTouchSlop;
    protected final int mThreshold;
    /** How far the content is pulled down, in px. */
    protected float mOffset;
    private float mDownY;
    private boolean mRefreshing;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mThreshold = (int) (70 * context.getResources().getDisplayMetrics().density);
        mHeader = new FrameLayout(context);
        mHeader.setVisibility(INVISIBLE);
        setWillNotDraw(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContent = getChildAt(0);
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, mThreshold));
    }

    public void setPullToRefreshListener(PullToRefreshListener listener) {
        mListener = listener;
    }

    public void setLoadingView(View view) {
        mHeader.removeAllViews();
        mHeader.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        mHeader.setVisibility(refreshing ? VISIBLE : INVISIBLE);
        setOffset(refreshing ? mThreshold : 0);
    }

    private void setOffset(float offset) {
        mOffset = offset;
        mContent.setTranslationY(offset);
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        }
        return !mRefreshing && ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && ev.getY() - mDownY > mTouchSlop && !mContent.canScrollVertically(-1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mRefreshing) {
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // the pull follows the finger at half its distance, at most twice the threshold
                setOffset(Math.max(0, Math.min(2 * mThreshold, (ev.getY() - mDownY) / 2)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mOffset >= mThreshold && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    setRefreshing(true);
                    if (mListener != null) {
                        mListener.refresh(this);
                    }
                } else {
                    setOffset(0);
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
