/*
 * Stand-in for Huawei's account kit (not served by a registry here): the sign-in service of an app.
 */
package com.huawei.hms.support.account.service;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.account.result.AuthAccount;

public interface AccountAuthService {

    /** Signs in without asking the user, with an account that signed in before. */
    Task<AuthAccount> silentSignIn();

    /** Withdraws the app's authorisation. */
    Task<Void> cancelAuthorization();

    /** The intent of the screen where the user signs in; its result goes to AccountAuthManager. */
    Intent getSignInIntent();
}
