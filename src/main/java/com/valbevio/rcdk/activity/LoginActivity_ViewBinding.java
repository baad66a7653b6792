/*
 * Fills the annotated view fields of a LoginActivity by looking up each id in a root view, and
 * clears them again on unbind. The one-argument constructor uses the window's decor view as that
 * root, so ButterKnife.bind in onCreate must run after setContentView for the ids to exist.
 */
package com.valbevio.rcdk.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mixiaoxiao.smoothcompoundbutton.SmoothCheckBox;
import com.valbevio.dkzxj.R;
import com.valbevio.rcdk.view.CommonTitleView;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    // Each findRequired call throws, naming the quoted field, when an id is missing or has the
    // wrong type, so a layout change fails at bind time rather than later.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTitleBar'", CommonTitleView.class);
    target.mWechatLogin = Utils.findRequiredView(source, R.id.wechat_layout, "field 'mWechatLogin'");
    target.mUserProtocol = Utils.findRequiredView(source, R.id.user_protocol, "field 'mUserProtocol'");
    target.mPrivacyBtn = Utils.findRequiredView(source, R.id.privacy_btn, "field 'mPrivacyBtn'");
    target.mTips1 = Utils.findRequiredView(source, R.id.tips1, "field 'mTips1'");
    target.mTips2 = Utils.findRequiredViewAsType(source, R.id.tips2, "field 'mTips2'", TextView.class);
    target.mAgree = Utils.findRequiredViewAsType(source, R.id.agree, "field 'mAgree'", SmoothCheckBox.class);
    target.mAgreeLayout = Utils.findRequiredView(source, R.id.agree_layout, "field 'mAgreeLayout'");
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // Unbinding twice throws; target is cleared first so any later call fails fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the view references the activity holds.
    target.mTitleBar = null;
    target.mWechatLogin = null;
    target.mUserProtocol = null;
    target.mPrivacyBtn = null;
    target.mTips1 = null;
    target.mTips2 = null;
    target.mAgree = null;
    target.mAgreeLayout = null;
  }
}
