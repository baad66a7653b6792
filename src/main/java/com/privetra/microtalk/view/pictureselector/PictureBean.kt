package com.privetra.microtalk.view.pictureselector

import android.os.Parcel
import android.os.Parcelable

/** The picked picture: the path of the file it was saved to (PictureSelector.PICTURE_RESULT). */
open class PictureBean(val path: String?) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(path)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PictureBean> {
            override fun createFromParcel(source: Parcel) = PictureBean(source.readString())

            override fun newArray(size: Int) = arrayOfNulls<PictureBean>(size)
        }
    }
}
