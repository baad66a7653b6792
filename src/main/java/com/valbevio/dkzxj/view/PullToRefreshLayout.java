package com.valbevio.dkzxj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The pull-to-load container that ReadFragment's native feed names. The reading tab shows a
 * WebView: no layout places this view and no listener is set on it, so it holds only the listener
 * type (ReadFragmentRefreshListener) and loadmoreFinish that ReadFragment calls.
 */
public class PullToRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout layout);

        void onLoadMore(PullToRefreshLayout layout);

        boolean canRefresh();

        boolean canOnLoadMore();
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Ends a load (0 done, 2 no more); nothing is pulled or loading here, so nothing is left to do. */
    public void loadmoreFinish(int result) {
    }
}
