/*
 * Shows msg as a short toast. The callers here do this on the main thread.
 */
package com.privetra.microtalk.utils

import android.content.Context
import android.widget.Toast

object ToastUtils {
    fun showToast(context: Context, msg: String) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }
}
