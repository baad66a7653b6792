package com.privetra.microtalk.database

import android.content.Context
import com.privetra.microtalk.core.MicroTalk

/**
 * The module's own preferences, over the context that MicroTalk.init(context, appId) keeps.
 */
object ShareData {
    private fun prefs() = MicroTalk.contextWrapper.get()!!.getSharedPreferences("microtalk", Context.MODE_PRIVATE)

    fun put(key: String, value: String) {
        prefs().edit().putString(key, value).apply()
    }

    fun get(key: String): String? = prefs().getString(key, null)
}
