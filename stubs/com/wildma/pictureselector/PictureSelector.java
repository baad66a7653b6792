/*
 * Stand-in for the wildma PictureSelector library (com.wildma.pictureselector; not served by a
 * registry here): hands on to the project's own picker, com.privetra.microtalk.view.pictureselector,
 * which answers with this package's PictureBean.
 */
package com.wildma.pictureselector;

import android.app.Activity;

public class PictureSelector {

    private final com.privetra.microtalk.view.pictureselector.PictureSelector selector;

    private PictureSelector(Activity activity, int requestCode) {
        selector = new com.privetra.microtalk.view.pictureselector.PictureSelector(activity, requestCode, PictureBean.class);
    }

    public static PictureSelector create(Activity activity, int requestCode) {
        return new PictureSelector(activity, requestCode);
    }

    public void selectPicture(boolean cropEnabled, int cropWidth, int cropHeight, int ratioWidth, int ratioHeight) {
        selector.selectPicture(cropEnabled, cropWidth, cropHeight, ratioWidth, ratioHeight);
    }
}
