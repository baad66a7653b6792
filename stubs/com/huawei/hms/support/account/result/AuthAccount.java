/*
 * Stand-in for Huawei's account kit (not served by a registry here): a signed-in account. The
 * stand-in service signs nobody in, so it never hands one out.
 */
package com.huawei.hms.support.account.result;

import android.net.Uri;

public class AuthAccount {

    private final String mDisplayName;
    private final Uri mAvatarUri;
    private final String mUnionId;

    public AuthAccount(String displayName, Uri avatarUri, String unionId) {
        mDisplayName = displayName;
        mAvatarUri = avatarUri;
        mUnionId = unionId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public Uri getAvatarUri() {
        return mAvatarUri;
    }

    public String getUnionId() {
        return mUnionId;
    }
}
