package com.privetra.microtalk.model

/** The server's answer: code is Config.RESP.OK, ERROR or NO_MORE. */
class Resp<T>(val code: Int = 0, val msg: String? = null, val data: T? = null)
