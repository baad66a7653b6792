package com.privetra.microtalk.scheduler

import android.os.Handler
import android.os.Looper

object Scheduler {
    /** Runs block on the main thread after ms milliseconds. */
    fun delay(block: () -> Unit, ms: Long) {
        Handler(Looper.getMainLooper()).postDelayed(block, ms)
    }
}
