/*
 * Stand-in for Huawei's account kit (not served by a registry here): what a sign-in asks for.
 */
package com.huawei.hms.support.account.request;

public class AccountAuthParams {

    public static final AccountAuthParams DEFAULT_AUTH_REQUEST_PARAM = new AccountAuthParams(false);

    private final boolean mEmail;

    AccountAuthParams(boolean email) {
        mEmail = email;
    }

    public boolean isEmailRequested() {
        return mEmail;
    }
}
