/*
 * Keeps MicroTalk.isDialogShowing in step with the dialog: show() sets it, and a dismiss listener
 * clears it. Call setReplyObj before the send button is tapped, because without a topic the tap
 * does nothing. The companion send is shared with ReplyActivity. It checks the text, posts the
 * reply, copies the counts into the shared Topic and posts RefreshOneTopicEvent before its
 * callback.
 */
package com.privetra.microtalk.view.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.privetra.microtalk.R
import com.privetra.microtalk.config.Config
import com.privetra.microtalk.core.MicroTalk
import com.privetra.microtalk.eventbus.RefreshOneTopicEvent
import com.privetra.microtalk.http.RetrofitManager
import com.privetra.microtalk.http.service.TopicService
import com.privetra.microtalk.model.Topic
import com.privetra.microtalk.repository.UserRepo
import com.privetra.microtalk.utils.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

/**
 * A reply box at the bottom for one topic. Sending posts the reply, takes the topic's new counts
 * and posts RefreshOneTopicEvent; MicroTalk.isDialogShowing is true while it is shown.
 */
class ReplyDialog(private val activity: Activity) : Dialog(activity) {

    /**
     * Null until setReplyObj; send returns early while it is null.
     */
    private var topic: Topic? = null

    fun setReplyObj(topic: Topic) {
        this.topic = topic
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.microtalk_reply_dialog)
        // Bottom gravity with full width and wrapped height makes the dialog sit as a bar along
        // the bottom edge.
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val edit = findViewById<EditText>(R.id.reply_edit)
        findViewById<TextView>(R.id.reply_send).setOnClickListener { send(edit.text.toString()) }
        // Attached in onCreate, which runs on the first show, and kept for every later dismiss.
        setOnDismissListener { MicroTalk.isDialogShowing = false }
    }

    override fun show() {
        // The flag is set before super.show(), so it is already true while onCreate runs on the
        // first show.
        MicroTalk.isDialogShowing = true
        super.show()
    }

    private fun send(content: String) {
        // dismiss runs only after an OK answer; after a failure the dialog stays open with the
        // typed text.
        send(activity, topic ?: return, content) { dismiss() }
    }

    companion object {
        /**
         * Posts content as a reply to topic, takes the topic's new counts, posts
         * RefreshOneTopicEvent and then runs sent; an empty content or a failure is toasted.
         */
        fun send(activity: Activity, topic: Topic, content: String, sent: () -> Unit): Disposable? {
            // isEmpty is true only for null or length 0, so text of spaces alone is sent.
            if (TextUtils.isEmpty(content)) {
                ToastUtils.showToast(activity, activity.getString(R.string.microtalk_not_allow_empty))
                // null tells the caller that no request was started.
                return null
            }
            // The returned Disposable lets the caller cancel; the instance send above does not
            // keep it.
            return RetrofitManager.instance.create(TopicService::class.java).reply(topic.topic_id, UserRepo.userId(), content)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.code == Config.RESP.OK) {
                        // The topic is changed in place, so any screen holding the same object
                        // sees the new reply and like counts.
                        topic.reply_total = it.data!!.reply_total
                        topic.like_total = it.data.like_total
                        // Subscribers to the event can redraw this topic's counts.
                        EventBus.getDefault().post(RefreshOneTopicEvent(topic))
                        // Runs last, on the main thread, after the event is posted.
                        sent()
                    } else {
                        ToastUtils.showToast(activity, it.msg ?: "")
                    }
                }, { ToastUtils.showToast(activity, it.message ?: "") })
        }
    }
}
