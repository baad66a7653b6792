package com.privetra.microtalk.model

/** A user's profile; isFollowed is 1 when the viewer follows this user. */
data class User(
    var user_id: String? = null,
    var user_name: String? = null,
    var head_img: String? = null,
    var sex: Int = 0,
    var isFollowed: Int = 0,
    var follow_total: Int = 0,
    var be_follow_total: Int = 0
)
