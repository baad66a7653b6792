package com.valbevio.rcdk.view;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that tells a click from a repeat: a click less than MIN_CLICK_DELAY_TIME after
 * the last accepted one goes to onFastClick, any other to onSingleClick.
 */
public abstract class CustomClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_DELAY_TIME = 500;

    private long mLastClickTime = -MIN_CLICK_DELAY_TIME;

    @Override
    public void onClick(View v) {
        long time = SystemClock.uptimeMillis();
        if (time - mLastClickTime >= MIN_CLICK_DELAY_TIME) {
            mLastClickTime = time;
            onSingleClick();
        } else {
            onFastClick();
        }
    }

    protected abstract void onSingleClick();

    protected abstract void onFastClick();
}
