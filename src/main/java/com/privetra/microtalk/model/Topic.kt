package com.privetra.microtalk.model

import java.io.Serializable

/**
 * A topic (post) as the server sends it; the user search lists its rows in this shape too.
 * visibility: 0 public, 1 people the author follows, 2 the author's followers, 3 the author only.
 */
data class Topic(
    var topic_id: Int = 0,
    var topic_name: String? = null,
    var content: String? = null,
    var user_id: String? = null,
    var user_name: String? = null,
    var head_img: String? = null,
    var sex: Int = 0,
    var create_time: String? = null,
    var visibility: Int = 0,
    var reply_total: Int = 0,
    var like_total: Int = 0,
    var self_like: Int = 0,
    var images: List<String> = ArrayList()
) : Serializable
