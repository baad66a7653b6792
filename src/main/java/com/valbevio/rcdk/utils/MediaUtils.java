package com.valbevio.rcdk.utils;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Focus music on MediaPlayer: one player for the music of a running session (playSound, looping
 * until releaseAll) and one for the preview in the music chooser (testSound, until testStop).
 */
public class MediaUtils {

    public interface Callback {
        void onPlay(MediaPlayer player);
    }

    private static MediaPlayer sPlayer;
    private static MediaPlayer sTestPlayer;

    /**
     * Plays the raw sound in a loop at volume 0..100, replacing the one playing; rawRes 0 ("none")
     * plays nothing.
     */
    public static void playSound(Context context, int rawRes, Callback callback, int volume) {
        releaseAll();
        sPlayer = start(context, rawRes, true);
        if (sPlayer != null) {
            sPlayer.setVolume(volume / 100f, volume / 100f);
            callback.onPlay(sPlayer);
        }
    }

    /**
     * Plays the raw sound once as a preview, replacing the previous preview.
     */
    public static void testSound(Context context, int rawRes) {
        testStop();
        sTestPlayer = start(context, rawRes, false);
    }

    public static void testStop() {
        sTestPlayer = release(sTestPlayer);
    }

    public static void releaseAll() {
        sPlayer = release(sPlayer);
        testStop();
    }

    private static MediaPlayer start(Context context, int rawRes, boolean loop) {
        MediaPlayer player = rawRes == 0 ? null : MediaPlayer.create(context.getApplicationContext(), rawRes);
        if (player != null) {
            player.setLooping(loop);
            player.start();
        }
        return player;
    }

    private static MediaPlayer release(MediaPlayer player) {
        if (player != null) {
            player.release();
        }
        return null;
    }
}
