/*
 * Finds the profile screen's views at construction and keeps the UserInfoViewModel set through
 * BR.vm. The follow button's listener is attached once in init and reads vm at click time, so it
 * uses whichever view model was set last and does nothing while vm is null.
 */
package com.privetra.microtalk.databinding

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import com.privetra.microtalk.R
import com.privetra.microtalk.view.loading.LoadingView
import com.privetra.microtalk.view.refresh.PullToRefreshLayout
import com.privetra.microtalk.viewmodel.UserInfoViewModel

/**
 * Binding of res/layout/microtalk_activity_user_info.xml (written by hand). The follow button calls
 * the view model's follow toggle, as the layout's click binding would.
 */
class MicrotalkActivityUserInfoBinding(component: DataBindingComponent?, root: View) : PlainBinding(component, root) {
    val bannerImg: ImageView = root.findViewById(R.id.banner_img)
    val titleLayout: View = root.findViewById(R.id.title_layout)
    val back: View = root.findViewById(R.id.back)
    val headImg: ImageView = root.findViewById(R.id.head_img)
    val nickName: TextView = root.findViewById(R.id.nick_name)
    val sexIcon: ImageView = root.findViewById(R.id.sex_icon)
    val followBtn: TextView = root.findViewById(R.id.follow_btn)
    val fans: TextView = root.findViewById(R.id.fans)
    val follow: TextView = root.findViewById(R.id.follow)
    val clickBefollowBtn: View = root.findViewById(R.id.click_befollow_btn)
    val clickFollowBtn: View = root.findViewById(R.id.click_follow_btn)
    val refresh: PullToRefreshLayout = root.findViewById(R.id.refresh)
    val loaddingView: LoadingView = root.findViewById(R.id.loadding_view)
    val container: LinearLayout = root.findViewById(R.id.container)

    /**
     * Null until setVariable runs with BR.vm, and replaced each time that id is set again.
     */
    var vm: UserInfoViewModel? = null

    /**
     * Kotlin runs property initializers and init blocks in textual order, so followBtn is already
     * found here. Moving this block above the properties would touch an uninitialized field.
     */
    init {
        followBtn.setOnClickListener { vm?.follow() }
    }

    /**
     * Returns true only for BR.vm. Setting it to null turns the follow click into a no-op until a
     * view model is set again.
     */
    override fun setVariable(variableId: Int, value: Any?): Boolean {
        if (variableId != BR.vm) return false
        vm = value as UserInfoViewModel?
        return true
    }
}
