/*
 * Shows the sign-in screen, where both login buttons stay blocked until the agreement box is
 * checked, and then starts either the Huawei account flow or WxMain.login. The Huawei path first
 * tries a silent sign-in and, on an ApiException, falls back to the sign-in screen started for
 * result. Both branches pass the account's display name, avatar and union id to postUserInfo,
 * which posts them on a worker thread, stores the returned User and broadcasts "refresh_user".
 * mDataChangedBroad handles that broadcast off the main thread: it refreshes VIP state, local data
 * and the head image, broadcasts "refresh_data", dismisses the progress dialog and finishes the
 * activity.
 */
package com.valbevio.rcdk.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.privetra.microtalk.core.MicroTalk;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.mixiaoxiao.smoothcompoundbutton.SmoothCheckBox;
import com.valbevio.dkzxj.LogUtils;
import com.valbevio.dkzxj.R;
import com.valbevio.dkzxj.ShareData;
import com.valbevio.dkzxj.SystemUtils;
import com.valbevio.dkzxj.ToastUtils;
import com.valbevio.dkzxj.Tools;
import com.valbevio.dkzxj.WxMain;
import com.valbevio.dkzxj.activity.PrivacyActivity;
import com.valbevio.dkzxj.activity.UserProtocolActivity;
import com.valbevio.dkzxj.http.HttpRequester;
import com.valbevio.dkzxj.model.User;
import com.valbevio.dkzxj.view.ProgressDialog;
import com.valbevio.rcdk.database.Database;
import com.valbevio.rcdk.sync.SyncUtils;
import com.valbevio.rcdk.utils.AlkLruCache;
import com.valbevio.rcdk.utils.ExceptionUtils;
import com.valbevio.rcdk.view.CommonTitleView;

