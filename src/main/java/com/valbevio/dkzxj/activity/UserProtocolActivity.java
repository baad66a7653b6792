/*
 * Displays the user agreement by reading the asset user_protocol.txt, decoding it as UTF-8 and
 * setting it on a TextView. The back button finishes the activity, and a black status bar is
 * applied once the window is attached.
 */
package com.valbevio.dkzxj.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.valbevio.dkzxj.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * Description: 用户协议
 */
public class UserProtocolActivity extends com.valbevio.rcdk.activity.BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_protocol);
        TextView tv = (TextView) findViewById(R.id.policy_content);
        View backView = findViewById(R.id.backbtn);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String language = this.getResources().getConfiguration().locale.getCountry();
        language = language.toUpperCase();
        InputStream is;
        try {
                is = UserProtocolActivity.this.getAssets().open("user_protocol.txt");
            // The buffer is sized from available() and filled by one read; on IOException the
            // stack trace is printed and the TextView keeps whatever text the layout gives it.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String inputResult = new String(buffer, "utf8");
            tv.setText(inputResult);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        setWindowBlackStatusBarColor();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }
}
