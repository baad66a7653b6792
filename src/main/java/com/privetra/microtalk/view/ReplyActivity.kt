/*
 * Reads the topic from the intent, fills in its title, author and content, then loads its replies.
 * Sending goes through ReplyDialog.send, whose success callback empties the box and reloads the
 * list. The load and send subscriptions share one CompositeDisposable, which is cleared in
 * onDestroy.
 */
package com.privetra.microtalk.view

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.privetra.microtalk.R
import com.privetra.microtalk.config.Config
import com.privetra.microtalk.http.RetrofitManager
import com.privetra.microtalk.http.service.TopicService
import com.privetra.microtalk.model.Topic
import com.privetra.microtalk.utils.ToastUtils
import com.privetra.microtalk.view.dialog.ReplyDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * One topic (TOPIC_DATA) with its replies, oldest first, and a box to reply; a reply sent here
 * posts RefreshOneTopicEvent with the topic's new counts.
 */
class ReplyActivity : AppCompatActivity() {

    /**
     * Set first thing in onCreate; reading it earlier throws, because it is lateinit.
     */
    private lateinit var topic: Topic
    private val service = RetrofitManager.instance.create(TopicService::class.java)
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.microtalk_activity_reply)
        // The caller must put a Topic under TOPIC_DATA, or this cast throws in onCreate.
        topic = intent.getSerializableExtra(Config.INTENT.TOPIC_DATA) as Topic
        findViewById<TextView>(R.id.title).text = topic.topic_name
        findViewById<TextView>(R.id.nick_name).text = topic.user_name
        findViewById<TextView>(R.id.content).text = topic.content
        findViewById<View>(R.id.back).setOnClickListener { finish() }
        val edit = findViewById<EditText>(R.id.reply_edit)
        // The edit box is found once and read when the button is tapped.
        findViewById<View>(R.id.reply_send).setOnClickListener { send(edit) }
        loadReplies()
    }

    private fun loadReplies() {
        disposables.add(service.replies(topic.topic_id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                val container = findViewById<LinearLayout>(R.id.reply_container)
                // The list is cleared first, so a reload after sending does not repeat earlier
                // replies.
                container.removeAllViews()
                // The code is not checked: a failed answer with no data leaves the list empty.
                for (reply in it.data.orEmpty()) {
                    val row = layoutInflater.inflate(R.layout.microtalk_reply_item, container, false)
                    row.findViewById<TextView>(R.id.nick_name).text = reply.user_name
                    row.findViewById<TextView>(R.id.content).text = reply.content
                    row.findViewById<TextView>(R.id.time).text = reply.create_time
                    container.addView(row)
                }
            }, { ToastUtils.showToast(this, it.message ?: "") }))
    }

    private fun send(edit: EditText) {
        // send returns null for empty text, after its own toast, so only a real request is added
        // to disposables.
        ReplyDialog.send(this, topic, edit.text.toString()) {
            // Runs only after an OK answer; the topic's counts have already been updated and the
            // event posted.
            edit.setText("")
            loadReplies()
        }?.let { disposables.add(it) }
    }

    override fun onDestroy() {
        // Cancels any pending load or send, so their callbacks do not touch a destroyed activity.
        disposables.clear()
        super.onDestroy()
    }
}
