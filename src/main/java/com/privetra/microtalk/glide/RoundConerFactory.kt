package com.privetra.microtalk.glide

import android.content.Context
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.privetra.microtalk.R
import com.privetra.microtalk.utils.SystemUtils

/** Glide options for avatars: cut to fill, with rounded corners, grey until loaded. */
object RoundConerFactory {
    fun getRoundOptions(context: Context): RequestOptions =
        RequestOptions().transform(CenterCrop(), RoundedCorners(SystemUtils.getScaleSize(context, 8)))
            .placeholder(R.color.microtalk_head_placeholder)
            .error(R.color.microtalk_head_placeholder)
}
