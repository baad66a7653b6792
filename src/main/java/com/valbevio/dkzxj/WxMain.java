package com.valbevio.dkzxj;

import android.text.TextUtils;

import com.valbevio.dkzxj.model.User;

/**
 * The account hub: who is logged in, and the state of a running log-in.
 */
public class WxMain {

    /**
     * ShareData key of the logged-in user's id (written by the log-in paths).
     */
    static final String KEY_UID = "uid";

    /**
     * Set when a log-in was started and when it succeeded; LoginActivity reads them on resume.
     */
    public static boolean isLoginStart = false;
    public static boolean isLoginSuccess = false;

    /**
     * The logged-in user's id, or null when logged out. null is what Database stores and reads as
     * "no user" for targets, clicks and time counts, so data made while logged out can be found
     * and later adopted by signDataToUser.
     */
    public static String getUID() {
        String uid = ShareData.getString(AppApplication.shareApplication(), KEY_UID);
        return TextUtils.isEmpty(uid) ? null : uid;
    }

    /**
     * True while a user is logged in.
     */
    public static boolean hasRegister() {
        return !TextUtils.isEmpty(getUID());
    }

    public static void resetLoginState() {
        isLoginStart = false;
        isLoginSuccess = false;
    }

    /**
     * Forgets the logged-in user: the stored id and head image, the VIP flag and the first-sync
     * mark (the next user restores from the server again).
     */
    public static void logout() {
        AppApplication context = AppApplication.shareApplication();
        ShareData.put(context, KEY_UID, "");
        Tools.putHeadImg(context, "");
        Tools.putIsVip(false);
        ShareData.put(context, Tools.KEY_SYNCED, 0);
        User user = User.getUserInfo();
        if (user != null) {
            user.setUid("");
        }
        resetLoginState();
    }
}
