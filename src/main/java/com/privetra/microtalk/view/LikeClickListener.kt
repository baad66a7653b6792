/*
 * Toggles the current user's like on one topic. The request is chosen from topic.self_like, and
 * only an OK answer updates the topic object and the card's icon and count.
 */
package com.privetra.microtalk.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.privetra.microtalk.R
import com.privetra.microtalk.config.Config
import com.privetra.microtalk.http.RetrofitManager
import com.privetra.microtalk.http.service.TopicService
import com.privetra.microtalk.model.Topic
import com.privetra.microtalk.repository.UserRepo
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** Likes the topic, or takes the like back; the card's icon and count follow the server's answer. */
class LikeClickListener(private val topic: Topic, private val likeIcon: ImageView, private val likeTotal: TextView) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        val service = RetrofitManager.instance.create(TopicService::class.java)
        // self_like 1 means already liked, so a click unlikes; any other value sends like.
        val request = if (topic.self_like == 1) service.unlike(topic.topic_id, UserRepo.userId())
            else service.like(topic.topic_id, UserRepo.userId())
        // A failure or a non-OK code leaves the card unchanged.
        request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            if (it.code == Config.RESP.OK) {
                // Copying into topic matters because this same object decides which request the
                // next click sends.
                topic.self_like = it.data!!.self_like
                topic.like_total = it.data.like_total
                likeIcon.setImageResource(if (topic.self_like == 1) R.drawable.microtalk_zan else R.drawable.microtalk_unzan)
                likeTotal.text = "${topic.like_total}"
            }
        }, { })
    }
}
