/*
 * Stateless platform helpers that convert sizes, read the screen, network and manifest meta-data,
 * blend colours, and toggle the soft keyboard and the keep-screen-on flag. The meta-data readers
 * share one lookup that turns a missing package or missing meta-data into an empty Bundle, so
 * callers get null or 0 instead of an exception.
 */
package com.valbevio.dkzxj;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public class SystemUtils {

    /**
     * dp to pixels, rounded.
     */
    public static int getScaleSize(Context context, int dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 5 dp at density 1.5 is 7.5,
        // plus 0.5 gives 8.0, which casts to 8.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null ConnectivityManager counts as no active network, so the method reports false
        // instead of throwing.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private static Bundle getMetaDataBundle(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares none, and the empty Bundle lets the
            // readers below call get without null checks.
            return info.metaData == null ? new Bundle() : info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }

    /**
     * The application's meta-data value as text, or null when it is absent.
     */
    public static String getMetaData(Context context, String key) {
        Object value = getMetaDataBundle(context).get(key);
        return value == null ? null : value.toString();
    }

    /**
     * A numeric meta-data value; 0 when absent.
     */
    public static int getMetaDataInt(Context context, String key) {
        // Bundle.getInt also falls back to 0 when the value is stored with another type, such as a
        // string.
        return getMetaDataBundle(context).getInt(key);
    }

    /**
     * The distribution channel (meta-data UMENG_CHANNEL), e.g. "huawei".
     */
    public static String getMarket(Context context) {
        return getMetaData(context, "UMENG_CHANNEL");
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * The colour fraction (0..1) of the way from startColor to endColor, per ARGB channel.
     */
    public static int getCurrentColor(float fraction, int startColor, int endColor) {
        int color = 0;
        // Each 8-bit shift isolates one channel (blue, green, red, then alpha) and interpolates it
        // on its own; at fraction 0.5 from 0x00 to 0xFF it gives (int) 127.5 = 0x7F, so the result
        // is truncated rather than rounded.
        for (int shift = 0; shift < 32; shift += 8) {
            int s = (startColor >>> shift) & 0xff;
            int e = (endColor >>> shift) & 0xff;
            color |= ((int) (s + (e - s) * fraction) & 0xff) << shift;
        }
        return color;
    }

    public static void hideInputMethod(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view's window token tells the input method which window's keyboard to close, so the
        // view must be attached to a window.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(View view) {
        // Focus is requested first because the input method only shows the keyboard for a view
        // that holds input focus.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void keepScreenOn(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static void removeScreenOn(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * A mainland mobile number: 11 digits starting with 13 to 19.
     */
    public static boolean isMobileNO(String number) {
        return number != null && number.matches("1[3-9]\\d{9}");
    }
}
