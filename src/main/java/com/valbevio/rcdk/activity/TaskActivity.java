/*
 * Shows a screen whose content area holds an AdFragment. onCreate sets the layout and a
 * transparent status bar, then addFragment puts a new fragment into the R.id.fragment container.
 */
package com.valbevio.rcdk.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.valbevio.dkzxj.LogUtils;
import com.valbevio.dkzxj.R;
import com.valbevio.dkzxj.activity.AdFragment;
import com.valbevio.dkzxj.activity.StatusBarUtils;

public class TaskActivity extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.rcdk_activity_task);

        LogUtils.d("TaskActivity onCreate");


        StatusBarUtils.transparencyBar(this);

        addFragment();
    }

    private void addFragment() {

        AdFragment fragment = new AdFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace removes any fragment already in the container, so it ends up holding only this
        // one. commit is scheduled rather than run at once, so the fragment attaches after
        // onCreate returns.
        transaction.replace(R.id.fragment, fragment);
        transaction.commit();
    }


}
