/*
 * Tells whether a runtime permission is granted by comparing ContextCompat's answer with
 * PERMISSION_GRANTED; it only checks and never asks the user.
 */
package com.valbevio.dkzxj;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionUtils {

    /**
     * True when the permission is granted.
     */
    public static boolean checkPermission(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
