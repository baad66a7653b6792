/*
 * Binds the pay screen's views to fields on the activity and clears them again. The one-argument
 * constructor searches the window's decor view, while the two-argument one searches any given
 * root. Each lookup throws if the id is missing, or if a view bound as a TextView has another
 * type. unbind may run only once, after which the binding drops its activity reference.
 */
package com.valbevio.rcdk.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valbevio.dkzxj.R;

public class VipPayActivity_ViewBinding implements Unbinder {
  private VipPayActivity target;

  public VipPayActivity_ViewBinding(VipPayActivity target) {
    // Uses the whole window as the search root, so the activity's content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public VipPayActivity_ViewBinding(VipPayActivity target, View source) {
    this.target = target;

    target.mBackBtn = Utils.findRequiredView(source, R.id.back_btn, "field 'mBackBtn'");
    target.mPrice1Layout = Utils.findRequiredView(source, R.id.price_1_layout, "field 'mPrice1Layout'");
    target.mPrice2Layout = Utils.findRequiredView(source, R.id.price_2_layout, "field 'mPrice2Layout'");
    target.mPrice3Layout = Utils.findRequiredView(source, R.id.price_3_layout, "field 'mPrice3Layout'");
    target.mPrice1Text = Utils.findRequiredViewAsType(source, R.id.price_1_text, "field 'mPrice1Text'", TextView.class);
    target.mPrice2Text = Utils.findRequiredViewAsType(source, R.id.price_2_text, "field 'mPrice2Text'", TextView.class);
    target.mPrice3Text = Utils.findRequiredViewAsType(source, R.id.price_3_text, "field 'mPrice3Text'", TextView.class);
    target.mPayTypeWechat = Utils.findRequiredView(source, R.id.wechat, "field 'mPayTypeWechat'");
    target.mPayTypeAlipay = Utils.findRequiredView(source, R.id.alipay, "field 'mPayTypeAlipay'");
    target.mBuyBtn = Utils.findRequiredViewAsType(source, R.id.buyvip, "field 'mBuyBtn'", TextView.class);
    target.vipPrivacy = Utils.findRequiredViewAsType(source, R.id.vip_privacy, "field 'vipPrivacy'", TextView.class);
  }

  @Override
  public void unbind() {
    VipPayActivity target = this.target;
    // A second unbind throws here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so the binding no longer holds the activity either
    // way.
    this.target = null;

    target.mBackBtn = null;
    target.mPrice1Layout = null;
    target.mPrice2Layout = null;
    target.mPrice3Layout = null;
    target.mPrice1Text = null;
    target.mPrice2Text = null;
    target.mPrice3Text = null;
    target.mPayTypeWechat = null;
    target.mPayTypeAlipay = null;
    target.mBuyBtn = null;
    target.vipPrivacy = null;
  }
}
