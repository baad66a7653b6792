/*
 * Connects PullToRefreshLayout to ReadFragment: load-more is always allowed and calls loadPage(),
 * while pull-to-refresh is disabled and its callback does nothing.
 */
package com.valbevio.dkzxj.activity;

import com.valbevio.dkzxj.view.PullToRefreshLayout;

class ReadFragmentRefreshListener implements PullToRefreshLayout.OnRefreshListener {
    final ReadFragment fragment;

    ReadFragmentRefreshListener(ReadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore(PullToRefreshLayout layout) {
        fragment.loadPage();
    }

    @Override
    public boolean canOnLoadMore() {
        return true;
    }

    @Override
    public boolean canRefresh() {
        return false;
    }

    @Override
    public void onRefresh(PullToRefreshLayout layout) {
    }
}
