/*
 * Screen helpers: the status bar height from the platform's dimen resource, and conversion from dp
 * to rounded pixels.
 */
package com.privetra.microtalk.utils

import android.content.Context

object SystemUtils {
    fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        // A missing resource id gives 0.
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    /** dp to pixels */
    fun getScaleSize(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
