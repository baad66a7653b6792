package com.privetra.microtalk.repository

import com.privetra.microtalk.config.Config
import com.privetra.microtalk.core.MicroTalk
import com.privetra.microtalk.http.RetrofitManager
import com.privetra.microtalk.http.service.TopicService
import com.privetra.microtalk.model.Topic
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Publishes a new topic on a background thread and reports the outcome on the main thread.
 */
object AddTopicRepo {
    /** Publishes the topic as the current user; callback gets the server's code and message on the main thread. */
    fun addTopic(topic: Topic, callback: (Int, String) -> Unit) {
        // topic.content!! throws before any request is made when the topic has no content. The
        // user id is read from storage at call time. A network failure reaches the callback as
        // Config.RESP.ERROR with the exception's message, and a null message becomes "".
        RetrofitManager.instance.create(TopicService::class.java)
            .addTopic(UserRepo.userId(), topic.topic_name, topic.content!!, topic.visibility, topic.images, MicroTalk.appId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ callback.invoke(it.code, it.msg ?: "") },
                { callback.invoke(Config.RESP.ERROR, it.message ?: "") })
    }
}
