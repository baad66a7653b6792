/*
 * A reply as the server sends it. Every field has a default, so Kotlin gives the class a no-arg
 * constructor, and it is Serializable.
 */
package com.privetra.microtalk.model

import java.io.Serializable

data class Reply(
    var reply_id: Int = 0,
    var topic_id: Int = 0,
    var user_id: String? = null,
    var user_name: String? = null,
    var head_img: String? = null,
    var content: String? = null,
    var create_time: String? = null
) : Serializable
