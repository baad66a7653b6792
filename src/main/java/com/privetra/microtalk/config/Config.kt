/*
 * Holds app-wide constants in nested objects: the server address, page size, notification type
 * strings, response codes, shared-storage keys, button and sex codes, and intent extra names.
 */
package com.privetra.microtalk.config

object Config {

    object NETWORK {
        val BASE_URL: String = "http://192.168.0.3:8989/microtalk/"
    }


    object PAGE {
        val PAGESIZE: Int = 10
    }

    object NOTIFICATIOIN {
        val TYPE_REPLY = "reply"
        val TYPE_FOLLOW = "follow"
    }

    /**
     * Status codes passed as the first callback argument by code such as MicroTalk.addTopic, which
     * reports ERROR when it rejects input.
     */
    object RESP {
        val OK: Int = 0
        var ERROR: Int = 1
        var NO_MORE: Int = 2
    }

    object SHAREDATA {
        val NAME = "micro_talk_sp_name"

        val USER = "micro_talk_user"
        val HEADIMG = "micro_talk_headimg"
        val APPID = "micro_talk_appid"
    }

    object BUTTON {
        val CONFIRM = 0
        var CANCEL = 1
    }

    object SEX {
        val MAN = 0
        val WOMAN = 1
    }

    object INTENT {

        val TOPIC_DATA = "topic_data"
        val REPLY_DATA = "reply_data"
        val USER_DATA = "user_data"
        val TOPIC_VISIBILITY = "topic_visibility"
    }
}
