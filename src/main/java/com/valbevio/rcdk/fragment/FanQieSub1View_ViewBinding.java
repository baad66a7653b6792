/*
 * Connects FanQieSub1View's fields to views in its inflated layout by resource id, and routes
 * clicks on six views to its onClick. The constructor looks up each view with ButterKnife's Utils,
 * which throws when a required id is missing. It casts a view wherever the field is a TextView or
 * FrameLayout, and keeps each clickable view so unbind can detach its listener. unbind clears
 * every bound field and listener and throws on a second call.
 */
package com.valbevio.rcdk.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valbevio.dkzxj.R;

public class FanQieSub1View_ViewBinding implements Unbinder {
  private FanQieSub1View target;

  private View musicButtonView;
  private View chooseTargetView;
  private View pauseBtnView;
  private View stopBtnView;
  private View continueBtnView;
  private View startZhuanzhuView;

  /**
   * The single-argument form searches the target's own view hierarchy.
   */
  public FanQieSub1View_ViewBinding(FanQieSub1View target) {
    this(target, target);
  }

  public FanQieSub1View_ViewBinding(final FanQieSub1View target, View source) {
    this.target = target;

    target.mRoot = Utils.findRequiredView(source, R.id.root, "field 'mRoot'");
    target.timeLayout = Utils.findRequiredViewAsType(source, R.id.time_layout, "field 'timeLayout'", FrameLayout.class);
    target.timeText = Utils.findRequiredViewAsType(source, R.id.timeText, "field 'timeText'", TextView.class);
    target.timeShadow = Utils.findRequiredView(source, R.id.time_shadow, "field 'timeShadow'");
    View view;
    view = Utils.findRequiredView(source, R.id.music_button, "field 'chooseMusic' and method 'onClick'");
    target.chooseMusic = view;
    musicButtonView = view;
    // A DebouncingOnClickListener drops further clicks until the main thread has re-enabled it;
    // this comes on top of the 500 ms lock inside onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sub1_choose_target, "field 'chooseTarget' and method 'onClick'");
    target.chooseTarget = Utils.castView(view, R.id.sub1_choose_target, "field 'chooseTarget'", TextView.class);
    chooseTargetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.pause_btn, "field 'mPauseBtn' and method 'onClick'");
    target.mPauseBtn = Utils.castView(view, R.id.pause_btn, "field 'mPauseBtn'", TextView.class);
    pauseBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mPauseLayout = Utils.findRequiredView(source, R.id.pause_layout, "field 'mPauseLayout'");
    view = Utils.findRequiredView(source, R.id.stop_btn, "field 'mStopBtn' and method 'onClick'");
    target.mStopBtn = Utils.castView(view, R.id.stop_btn, "field 'mStopBtn'", TextView.class);
    stopBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.continue_btn, "field 'mContinueBtn' and method 'onClick'");
    target.mContinueBtn = Utils.castView(view, R.id.continue_btn, "field 'mContinueBtn'", TextView.class);
    continueBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mStateText = Utils.findRequiredViewAsType(source, R.id.state_text, "field 'mStateText'", TextView.class);
    target.mPlayText = Utils.findRequiredViewAsType(source, R.id.playText, "field 'mPlayText'", TextView.class);
    // start_zhuanzhu has no field; it is looked up only to attach the click listener and to be
    // released in unbind.
    view = Utils.findRequiredView(source, R.id.start_zhuanzhu, "method 'onClick'");
    startZhuanzhuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    FanQieSub1View target = this.target;
    // target is nulled on the first call, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRoot = null;
    target.timeLayout = null;
    target.timeText = null;
    target.timeShadow = null;
    target.chooseMusic = null;
    target.chooseTarget = null;
    target.mPauseBtn = null;
    target.mPauseLayout = null;
    target.mStopBtn = null;
    target.mContinueBtn = null;
    target.mStateText = null;
    target.mPlayText = null;

    // Removing the listeners stops the kept views from calling into the released target.
    musicButtonView.setOnClickListener(null);
    musicButtonView = null;
    chooseTargetView.setOnClickListener(null);
    chooseTargetView = null;
    pauseBtnView.setOnClickListener(null);
    pauseBtnView = null;
    stopBtnView.setOnClickListener(null);
    stopBtnView = null;
    continueBtnView.setOnClickListener(null);
    continueBtnView = null;
    startZhuanzhuView.setOnClickListener(null);
    startZhuanzhuView = null;
  }
}
