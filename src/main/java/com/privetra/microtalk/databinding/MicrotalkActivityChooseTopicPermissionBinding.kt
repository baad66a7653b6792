/*
 * Finds the back button, the four visibility rows and their radio buttons once, when the binding
 * is built over the inflated root. It binds no variables, so the activity sets and reads every
 * view itself.
 */
package com.privetra.microtalk.databinding

import android.view.View
import android.widget.RadioButton
import androidx.databinding.DataBindingComponent
import com.privetra.microtalk.R

/** Binding of res/layout/microtalk_activity_choose_topic_permission.xml (written by hand). */
class MicrotalkActivityChooseTopicPermissionBinding(component: DataBindingComponent?, root: View) :
    PlainBinding(component, root) {
    /**
     * These properties are non-null, so a layout that lacks one of these ids fails when the
     * binding is constructed rather than at first use.
     */
    val back: View = root.findViewById(R.id.back)
    val publicLayout: View = root.findViewById(R.id.public_layout)
    val followLayout: View = root.findViewById(R.id.follow_layout)
    val befollowLayout: View = root.findViewById(R.id.befollow_layout)
    val selfLayout: View = root.findViewById(R.id.self_layout)
    val btnPublic: RadioButton = root.findViewById(R.id.btn_public)
    val btnFollow: RadioButton = root.findViewById(R.id.btn_follow)
    val btnBefollow: RadioButton = root.findViewById(R.id.btn_befollow)
    val btnSelf: RadioButton = root.findViewById(R.id.btn_self)
}
