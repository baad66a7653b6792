package com.valbevio.rcdk.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.valbevio.dkzxj.R;

/**
 * Short sound effects on a SoundPool. init loads them in order, so the first (the check-in sound)
 * has sound id 1.
 */
public class SoundPlayUtils {

    private static SoundPool sSoundPool;

    public static void init(Context context) {
        if (sSoundPool != null) {
            return;
        }
        sSoundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
        sSoundPool.load(context.getApplicationContext(), R.raw.click_sound, 1);
    }

    /**
     * Plays the sound with this id once; nothing plays before init.
     */
    public static void play(int soundId) {
        if (sSoundPool != null) {
            sSoundPool.play(soundId, 1, 1, 0, 0, 1);
        }
    }
}
