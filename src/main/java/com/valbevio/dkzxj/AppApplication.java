package com.valbevio.dkzxj;

import android.app.Application;

import com.privetra.microtalk.core.MicroTalk;

/**
 * The manifest's application: keeps itself for {@link #shareApplication()} and writes the timer
 * defaults on first run.
 */
public class AppApplication extends Application {

    private static AppApplication instance;

    public static AppApplication shareApplication() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ShareData.init(this);
        MicroTalk.INSTANCE.init(this, 3); // the app's id, as LogoActivity sends it to checkConfigV2
    }
}
