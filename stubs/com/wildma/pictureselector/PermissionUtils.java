/*
 * Stand-in for the wildma PictureSelector library's PermissionUtils (com.wildma.pictureselector).
 */
package com.wildma.pictureselector;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionUtils {

    /**
     * Only checks: true when the activity holds every one of the permissions. Nothing is asked
     * for here (the picker asks for the camera when it is chosen), so requestCode goes unused.
     */
    public static boolean checkPermissionOnly(Activity activity, int requestCode, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
