/*
 * Shows a web page under a title bar: the launching Intent supplies "title" for the header and
 * "url", which goes through HttpRequester.serverUrl before the WebView loads it. The back button
 * only finishes the activity.
 */
package com.valbevio.dkzxj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.valbevio.dkzxj.R;
import com.valbevio.dkzxj.http.HttpRequester;

/**
 * Description: 阅读详情
 */
public class ReadDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.read_detail);

        Intent intent = this.getIntent();
        String title = intent.getStringExtra("title");
        String url = intent.getStringExtra("url");
        WebView webView = (WebView) findViewById(R.id.webview);
        webView.loadUrl(HttpRequester.serverUrl(url));

        TextView titleTxt = (TextView) findViewById(R.id.title);
        titleTxt.setText(title);

        View writeWrap = findViewById(R.id.backbtn);
        writeWrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
