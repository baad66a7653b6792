/*
 * Collects the host user's fields through chained setters, each of which returns the same builder.
 * build() then hands them to MicroTalk.init and passes null for the three values that have no
 * setter.
 */
package com.privetra.microtalk.core

/**
 * Hands the host's user to the community: MicroTalkBuilder.Builder().userName(..).userId(..)...build().
 */
class MicroTalkBuilder {
    private var userId: String? = null
    private var userName: String? = null
    private var headImg: String? = null
    private var showId: String? = null
    /**
     * Stays 0 when sex() is never called.
     */
    private var sex = 0

    fun userId(userId: String?) = apply { this.userId = userId }
    fun userName(userName: String?) = apply { this.userName = userName }
    fun headImg(headImg: String?) = apply { this.headImg = headImg }
    fun showId(showId: String?) = apply { this.showId = showId }
    fun sex(sex: Int) = apply { this.sex = sex }

    fun build() {
        MicroTalk.init(userId, userName, sex, headImg, null, null, null, showId)
    }

    companion object {
        @JvmStatic
        fun Builder() = MicroTalkBuilder()
    }
}
