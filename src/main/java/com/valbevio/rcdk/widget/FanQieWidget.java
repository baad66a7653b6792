/*
 * Receives broadcasts and ignores them, since onReceive has an empty body.
 */
package com.valbevio.rcdk.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class FanQieWidget extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent mIntent) {
    }
}
