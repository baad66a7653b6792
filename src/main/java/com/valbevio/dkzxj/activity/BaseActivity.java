package com.valbevio.dkzxj.activity;

import android.app.Activity;

/**
 * The rcdk BaseActivity (analytics, status bar helpers) plus a status bar of a given colour.
 */
public class BaseActivity extends com.valbevio.rcdk.activity.BaseActivity {

    /**
     * Colours the status bar with the colour resource colorRes; the bar then keeps that colour
     * instead of the transparent one set when the window attaches.
     */
    public void setWindowStatusBarColor(Activity activity, int colorRes) {
        hideStatebar = false;
        StatusBarUtils.setStatusBarColor(activity, colorRes);
    }
}