import java.util.HashMap;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "Account";
    /**
     * Shown when a login starts; it is created near the end of onCreate, so the click handlers
     * that show it rely on running only after onCreate returns.
     */
    ProgressDialog mDialog;

    @BindView(R.id.titlebar)
    CommonTitleView mTitleBar;

    /**
     * 微信登录按钮
     */
    @BindView(R.id.wechat_layout)
    View mWechatLogin;

    /**
     * 用户协议
     */
    @BindView(R.id.user_protocol)
    View mUserProtocol;

    /**
     * 隐私政策
     */
    @BindView(R.id.privacy_btn)
    View mPrivacyBtn;

    @BindView(R.id.tips1)
    View mTips1;

    @BindView(R.id.tips2)
    TextView mTips2;

    /**
     * 同意用户协议
     */
    @BindView(R.id.agree)
    SmoothCheckBox mAgree;

    /**
     * 同意用户协议区域
     */
    @BindView(R.id.agree_layout)
    View mAgreeLayout;

    private View mBack;
    private RecyclerView mListView;
    /**
     * Created while the activity is constructed on the main thread, so it posts to the main
     * looper; closeDialog goes through it so worker threads can dismiss the dialog.
     */
    Handler mHandler = new Handler();

    /**
     * Ties the sign-in screen's result back to onActivityResult.
     */
    private static final int REQUEST_CODE_SIGN_IN = 1000;
    private AccountAuthService mAuthService;
    private AccountAuthParams mAuthParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        mTitleBar.setLeftResource(R.drawable.btn_back);
        mTitleBar.setTranslateBg(true);
        mTitleBar.setCLickListener(() -> LoginActivity.this.finish(), null);
        mPrivacyBtn.setOnClickListener(v -> {
            startActivity(new Intent(this, PrivacyActivity.class));
        });

        mTips2.setText(SystemUtils.getMetaData(this, "appname"));
        mUserProtocol.setOnClickListener(v -> {
            startActivity(new Intent(this, UserProtocolActivity.class));
        });

        // The Huawei button is hidden unless the reported market is "huawei", ignoring case.
        if (!SystemUtils.getMarket(this).equalsIgnoreCase("huawei")) {
            findViewById(R.id.HuaweiIdAuthButton).setVisibility(View.GONE);
        }

        findViewById(R.id.HuaweiIdAuthButton).setOnClickListener(v -> {
            // Both login buttons require the agreement box to be checked; otherwise a toast asks
            // for agreement and no dialog is shown.
            if (mAgree.isChecked()) {
                mDialog.show();
                doHuaweiLogin();
            } else {
                ToastUtils.showToast(this, "请先同意用户协议和隐私政策");
            }
        });

        mWechatLogin.setOnClickListener(v -> {
            if (mAgree.isChecked()) {
                mDialog.show();
                WxMain.login(this);
            } else {
                ToastUtils.showToast(this, "请先同意用户协议和隐私政策");
            }
        });

        IntentFilter inf = new IntentFilter();
        inf.addAction("refresh_user");
        inf.setPriority(100);
        // Registered here and unregistered in onDestroy; the two calls must stay paired, or
        // unregisterReceiver throws for a receiver that was never registered.
        registerReceiver(mDataChangedBroad, inf);

        mAgreeLayout.setOnClickListener(this);
        mDialog = ProgressDialog.createDialog(this);
        // The box ignores taps itself, so its state flips only through mAgreeLayout's click in
        // onClick.
        mAgree.setClickable(false);
        setWindowBlackStatusBarColor();
    }

    /**
     * Completes a login once the user is stored; the work runs on a new thread because it touches
     * the database and the image cache, and it ends by finishing the activity.
     */
    BroadcastReceiver mDataChangedBroad = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("refresh_user")) {
                new Thread() {
                    @Override
                    public void run() {
                        MicroTalk.INSTANCE.notifyLogin();
                        User userInfo = User.getUserInfo();
                        // The VIP flag is stored before the check below, so SyncUtils.start runs
                        // only for a VIP user.
                        Tools.putIsVip(userInfo.isVip());
                        LogUtils.d("login userInfo = " + userInfo);
                        Database.getInstance(context).signDataToUser(WxMain.getUID());
                        if (Tools.isVip()) {
                            SyncUtils.start(LoginActivity.this, false);
                        }
                        // Clearing happens before the new head image is stored and cached in the
                        // next two steps.
                        AlkLruCache.clear();
                        Tools.putHeadImg(context, userInfo.getHeadImg());
                        Tools.cahceHeadImage(userInfo.getHeadImg(), true);
                        // Tells other screens to reload, then dismisses the dialog through the
                        // main-thread handler and closes this screen.
                        sendBroadcast(new Intent("refresh_data"));
                        closeDialog();
                        finish();
                    }
                }.start();
            }
        }
    };

    /**
     * Builds a fresh auth service with the default request plus email on each call; it is kept in
     * mAuthService because the failure listener needs it for getSignInIntent.
     */
    private void doHuaweiLogin() {
        mAuthParam = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM).setEmail().createParams();
        mAuthService = AccountAuthManager.getService(LoginActivity.this, mAuthParam);

        // Silent sign-in returns an account without any UI when the app is already authorised;
        // otherwise the failure listener opens the sign-in screen.
        Task<AuthAccount> task = mAuthService.silentSignIn();
        task.addOnSuccessListener(new OnSuccessListener<AuthAccount>() {
            @Override
            public void onSuccess(AuthAccount authAccount) {
                // 获取帐号信息成功，处理authAccount对象
                LogUtils.d("doHuaweiLogin onSuccess : " + authAccount.toString());
                postUserInfo(authAccount.getDisplayName(), authAccount.getAvatarUri().toString(), authAccount.getUnionId());
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                LogUtils.d("doHuaweiLogin failed : " + ExceptionUtils.getStackTraceAsString(e));
                // Only an ApiException leads to the interactive sign-in; other exceptions are only
                // logged.
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    // 登录失败，弹出登录界面，用户完成登录
                    Intent intent = mAuthService.getSignInIntent();
                    intent.putExtra("intent.extra.isfullscreen", true);
                    // The result comes back through onActivityResult under REQUEST_CODE_SIGN_IN.
                    startActivityForResult(intent, REQUEST_CODE_SIGN_IN);
                }
            }
        });
    }

    /**
     * Revokes the app's authorisation through a freshly built auth service and only logs the
     * outcome.
     */
    private void cancelAuthorization() {
        mAuthParam = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM).setEmail().createParams();
        mAuthService = AccountAuthManager.getService(LoginActivity.this, mAuthParam);
        Task<Void> task = mAuthService.cancelAuthorization();
        task.addOnSuccessListener(new OnSuccessListener<Void>() {

            @Override
            public void onSuccess(Void aVoid) {
                LogUtils.d("doHuaweiLogin cancelAuthorization success");
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                LogUtils.d("doHuaweiLogin cancelAuthorization failure:" + e.getClass().getSimpleName());
            }
        });
    }

    /**
     * Runs on a worker thread because the HTTP post blocks; the map sends type "huawei" with the
     * union id as userId, and the response body is parsed straight into a User.
     */
    public void postUserInfo(String displayName, String headImg, String unionId) {
        new Thread(() -> {
            HttpRequester http = new HttpRequester();
            HashMap map = new HashMap<>();
            try {
                map.put("type", "huawei");
                map.put("userId", unionId);
                map.put("userName", displayName);
                map.put("headImage", headImg);
                User user = JSONObject.parseObject(http.sendPost("https://service.example/pay-service/wxapp/postUserInfo", map, null).content, User.class);
                // The uid and the User are saved before the broadcast, so mDataChangedBroad reads
                // the new user through User.getUserInfo.
                ShareData.put(this, "uid", user.getUid());
                User.setUserInfo(user);
                LogUtils.d("doHuaweiLogin postUserInfo success : :" + JSON.toJSONString(user));
                sendBroadcast(new Intent("refresh_user"));
            } catch (Exception e) {
                LogUtils.d("doHuaweiLogin postUserInfo : " + ExceptionUtils.getStackTraceAsString(e));
                e.printStackTrace();
                closeDialog();
                runOnUiThread(() -> ToastUtils.showToast(this, "登录失败"));
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are ignored here.
        if (requestCode == REQUEST_CODE_SIGN_IN) {
            LogUtils.d("doHuaweiLogin onActivitResult of sigInInIntent, request code: " + REQUEST_CODE_SIGN_IN);
            Task<AuthAccount> authAccountTask = AccountAuthManager.parseAuthResultFromIntent(data);
            if (authAccountTask.isSuccessful()) {
                // 登录成功
                AuthAccount authAccount = authAccountTask.getResult();
                postUserInfo(authAccount.getDisplayName(), authAccount.getAvatarUri().toString(), authAccount.getUnionId());
            } else {
                // signed nobody in: the progress dialog would stay up and swallow every key
                closeDialog();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On return from a WxMain login that started but did not succeed, the dialog is dismissed;
        // resetLoginState then runs on every resume.
        if (WxMain.isLoginStart && !WxMain.isLoginSuccess) {
            closeDialog();
        }
        WxMain.resetLoginState();
    }

    /**
     * Callable from any thread because the dismiss is posted to mHandler; the null check covers a
     * call before onCreate has created the dialog.
     */
    void closeDialog() {
        mHandler.post(() -> {
            ProgressDialog dialog = mDialog;
            if (dialog != null) {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mDataChangedBroad);
    }

    @Override
    public void onClick(View v) {
        if (v == mBack) {
            LoginActivity.this.finish();
        } else if (v == mAgreeLayout) {
            // Toggles the box by hand, because setClickable(false) in onCreate stops it from
            // handling taps itself.
            mAgree.setChecked(!mAgree.isChecked());
        }
    }
}
