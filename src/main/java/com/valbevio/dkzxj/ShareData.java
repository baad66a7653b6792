/*
 * Keeps int, long and string settings in one private preferences file named "easySender", each put
 * writing one key and committing it at once. init seeds the timer, rest, screen-on and vibrate
 * defaults a single time. It checks the KYE_FIRST_INIT flag, which reads as 0 while absent, and
 * sets it to 1 only after the other defaults. Every getter falls back to 0, an empty string, or
 * the default the caller passes when a key is missing.
 */
package com.valbevio.dkzxj;

import android.content.Context;
import android.content.SharedPreferences;

public class ShareData {

    static String KYE_FIRST_INIT = "KYE_FIRST_INIT";

    public static void init(Context context){
        // The flag is written last, so if the process stops partway through, the next call sees 0
        // and writes every default again.
        if(getInt(context, KYE_FIRST_INIT) == 0) {
            put(context, "LAST_ZZ_TIME", 1500000);//默认时间25分钟
            put(context, "LAST_COUNTTIME", 1500000);//默认时间25分钟
            put(context, "LAST_REST_TIME", 300000);//默认休息时间5分钟
            put(context, "KEY_IS_KEEP_SCREENON", 1);//默认保持屏幕
            put(context, "KEY_IS_VIBRATE", 1);//默认震动
            put(context, KYE_FIRST_INIT, 1);
        }
    }


    /**
     * commit writes to disk before it returns, so this blocks the calling thread for the write.
     */
    public static void put(Context context, String key, int value) {
        final SharedPreferences shared_preference = context.getSharedPreferences("easySender", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = shared_preference.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static int getInt(Context context, String key) {
        final SharedPreferences shared_preference = context.getSharedPreferences("easySender", Context.MODE_PRIVATE);
        return shared_preference.getInt(key, 0);
    }

    /**
     * A missing key returns defaluV instead of 0, so a caller passing a nonzero default can tell
     * an absent key from a stored 0.
     */
    public static int getInt(Context context, String key, int defaluV) {
        final SharedPreferences shared_preference = context.getSharedPreferences("easySender", Context.MODE_PRIVATE);
        return shared_preference.getInt(key, defaluV);
    }

    public static void put(Context context, String key, long value) {
        final SharedPreferences shared_preference = context.getSharedPreferences("easySender", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = shared_preference.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static long getLong(Context context, String key) {
        final SharedPreferences shared_preference = context.getSharedPreferences("easySender", Context.MODE_PRIVATE);
        return shared_preference.getLong(key, 0);
    }

    public static void put(Context context, String key, String value) {
        final SharedPreferences shared_preference = context.getSharedPreferences("easySender", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = shared_preference.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getString(Context context, String key) {
        final SharedPreferences shared_preference = context.getSharedPreferences("easySender", Context.MODE_PRIVATE);
        return shared_preference.getString(key, "");
    }

}
