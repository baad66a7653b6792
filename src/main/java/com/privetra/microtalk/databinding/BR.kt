package com.privetra.microtalk.databinding

/** Ids of the bound variables (0 is "all", as in generated code). */
object BR {
    const val _all = 0
    const val vm = 1
    val names = listOf("_all", "vm")
}
