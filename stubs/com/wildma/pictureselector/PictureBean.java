/*
 * Stand-in for the wildma PictureSelector library's result (com.wildma.pictureselector.PictureBean):
 * the project's PictureBean under this package's name, so that it parcels as itself.
 */
package com.wildma.pictureselector;

import android.os.Parcel;
import android.os.Parcelable;

public class PictureBean extends com.privetra.microtalk.view.pictureselector.PictureBean {

    public PictureBean(String path) {
        super(path);
    }

    public static final Parcelable.Creator<PictureBean> CREATOR = new Parcelable.Creator<PictureBean>() {
        @Override
        public PictureBean createFromParcel(Parcel source) {
            return new PictureBean(source.readString());
        }

        @Override
        public PictureBean[] newArray(int size) {
            return new PictureBean[size];
        }
    };
}
