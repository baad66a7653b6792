/*
 * Sends debug and info messages to the platform log under one shared tag, so all of the app's log
 * lines can be filtered together.
 */
package com.valbevio.dkzxj;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "dkzxj";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
