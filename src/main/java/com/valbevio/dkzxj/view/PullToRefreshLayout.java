package com.valbevio.dkzxj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Wraps one scrolling child (the first child). Pulled up at its end, it stays raised and asks the
 * listener to load more until loadmoreFinish; pulled down at its top, it tells the listener to
 * refresh and springs back. Each direction works only while the listener allows it.
 */
public class PullToRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout layout);

        void onLoadMore(PullToRefreshLayout layout);

        boolean canRefresh();

        boolean canOnLoadMore();
    }

    /** results for loadmoreFinish */
    public static final int SUCCEED = 0;
    public static final int NO_MORE = 2;

    private OnRefreshListener mListener;
    private View mContent;
    private final int mTouchSlop;
    private final int mThreshold;
    private float mDownY;
    private boolean mLoading;
    private boolean mNoMore;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mThreshold = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContent = getChildAt(0);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /** Ends a load: the content drops back; after NO_MORE, pulling up loads nothing any more. */
    public void loadmoreFinish(int result) {
        mLoading = false;
        mNoMore = result == NO_MORE;
        mContent.setTranslationY(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        }
        if (mLoading || mListener == null || ev.getActionMasked() != MotionEvent.ACTION_MOVE) {
            return false;
        }
        float dy = ev.getY() - mDownY;
        return dy > mTouchSlop && mListener.canRefresh() && !mContent.canScrollVertically(-1)
                || dy < -mTouchSlop && mListener.canOnLoadMore() && !mNoMore && !mContent.canScrollVertically(1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLoading || mListener == null) {
            return super.onTouchEvent(ev);
        }
        float dy = (ev.getY() - mDownY) / 2;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                mContent.setTranslationY(Math.max(-mThreshold, Math.min(mThreshold, dy)));
                return true;
            case MotionEvent.ACTION_UP:
                if (dy <= -mThreshold && mListener.canOnLoadMore() && !mNoMore) {
                    mLoading = true;
                    mListener.onLoadMore(this);
                    return true;
                }
                if (dy >= mThreshold && mListener.canRefresh()) {
                    mListener.onRefresh(this);
                }
                mContent.setTranslationY(0);
                return true;
            default:
                mContent.setTranslationY(0);
                return true;
        }
    }
}
