/*
 * Stand-in for Huawei's account kit (not served by a registry here): builds sign-in parameters from
 * given ones.
 */
package com.huawei.hms.support.account.request;

public class AccountAuthParamsHelper {

    private boolean mEmail;

    public AccountAuthParamsHelper(AccountAuthParams params) {
        mEmail = params.isEmailRequested();
    }

    /** Asks for the account's e-mail address too. */
    public AccountAuthParamsHelper setEmail() {
        mEmail = true;
        return this;
    }

    public AccountAuthParams createParams() {
        return new AccountAuthParams(mEmail);
    }
}
