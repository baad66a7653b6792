package com.valbevio.dkzxj;

import android.app.Application;

import com.privetra.microtalk.core.MicroTalk;
import com.valbevio.rcdk.utils.SoundPlayUtils;

/**
 * The manifest's application: keeps itself for {@link #shareApplication()}, writes the timer
 * defaults on first run, prepares analytics (collected only after the privacy policy is accepted)
 * and loads the sound effects.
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
        Analytics.preInit(this);
        SoundPlayUtils.init(this);
        MicroTalk.INSTANCE.init(this, 3); // the app's id, as LogoActivity sends it to checkConfigV2
    }
}
