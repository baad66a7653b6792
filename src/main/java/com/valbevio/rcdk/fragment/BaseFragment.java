package com.valbevio.rcdk.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * Base of the home screen's pages: calls onRefreshUser when the user changes (the "refresh_user"
 * broadcast) while the page has its view.
 */
public class BaseFragment extends Fragment {

    BroadcastReceiver mUserReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onRefreshUser();
        }
    };

    /**
     * A no-op by default; pages that show the user's data reload it here.
     */
    protected void onRefreshUser() {
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ContextCompat.registerReceiver(requireActivity(), mUserReceiver, new IntentFilter("refresh_user"),
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        requireActivity().unregisterReceiver(mUserReceiver);
    }
}
