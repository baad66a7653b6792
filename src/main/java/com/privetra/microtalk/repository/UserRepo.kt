/*
 * Reads the stored user id and avatar from ShareData on each call. Both are null until they are
 * saved.
 */
package com.privetra.microtalk.repository

import com.privetra.microtalk.config.Config
import com.privetra.microtalk.database.ShareData

/** The community user set by MicroTalk.init. */
object UserRepo {
    fun userId(): String? = ShareData.get(Config.SHAREDATA.USER)

    fun headImg(): String? = ShareData.get(Config.SHAREDATA.HEADIMG)
}
