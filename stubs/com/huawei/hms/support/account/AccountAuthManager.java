/*
 * Stand-in for Huawei's account kit (not served by a registry here). A sign-in service is not
 * rebuilt: this one signs nobody in. Silent sign-in fails with an ApiException (no account has
 * signed in), the sign-in intent has no screen behind it, and its result never holds an account,
 * so callers end in their failure branch. Withdrawing an authorisation that was never given
 * succeeds.
 */
package com.huawei.hms.support.account;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;

public final class AccountAuthManager {

    private AccountAuthManager() {
    }

    public static AccountAuthService getService(Activity activity, AccountAuthParams params) {
        return new AccountAuthService() {
            @Override
            public Task<AuthAccount> silentSignIn() {
                return new Task<>(null, new ApiException("no Huawei ID has signed in"));
            }

            @Override
            public Task<Void> cancelAuthorization() {
                return new Task<>(null, null);
            }

            @Override
            public Intent getSignInIntent() {
                return new Intent("com.huawei.hms.account.SIGN_IN").putExtra("email", params.isEmailRequested());
            }
        };
    }

    public static Task<AuthAccount> parseAuthResultFromIntent(Intent data) {
        return new Task<>(null, new ApiException("the sign-in result holds no account"));
    }
}
