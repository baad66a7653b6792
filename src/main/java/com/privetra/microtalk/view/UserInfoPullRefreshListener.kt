package com.privetra.microtalk.view

import com.privetra.microtalk.view.refresh.PullToRefreshLayout

/** Pull-up on a profile loads the next page of topics (pull-down is off there). */
class UserInfoPullRefreshListener(private val activity: UserInfoActivity) : PullToRefreshLayout.OnRefreshListener {

    override fun onRefresh(action: Int) {
        activity.binding.refresh.refreshFinish(PullToRefreshLayout.SUCCEED)
    }

    override fun onLoad(action: Int) {
        activity.vm.loadMore()
    }
}
