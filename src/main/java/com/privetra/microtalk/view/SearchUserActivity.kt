/*
 * Shows a searchable list of users. Typing two or more characters asks the view model to fetch
 * matches, and a pull-up load asks for more of the current search. The view model's users list is
 * observed, so insertions and changes redraw the adapter. EventBus events end the refresh spinner
 * and rebuild the view for this screen's view model. onCreate must build the view model before
 * initView, since every listener reads vm.
 */
package com.privetra.microtalk.view

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.transition.Slide
import android.view.Gravity
import androidx.databinding.ObservableArrayList
import androidx.databinding.ObservableList
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.privetra.microtalk.R
import com.privetra.microtalk.config.Config
import com.privetra.microtalk.databinding.MicrotalkActivitySearchUserBinding
import com.privetra.microtalk.eventbus.SearchPullEvent
import com.privetra.microtalk.eventbus.UserEvent
import com.privetra.microtalk.model.Topic
import com.privetra.microtalk.utils.LogUtils
import com.privetra.microtalk.view.adapter.SearchUserAdapter
import com.privetra.microtalk.view.refresh.PullToRefreshLayout
import com.privetra.microtalk.viewmodel.UserSearchViewModel
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SearchUserActivity: BaseActivity<MicrotalkActivitySearchUserBinding>() {
    override fun getLayoutResId(): Int{
        return R.layout.microtalk_activity_search_user
    }

    lateinit var vm: UserSearchViewModel

    lateinit var searchUserAdapter: SearchUserAdapter

    lateinit var userId: String


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra gives null, and calling toString() on a null String? in Kotlin yields
        // the text "null", so userId is always assigned a non-null value here.
        userId = intent.getStringExtra(Config.INTENT.USER_DATA).toString()
        binding.lifecycleOwner = this
        // The provider is keyed by this activity's simple class name, so a recreated instance of
        // this screen gets the same view model back from the activity's store.
        binding.vm = UserSearchViewModel.ViewModelFactory(application).run {
            ViewModelProvider(this@SearchUserActivity, this)
                .get(this@SearchUserActivity.javaClass.simpleName, UserSearchViewModel::class.java)
        }
        vm = binding.vm!!
        // 设置过渡动画
        window.enterTransition = Slide(Gravity.RIGHT)
        window.returnTransition = Slide(Gravity.RIGHT)

        initView()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        setWindowBlackStatusBarColor()
    }

    fun initView() {
        binding.refresh.setPullDownEnable(false)
        binding.refresh.setOnPullRefreshListener(object: PullToRefreshLayout.OnRefreshListener {
            override fun onRefresh(action: Int) {
                LogUtils.d(" onRefresh ")
                // Refresh reloads by the userId taken from the launching intent, not by the search
                // text.
                vm.userList(action, userId)
            }

            override fun onLoad(action: Int) {
                // Load-more is ignored while the search box is empty, so the view model is only
                // asked for further pages of an actual query.
                if(!TextUtils.isEmpty(binding.search.text.toString())) {
                    LogUtils.d(" onLoadMore ")
                    vm.searchUser(action, binding.search.text.toString())
                }
            }

        })

        searchUserAdapter = SearchUserAdapter(vm.users)
        binding.searchList.layoutManager = LinearLayoutManager(this)
        binding.searchList.adapter = searchUserAdapter

        // Insertions and in-place changes redraw the whole list, and removals are forwarded with
        // their exact range. Whole-list changes and moves are ignored.
        vm.users.addOnListChangedCallback(object : ObservableList.OnListChangedCallback<ObservableArrayList<Topic>>() {
            override fun onChanged(sender: ObservableArrayList<Topic>) {

            }
            override fun onItemRangeChanged(sender: ObservableArrayList<Topic>, positionStart: Int, itemCount: Int) {
                LogUtils.d("searchUsers => onItemRangeChanged $positionStart")
                searchUserAdapter.notifyDataSetChanged()
            }
            override fun onItemRangeInserted(sender: ObservableArrayList<Topic>, positionStart: Int, itemCount: Int) {
                LogUtils.d("searchUsers => onItemRangeInserted $positionStart, $itemCount")
                searchUserAdapter.notifyDataSetChanged()
            }

            override fun onItemRangeMoved(sender: ObservableArrayList<Topic>, fromPosition: Int, toPosition: Int, itemCount: Int) {

            }
            override fun onItemRangeRemoved(sender: ObservableArrayList<Topic>, positionStart: Int, itemCount: Int) {
                searchUserAdapter.notifyItemRangeRemoved(positionStart, itemCount)
            }
        })

        binding.search.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Each keystroke first empties the result list, and a fetch follows only at two or
            // more characters. For example, typing "a" just clears, then "ab" clears again and
            // fetches for "ab".
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                LogUtils.d("onTextChanged => ${binding.search.text}")
                vm.clear()
                if(s != null && s.length>=2) {
                    vm.fetchUsers(binding.search.text.toString())
                }
            }

        })

    }

    /**
     * Runs on whichever thread posted the event and ends only the active gesture. It finishes the
     * refresh if refreshing, otherwise load-more if loading, otherwise it just logs.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.POSTING)
    public fun pullDone(event: SearchPullEvent) {
        if(binding.refresh.isRefreshing) {
            binding.refresh.refreshFinish(PullToRefreshLayout.SUCCEED)
        } else if(binding.refresh.isLoading) {
            binding.refresh.loadmoreFinish(PullToRefreshLayout.SUCCEED)
        }
        LogUtils.d("userInfo pullDone ")
    }

    @Subscribe(priority = 2, threadMode = ThreadMode.MAIN)
    public fun initUser(userEvent: UserEvent) {
        // Runs on the main thread and rebuilds the adapter and listeners, for this screen's own
        // view model only (a profile opened from here posts UserEvent for its own).
        if (userEvent.source !== vm) return
        initView()
        LogUtils.d("userInfo initUser ")
    }

}
