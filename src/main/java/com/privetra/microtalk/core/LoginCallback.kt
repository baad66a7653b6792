package com.privetra.microtalk.core

/**
 * The host app's log-in screen, run by MicroTalk.triggerLogin when the community needs a user.
 */
interface LoginCallback {
    fun onResult()
}
