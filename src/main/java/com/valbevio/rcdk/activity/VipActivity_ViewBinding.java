/*
 * Connects the views in VipActivity's layout to its seven @BindView fields.
 * ButterKnife.bind(activity) finds this class by its name and calls the one-argument constructor,
 * which searches the window's decor view. Each lookup is required, so a missing or wrongly typed
 * view throws during binding. unbind() clears the fields and may run only once.
 */
package com.valbevio.rcdk.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valbevio.dkzxj.R;
import com.valbevio.rcdk.view.NetRoundImageView;

public class VipActivity_ViewBinding implements Unbinder {
  private VipActivity target;

  public VipActivity_ViewBinding(VipActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VipActivity_ViewBinding(VipActivity target, View source) {
    this.target = target;

    target.mBackBtn = Utils.findRequiredView(source, R.id.back_btn, "field 'mBackBtn'");
    target.mHeadImg = Utils.findRequiredViewAsType(source, R.id.headimg, "field 'mHeadImg'", NetRoundImageView.class);
    target.mNickName = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'mNickName'", TextView.class);
    target.mUserType = Utils.findRequiredViewAsType(source, R.id.usertype, "field 'mUserType'", TextView.class);
    target.mVipLogo = Utils.findRequiredView(source, R.id.vip_logo, "field 'mVipLogo'");
    target.mBuyVip = Utils.findRequiredViewAsType(source, R.id.buyvip, "field 'mBuyVip'", TextView.class);
    target.mWhyPay = Utils.findRequiredView(source, R.id.why_pay, "field 'mWhyPay'");
  }

  @Override
  public void unbind() {
    VipActivity target = this.target;
    // A second unbind() finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackBtn = null;
    target.mHeadImg = null;
    target.mNickName = null;
    target.mUserType = null;
    target.mVipLogo = null;
    target.mBuyVip = null;
    target.mWhyPay = null;
  }
}
