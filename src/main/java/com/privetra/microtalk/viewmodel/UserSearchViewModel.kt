package com.privetra.microtalk.viewmodel

import android.app.Application
import androidx.databinding.ObservableArrayList
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.privetra.microtalk.config.Config
import com.privetra.microtalk.eventbus.SearchPullEvent
import com.privetra.microtalk.http.RetrofitManager
import com.privetra.microtalk.http.service.UserService
import com.privetra.microtalk.model.Resp
import com.privetra.microtalk.model.Topic
import com.privetra.microtalk.view.refresh.PullToRefreshLayout
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

/**
 * The users found by name, a page at a time; each page that arrives (or fails) posts
 * SearchPullEvent on the main thread.
 */
class UserSearchViewModel(application: Application) : AndroidViewModel(application) {

    val users = ObservableArrayList<Topic>()

    private val service = RetrofitManager.instance.create(UserService::class.java)
    private val disposables = CompositeDisposable()
    private var page = 0
    /** changed by clear(), so pages of an earlier search that arrive late are dropped */
    private var generation = 0

    /** The first page of the users whose name holds keyword. */
    fun fetchUsers(keyword: String) {
        load(0) { service.searchUser(keyword, it, Config.PAGE.PAGESIZE) }
    }

    /** The next page of the search for keyword (action is PullToRefreshLayout.LOAD). */
    fun searchUser(action: Int, keyword: String) {
        load(page + 1) { service.searchUser(keyword, it, Config.PAGE.PAGESIZE) }
    }

    /** The users userId follows, from the first page again for REFRESH. */
    fun userList(action: Int, userId: String) {
        if (action == PullToRefreshLayout.REFRESH) clear()
        load(if (action == PullToRefreshLayout.REFRESH) 0 else page + 1) { service.follows(userId, 0, it, Config.PAGE.PAGESIZE) }
    }

    fun clear() {
        generation++
        users.clear()
    }

    private fun load(page: Int, request: (Int) -> Observable<Resp<List<Topic>>>) {
        val generation = this.generation
        disposables.add(request(page).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (generation == this.generation && it.code == Config.RESP.OK) {
                    this.page = page
                    users.addAll(it.data!!)
                }
                EventBus.getDefault().post(SearchPullEvent())
            }, { EventBus.getDefault().post(SearchPullEvent()) }))
    }

    override fun onCleared() {
        disposables.clear()
    }

    class ViewModelFactory(private val application: Application) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = UserSearchViewModel(application) as T
    }
}
