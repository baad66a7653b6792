/*
 * Keeps the shared state of the chat module in one singleton: a weakly held context, the app id, a
 * login callback and a progress dialog. init(context, appId) should run first, because the profile
 * init stores and sends whatever appId holds at that moment. The profile init saves the user's id,
 * name and head image to ShareData and then fires a background login request. isInit reads those
 * stored values back, and logout blanks them and posts a logout event. addTopic checks the content
 * locally before it hands the topic to AddTopicRepo.
 */
package com.privetra.microtalk.core

import android.app.Activity
import android.content.Context
import android.text.TextUtils

import com.privetra.microtalk.R
import com.privetra.microtalk.config.Config
import com.privetra.microtalk.database.ShareData
import com.privetra.microtalk.eventbus.UserLoginEvent
import com.privetra.microtalk.eventbus.UserLogoutEvent
import com.privetra.microtalk.http.RetrofitManager
import com.privetra.microtalk.http.service.AccountService
import com.privetra.microtalk.model.Topic
import com.privetra.microtalk.repository.AddTopicRepo
import com.privetra.microtalk.view.dialog.ProgressDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.lang.ref.WeakReference

import org.greenrobot.eventbus.EventBus

object MicroTalk {

    /**
     * Held weakly so the singleton does not keep the context alive; it is lateinit, so reading it
     * before init(context, appId) throws.
     */
    lateinit var contextWrapper: WeakReference<Context>
    var loginCallback: LoginCallback? = null

    var publishPicEnable = false
    var progressDialog: ProgressDialog? = null
    var isDialogShowing: Boolean = false


    /**
     * Stays 0 until init(context, appId) sets it.
     */
    var appId: Int = 0

    fun init(context: Context, appId: Int) {
        contextWrapper = WeakReference(context)
        this.appId = appId
    }

    fun registerLoginCallback(loginCallback: LoginCallback) {
        this.loginCallback = loginCallback
    }

    /**
     * Each supplied field is stored even when no request is sent; the login call goes out only
     * when user id, name and head image are all non-empty, and both its result and its errors are
     * discarded.
     */
    fun init(user_id: String?, name: String?, sex: Int, headImg: String?, locale: String?, tips: String?, back_wall: String?, showId: String?) {
        val accountService = RetrofitManager.instance.create(AccountService::class.java)
        if (!TextUtils.isEmpty(user_id))
            ShareData.put(Config.SHAREDATA.USER, user_id!!)
        if (name != null)
            ShareData.put(Config.SHAREDATA.NAME, name)
        if (headImg != null)
            ShareData.put(Config.SHAREDATA.HEADIMG, headImg)
        ShareData.put(Config.SHAREDATA.APPID, appId.toString())
        if (!TextUtils.isEmpty(user_id) && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(headImg)) {
            accountService.login(user_id!!, name!!, sex, headImg!!, locale, tips, back_wall, showId, appId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ }, { })
        }
    }

    fun isInit(): Boolean {
        // True only when both the stored user id and name are non-empty, so the empty strings
        // written by logout make it false.
        return if (TextUtils.isEmpty(ShareData.get(Config.SHAREDATA.USER))) false else !TextUtils.isEmpty(ShareData.get(Config.SHAREDATA.NAME))
    }

    fun logout() {
        ShareData.put(Config.SHAREDATA.USER, "")
        ShareData.put(Config.SHAREDATA.NAME, "")
        ShareData.put(Config.SHAREDATA.HEADIMG, "")
        EventBus.getDefault().post(UserLogoutEvent())
    }

    fun triggerLogin() {
        if (loginCallback != null)
            loginCallback!!.onResult()
    }

    fun notifyLogin() {
        EventBus.getDefault().post(UserLoginEvent())
    }

    fun showProgress(context: Activity) {

        // Reuses any cached dialog, so a later call with another Activity still shows the dialog
        // built for the first one.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.createDialog(context)
        }
        progressDialog!!.show()
    }

    fun closeProgress() {

        if (progressDialog != null) {
            progressDialog!!.dismiss()
            // Cleared so the next showProgress builds a fresh dialog for its Activity.
            progressDialog = null
        }
    }

    fun addTopic(context: Activity, topic: Topic, callback: (Int, String) -> Unit) {
        // Null or empty content gets ERROR, and so does content of 100 characters or more, while
        // 99 characters pass; only a valid topic reaches AddTopicRepo, which then reports through
        // the same callback.
        if (TextUtils.isEmpty(topic.content)) {
            callback.invoke(Config.RESP.ERROR, context.getString(R.string.microtalk_not_allow_empty))
            return
        }
        if (topic.content!!.length >= 100) {
            callback.invoke(Config.RESP.ERROR, context.getString(R.string.microtalk_content_too_long))
            return

        }

        AddTopicRepo.addTopic(topic, callback)
    }


}
