/*
 * Finds the search box, pull-to-refresh layout and result list once at construction. It also
 * stores the UserSearchViewModel passed in for BR.vm.
 */
package com.privetra.microtalk.databinding

import android.view.View
import android.widget.EditText
import androidx.databinding.DataBindingComponent
import androidx.recyclerview.widget.RecyclerView
import com.privetra.microtalk.R
import com.privetra.microtalk.view.refresh.PullToRefreshLayout
import com.privetra.microtalk.viewmodel.UserSearchViewModel

/** Binding of res/layout/microtalk_activity_search_user.xml (written by hand). */
class MicrotalkActivitySearchUserBinding(component: DataBindingComponent?, root: View) : PlainBinding(component, root) {
    val search: EditText = root.findViewById(R.id.search)
    val refresh: PullToRefreshLayout = root.findViewById(R.id.refresh)
    val searchList: RecyclerView = root.findViewById(R.id.search_list)

    var vm: UserSearchViewModel? = null

    /**
     * Takes only BR.vm and returns false for any other id, so the caller knows the value was not
     * used. A null value clears vm, and a value of another type throws ClassCastException.
     */
    override fun setVariable(variableId: Int, value: Any?): Boolean {
        if (variableId != BR.vm) return false
        vm = value as UserSearchViewModel?
        return true
    }
}
