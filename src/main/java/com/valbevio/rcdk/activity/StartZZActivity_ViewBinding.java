/*
 * Binds StartZZActivity's view fields from its layout and routes clicks on the pause, stop and
 * continue buttons to the activity's onClick. The one-argument constructor searches the window's
 * decor view, so setContentView must already have run. The three clickable views are kept so that
 * unbind can detach their listeners after nulling every bound field.
 */
package com.valbevio.rcdk.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valbevio.dkzxj.R;
import com.valbevio.rcdk.view.PlayerCircleProgress;

public class StartZZActivity_ViewBinding implements Unbinder {
  private StartZZActivity target;

  private View pauseBtnView;
  private View stopBtnView;
  private View continueBtnView;

  public StartZZActivity_ViewBinding(StartZZActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public StartZZActivity_ViewBinding(final StartZZActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout, and the typed variants also
    // throw if the view has another class; the message names the field.
    target.mTargetName = Utils.findRequiredViewAsType(source, R.id.target_name, "field 'mTargetName'", TextView.class);
    target.chooseMusic = Utils.findRequiredView(source, R.id.music_button, "field 'chooseMusic'");
    target.wave_1 = Utils.findRequiredView(source, R.id.wave_1, "field 'wave_1'");
    target.mMainProgress = Utils.findRequiredViewAsType(source, R.id.player_proress, "field 'mMainProgress'", PlayerCircleProgress.class);
    target.mPlayText = Utils.findRequiredViewAsType(source, R.id.playText, "field 'mPlayText'", TextView.class);
    target.mPlayTime = Utils.findRequiredViewAsType(source, R.id.play_time, "field 'mPlayTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.pause_btn, "field 'mPauseBtn' and method 'onClick'");
    target.mPauseBtn = Utils.castView(view, R.id.pause_btn, "field 'mPauseBtn'", TextView.class);
    pauseBtnView = view;
    // DebouncingOnClickListener drops clicks that arrive before the re-enable task it posts has
    // run, so two quick taps in one frame reach onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // The activity's onClick tells the buttons apart by comparing the clicked view with
        // mPauseBtn, mStopBtn and mContinueBtn, which this constructor assigns.
        target.onClick(clicked);
      }
    });
    target.mPauseLayout = Utils.findRequiredView(source, R.id.pause_layout, "field 'mPauseLayout'");
    view = Utils.findRequiredView(source, R.id.stop_btn, "field 'mStopBtn' and method 'onClick'");
    target.mStopBtn = Utils.castView(view, R.id.stop_btn, "field 'mStopBtn'", TextView.class);
    stopBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.continue_btn, "field 'mContinueBtn' and method 'onClick'");
    target.mContinueBtn = Utils.castView(view, R.id.continue_btn, "field 'mContinueBtn'", TextView.class);
    continueBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    StartZZActivity target = this.target;
    // A null target means unbind already ran, so a second call throws instead of touching cleared
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTargetName = null;
    target.chooseMusic = null;
    target.wave_1 = null;
    target.mMainProgress = null;
    target.mPlayText = null;
    target.mPlayTime = null;
    target.mPauseBtn = null;
    target.mPauseLayout = null;
    target.mStopBtn = null;
    target.mContinueBtn = null;

    // Removing the listeners drops the anonymous classes' hold on the activity.
    pauseBtnView.setOnClickListener(null);
    pauseBtnView = null;
    stopBtnView.setOnClickListener(null);
    stopBtnView = null;
    continueBtnView.setOnClickListener(null);
    continueBtnView = null;
  }
}
