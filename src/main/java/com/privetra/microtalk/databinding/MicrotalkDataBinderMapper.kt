/*
 * Maps this module's three layout ids to their hand-written bindings, which DataBindingUtil
 * reaches through DataBinderMapperImpl. Any other layout id gets null.
 */
package com.privetra.microtalk.databinding

import android.view.View
import androidx.databinding.DataBinderMapper
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import com.privetra.microtalk.R

/** The module's layouts and their hand-written bindings (what the generated mapper does). */
class MicrotalkDataBinderMapper : DataBinderMapper() {
    override fun getDataBinder(component: DataBindingComponent?, view: View, layoutId: Int): ViewDataBinding? =
        when (layoutId) {
            R.layout.microtalk_activity_search_user -> MicrotalkActivitySearchUserBinding(component, view)
            R.layout.microtalk_activity_choose_topic_permission -> MicrotalkActivityChooseTopicPermissionBinding(component, view)
            R.layout.microtalk_activity_user_info -> MicrotalkActivityUserInfoBinding(component, view)
            else -> null
        }

    /**
     * Layouts with several root views get no binding here: the answer is null for every id.
     */
    override fun getDataBinder(component: DataBindingComponent?, views: Array<View>, layoutId: Int): ViewDataBinding? = null

    /**
     * Gives 0 for every tag, so no layout is found by tag.
     */
    override fun getLayoutId(tag: String?): Int = 0

    /**
     * getOrNull turns an unknown id into null instead of an exception: 1 gives "vm", and 5 gives
     * null.
     */
    override fun convertBrIdToString(id: Int): String? = BR.names.getOrNull(id)
}
