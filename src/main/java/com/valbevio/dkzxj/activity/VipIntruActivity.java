/*
 * Shows the membership introduction page in a WebView, keeping link clicks inside the view and
 * clearing the cache before the load. Once attached to a window on Lollipop or newer, it draws
 * under a transparent status bar with dark icons. It also reports each resume and pause to the
 * analytics agent.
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

/**
 * Description: 会员介绍
 */
public class VipIntruActivity extends Activity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy_h5);

        //访问h5页面
        webView = (WebView) findViewById(R.id.webview);
        //设置默认点击链接本应用打开
        webView.setWebViewClient(new WebViewClient() {

            // Loads the link in this view and returns false, which also leaves the navigation to
            // the WebView itself.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }
        });

        // Passing true also removes disk-cached files, so the page and its resources are fetched
        // from the network.
        webView.clearCache(true);
        webView.loadUrl(HttpRequester.serverUrl("http://pay.example/pay-service/private/vip_mrjh.html"));
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = getWindow();
            int option1 = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            int option2 = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            // LAYOUT_STABLE with LAYOUT_FULLSCREEN lets the content draw behind the status bar;
            // LIGHT_STATUS_BAR asks for dark icons over the transparent bar.
            int option3 = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            w.getDecorView().setSystemUiVisibility(option1 | option2 | option3);
            // The translucent flag has to be cleared and system bar backgrounds drawn for
            // setStatusBarColor to take effect.
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause call below so the analytics session for this screen is timed.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
