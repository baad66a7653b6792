/*
 * A dialog that shows only a spinner. createDialog makes it non-cancelable, so back presses and
 * outside taps do not close it.
 */
package com.privetra.microtalk.view.dialog

import android.app.Activity
import android.app.Dialog
import android.widget.ProgressBar

/** A spinner that only dismiss() closes. */
class ProgressDialog(context: Activity) : Dialog(context) {
    companion object {
        fun createDialog(context: Activity) = ProgressDialog(context).apply {
            setContentView(ProgressBar(context))
            setCancelable(false)
        }
    }
}
