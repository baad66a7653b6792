/*
 * Base for the app's fragments. Subclasses supply paySuccess, login, refresh and onShow, and may
 * override refreshTime, which does nothing here. Because the receiver lives only while the
 * fragment has a view, these hooks fire only between onViewCreated and onDestroyView.
 */
package com.valbevio.dkzxj.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * Routes four broadcast actions to subclass hooks. The receiver is registered on the host activity
 * in onViewCreated and unregistered in onDestroyView.
 */
public abstract class BaseFragment extends Fragment {

    BroadcastReceiver mBroad = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter admits only these four actions, so getAction() is non-null here. Matching
            // ignores case.
            if (intent.getAction().equalsIgnoreCase("refresh_user")) {
                refresh();
            } else if (intent.getAction().equalsIgnoreCase("pay_success")) {
                paySuccess();
            } else if (intent.getAction().equalsIgnoreCase("login")) {
                login();
            } else if (intent.getAction().equalsIgnoreCase("refresh_time")) {
                refreshTime();
            }
        }
    };

    protected void refreshTime() {
    }

    protected abstract void paySuccess();

    protected abstract void login();

    protected abstract void refresh();

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //注册一个带标签的广播接收者
        IntentFilter filter = new IntentFilter("refresh_user");
        filter.addAction("login");
        filter.addAction("pay_success");
        filter.addAction("refresh_time");
        // RECEIVER_NOT_EXPORTED limits delivery to this app's own broadcasts.
        ContextCompat.registerReceiver(getActivity(), mBroad, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        Log.i("", "BaseFragment BROADCAST1 = ");

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Must unregister from the same activity it registered on. It throws if the receiver is
        // not registered, so a subclass that overrides onViewCreated must call super.
        getActivity().unregisterReceiver(mBroad);

    }

    protected abstract void onShow();

    public void destory() {

    }
}
