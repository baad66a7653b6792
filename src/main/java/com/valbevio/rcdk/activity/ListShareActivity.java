/*
 * Shows a server-hosted HTML page of shared items in a full-screen WebView with a transparent
 * status bar. It reuses the layout of the collect screen.
 */
package com.valbevio.rcdk.activity;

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

public class ListShareActivity extends Activity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_share);
        webView = (WebView) findViewById(R.id.webview);
        // Link clicks are loaded in this same WebView instead of opening another app.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }
        });
        // Clearing the cache, including disk files, forces a fresh fetch of the page on each
        // launch.
        webView.clearCache(true);
        // The URL goes through HttpRequester.serverUrl before it is loaded.
        webView.loadUrl(HttpRequester.serverUrl("http://api.example/pay-service/private/list_share.html"));
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // On API 21 and above, content is laid out under a transparent status bar with dark icons
        // from API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            window.getDecorView().setSystemUiVisibility(option);
            //清除透明状态栏标志
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //把状态栏设置为透明色（原先为半透明状态）
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Only delegates, so back closes the screen instead of stepping back through the page history.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
