/*
 * Shows the privacy policy page in a WebView under a white status bar with dark icons. Navigation
 * stays inside the view, and MobclickAgent timing follows resume and pause.
 */
package com.valbevio.dkzxj.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valbevio.dkzxj.R;
import com.valbevio.dkzxj.http.HttpRequester;
import com.valbevio.rcdk.activity.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class PrivacyActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_privacy_policy_h5);

        webView = (WebView) findViewById(R.id.webview);
        // Each link is loaded into this same view; returning false keeps navigation inside the app
        // rather than handing it to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }
        });
        // Clearing the cache, disk files included, makes the policy load fresh each time the
        // screen opens.
        webView.clearCache(true);
        // The address is passed through HttpRequester.serverUrl before loading.
        webView.loadUrl(HttpRequester.serverUrl("https://privacy.example/pay-service/private/privacy_mrjh.html"));
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // setStatusBarColor exists only from API 21, so older devices keep their default status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            View decorView = window.getDecorView();
            //两个 flag 要结合使用，表示让应用的主体内容占用系统状态栏的空间
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            // The translucent flag must be cleared and system-bar backgrounds enabled, or the
            // status bar color set below is not drawn.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.WHITE);
        }
    }

    /**
     * Only delegates, so back and other keys keep the default behaviour.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the call in onPause so that each visible span is timed.
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);          //统计时长
    }
}
