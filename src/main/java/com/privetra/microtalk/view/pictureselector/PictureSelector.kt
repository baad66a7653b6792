package com.privetra.microtalk.view.pictureselector

import android.app.Activity
import android.content.Intent

/**
 * Picks a picture with the camera or from the system picker (PictureSelectActivity) and hands it
 * back to the activity's onActivityResult under requestCode: the extra PICTURE_RESULT holds a
 * PictureBean (of beanClass, which has a constructor taking the path) whose path is the saved file.
 */
class PictureSelector @JvmOverloads constructor(
    private val activity: Activity, private val requestCode: Int,
    private val beanClass: Class<out PictureBean> = PictureBean::class.java
) {

    companion object {
        const val PICTURE_RESULT = "picture_result"

        @JvmStatic
        fun create(activity: Activity, requestCode: Int) = PictureSelector(activity, requestCode)
    }

    /**
     * crop: cut the picture to ratioX:ratioY and scale it to width x height; otherwise it is only
     * scaled to fit in width x height.
     */
    fun selectPicture(crop: Boolean, width: Int, height: Int, ratioX: Int, ratioY: Int) {
        val intent = Intent(activity, PictureSelectActivity::class.java)
            .putExtra(PictureSelectActivity.CROP, crop)
            .putExtra(PictureSelectActivity.WIDTH, width)
            .putExtra(PictureSelectActivity.HEIGHT, height)
            .putExtra(PictureSelectActivity.RATIO_X, ratioX)
            .putExtra(PictureSelectActivity.RATIO_Y, ratioY)
            .putExtra(PictureSelectActivity.BEAN, beanClass)
        activity.startActivityForResult(intent, requestCode)
    }
}
