/*
 * Sets the activity_test layout when the activity is created and does nothing more with it.
 */
package com.valbevio.rcdk.activity;

import android.os.Bundle;
import android.view.ViewStub;

import androidx.appcompat.app.AppCompatActivity;

import com.valbevio.dkzxj.R;

public class TestActivity extends AppCompatActivity {

    private ViewStub viewStub;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_test);

        getSupportFragmentManager();
    }
}
