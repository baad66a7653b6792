/*
 * The same privacy page screen as PrivacyActivity, but it extends plain Activity rather than
 * BaseActivity and loads the address with the http scheme. The status bar is set transparent, so
 * the layout drawn beneath it shows through.
 */
package com.valbevio.dkzxj.activity;

import android.app.Activity;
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
import com.umeng.analytics.MobclickAgent;

public class PrivacyHWActivity extends Activity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_privacy_policy_h5);

        webView = (WebView) findViewById(R.id.webview);
        // Loading every link in this view and returning false keeps the user inside the screen.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }
        });
        // Clearing the cache, disk included, forces the page to be fetched again on each open.
        webView.clearCache(true);
        webView.loadUrl(HttpRequester.serverUrl("http://privacy.example/pay-service/private/privacy_mrjh.html"));
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The status bar color calls need API 21 or later; below that the window is left
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            View decorView = window.getDecorView();
            //两个 flag 要结合使用，表示让应用的主体内容占用系统状态栏的空间
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            // Clearing translucency and enabling bar backgrounds lets the transparent color apply
            // over the full-screen layout.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Pure delegation, so key handling matches the default Activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Matches onPause so MobclickAgent measures time on this screen.
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);          //统计时长
    }
}
