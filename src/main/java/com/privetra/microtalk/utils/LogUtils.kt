/*
 * Writes debug messages to Logcat under the fixed tag microtalk.
 */
package com.privetra.microtalk.utils

import android.util.Log

object LogUtils {
    fun d(msg: String) {
        Log.d("microtalk", msg)
    }
}
