package com.privetra.microtalk.view

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.privetra.microtalk.R
import com.privetra.microtalk.config.Config
import com.privetra.microtalk.eventbus.RefreshOneTopicEvent
import com.privetra.microtalk.http.RetrofitManager
import com.privetra.microtalk.http.service.TopicService
import com.privetra.microtalk.model.Topic
import com.privetra.microtalk.repository.UserRepo
import com.privetra.microtalk.utils.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

/**
 * One topic (TOPIC_DATA) with its replies, oldest first, and a box to reply; a reply sent here
 * posts RefreshOneTopicEvent with the topic's new counts.
 */
class ReplyActivity : AppCompatActivity() {

    private lateinit var topic: Topic
    private val service = RetrofitManager.instance.create(TopicService::class.java)
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.microtalk_activity_reply)
        topic = intent.getSerializableExtra(Config.INTENT.TOPIC_DATA) as Topic
        findViewById<TextView>(R.id.title).text = topic.topic_name
        findViewById<TextView>(R.id.nick_name).text = topic.user_name
        findViewById<TextView>(R.id.content).text = topic.content
        findViewById<View>(R.id.back).setOnClickListener { finish() }
        val edit = findViewById<EditText>(R.id.reply_edit)
        findViewById<View>(R.id.reply_send).setOnClickListener { send(edit) }
        loadReplies()
    }

    private fun loadReplies() {
        disposables.add(service.replies(topic.topic_id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                val container = findViewById<LinearLayout>(R.id.reply_container)
                container.removeAllViews()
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
        val content = edit.text.toString()
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast(this, getString(R.string.microtalk_not_allow_empty))
            return
        }
        disposables.add(service.reply(topic.topic_id, UserRepo.userId(), content)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.code == Config.RESP.OK) {
                    topic.reply_total = it.data!!.reply_total
                    topic.like_total = it.data.like_total
                    EventBus.getDefault().post(RefreshOneTopicEvent(topic))
                    edit.setText("")
                    loadReplies()
                } else {
                    ToastUtils.showToast(this, it.msg ?: "")
                }
            }, { ToastUtils.showToast(this, it.message ?: "") }))
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }
}
