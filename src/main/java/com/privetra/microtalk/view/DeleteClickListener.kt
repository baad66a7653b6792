/*
 * On click, asks for confirmation in a dialog. Only the positive button calls topic/delete as the
 * current user. An OK answer hands the topic to UserInfoActivity.remove; otherwise the server's or
 * the exception's message is toasted.
 */
package com.privetra.microtalk.view

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.privetra.microtalk.R
import com.privetra.microtalk.config.Config
import com.privetra.microtalk.http.RetrofitManager
import com.privetra.microtalk.http.service.TopicService
import com.privetra.microtalk.model.Topic
import com.privetra.microtalk.repository.UserRepo
import com.privetra.microtalk.utils.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** Asks, deletes the topic at the server, then takes its card off the profile. */
class DeleteClickListener(private val activity: UserInfoActivity, private val topic: Topic) : View.OnClickListener {

    override fun onClick(v: View?) {
        AlertDialog.Builder(activity)
            .setMessage(R.string.microtalk_delete_topic)
            .setPositiveButton(R.string.microtalk_delete) { _, _ -> delete() }
            .setNegativeButton(R.string.microtalk_cancel, null)
            .show()
    }

    /**
     * Reads the user id at the moment of deletion, not when the listener was made.
     */
    private fun delete() {
        RetrofitManager.instance.create(TopicService::class.java).delete(topic.topic_id, UserRepo.userId())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // observeOn puts this on the main thread, so remove may change the activity's
                // views directly.
                if (it.code == Config.RESP.OK) activity.remove(topic)
                else ToastUtils.showToast(activity, it.msg ?: "")
            }, { ToastUtils.showToast(activity, it.message ?: "") })
    }
}
