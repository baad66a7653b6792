/*
 * Handles clicks in a payment dialog. A click on the video view shows a fixed toast and closes the
 * dialog. Any other click, whichever pay view it comes from, starts the same payment and then
 * closes the dialog.
 */
package com.valbevio.dkzxj.activity;

import android.app.Dialog;
import android.view.View;

import com.valbevio.dkzxj.AlipayMain;
import com.valbevio.dkzxj.ToastUtils;
import com.valbevio.dkzxj.model.User;

class PayClickListener implements View.OnClickListener
{
    final View videoView;
    final Dialog dialog;
    final View pay1;
    final View pay2;
    final View pay3;
    final View pay4;
    final View pay5;
    final View pay6;
    final View pay7;
    final MainFragment fragment;


    PayClickListener(MainFragment fragment, View videoView, Dialog dialog, View pay1, View pay2, View pay3, View pay4, View pay5, View pay6, View pay7)
    {
        this.fragment = fragment;
        this.videoView = videoView;
        this.dialog = dialog;
        this.pay1 = pay1;
        this.pay2 = pay2;
        this.pay3 = pay3;
        this.pay4 = pay4;
        this.pay5 = pay5;
        this.pay6 = pay6;
        this.pay7 = pay7;
    }

    @Override
    public void onClick(View v)
    {
        if (v == videoView)
        {
            ToastUtils.showToast(fragment.mContext, "视频未加载");
            dialog.dismiss();
            return;
        }
        // Needs a cached user with a uid, and passes the same fixed argument 2 that
        // MainFragment.showPayDialog uses.
        AlipayMain.pay(fragment.mContext, 2, User.getUserInfo().getUid());

        dialog.dismiss();
    }
}
