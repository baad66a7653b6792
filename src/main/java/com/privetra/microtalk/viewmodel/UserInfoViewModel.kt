package com.privetra.microtalk.viewmodel

import android.app.Application
import androidx.databinding.ObservableArrayList
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.privetra.microtalk.config.Config
import com.privetra.microtalk.eventbus.PullEvent
import com.privetra.microtalk.eventbus.RefreshUserAddFollowEvent
import com.privetra.microtalk.eventbus.RefreshUserCancelFollowEvent
import com.privetra.microtalk.eventbus.UserEvent
import com.privetra.microtalk.eventbus.UserInfoFirstLoadEvent
import com.privetra.microtalk.http.RetrofitManager
import com.privetra.microtalk.http.service.TopicService
import com.privetra.microtalk.http.service.UserService
import com.privetra.microtalk.model.Topic
import com.privetra.microtalk.model.User
import com.privetra.microtalk.repository.UserRepo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

/**
 * A user's profile as the current user sees it, and that user's topics a page at a time. Answers
 * arrive on the main thread and are posted as events: UserEvent when the user has been asked for
 * (user stays null if that failed), UserInfoFirstLoadEvent for the first page, PullEvent for the
 * next ones, RefreshUserAdd/CancelFollowEvent for follow and unfollow.
 */
class UserInfoViewModel(application: Application, val userId: String) : AndroidViewModel(application) {

    var user: User? = null

    val topics = ObservableArrayList<Topic>()

    private val userService = RetrofitManager.instance.create(UserService::class.java)
    private val topicService = RetrofitManager.instance.create(TopicService::class.java)
    private val disposables = CompositeDisposable()
    private var page = 0

    init {
        // asynchronous, so the activity holds this view model before UserEvent arrives
        call(userService.userInfo(userId, UserRepo.userId()), {
            if (it.code == Config.RESP.OK) user = it.data
            EventBus.getDefault().post(UserEvent(this))
        }, { EventBus.getDefault().post(UserEvent(this)) })
    }

    /** The first page: code OK, NO_MORE (no topics) or ERROR. */
    fun fetchUserTopicList() {
        call(topicService.userTopics(userId, UserRepo.userId(), 0, Config.PAGE.PAGESIZE), {
            if (it.code == Config.RESP.OK) {
                page = 0
                topics.addAll(it.data!!)
            }
            EventBus.getDefault().post(UserInfoFirstLoadEvent(it.code))
        }, { EventBus.getDefault().post(UserInfoFirstLoadEvent(Config.RESP.ERROR)) })
    }

    /** The next page; PullEvent's action is the answer's code (NO_MORE at the end). */
    fun loadMore() {
        call(topicService.userTopics(userId, UserRepo.userId(), page + 1, Config.PAGE.PAGESIZE), {
            if (it.code == Config.RESP.OK) {
                page++
                topics.addAll(it.data!!)
            }
            EventBus.getDefault().post(PullEvent(it.code))
        }, { EventBus.getDefault().post(PullEvent(Config.RESP.ERROR)) })
    }

    /** Follows the user, or unfollows when already following; user takes the counts the server answers. */
    fun follow() {
        val current = user ?: return
        val unfollow = current.isFollowed == 1
        val request = if (unfollow) userService.unfollow(UserRepo.userId(), userId) else userService.follow(UserRepo.userId(), userId)
        val post = { status: Int ->
            EventBus.getDefault().post(if (unfollow) RefreshUserCancelFollowEvent(status) else RefreshUserAddFollowEvent(status))
        }
        call(request, {
            if (it.code == Config.RESP.OK) user = it.data
            post(it.code)
        }, { post(Config.RESP.ERROR) })
    }

    private fun <T> call(request: Observable<T>, onNext: (T) -> Unit, onError: (Throwable) -> Unit) {
        disposables.add(request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(onNext, onError))
    }

    override fun onCleared() {
        disposables.clear()
    }

    class ViewModelFactory(private val application: Application, private val userId: String) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = UserInfoViewModel(application, userId) as T
    }
}
