/*
 * Connects FanQieSub2View to its inflated layout. The constructor looks up each required child by
 * id, stores it in the view's fields and routes clicks on five of them to the view's onClick.
 * unbind undoes this by nulling the fields and detaching the listeners, and it may run only once.
 */
package com.valbevio.rcdk.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valbevio.dkzxj.R;

public class FanQieSub2View_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null value marks the bindings as already released.
     */
    private FanQieSub2View target;

    /**
     * Kept only so unbind can detach the click listeners after the target's own fields are nulled.
     */
    private View chooseTargetView;
    private View chooseMusicView;
    private View pauseBtnView;
    private View stopBtnView;
    private View continueBtnView;

    public FanQieSub2View_ViewBinding(FanQieSub2View target) {
        // Uses the view itself as the root to search in.
        this(target, target);
    }

    public FanQieSub2View_ViewBinding(final FanQieSub2View target, View source) {
        this.target = target;

        View view;
        // Each lookup throws an IllegalStateException naming the field if the id is absent. The
        // AsType and castView forms also fail when the view is not of the expected class, so a
        // layout mismatch shows up at binding time rather than as a later null.
        target.timeLayout = Utils.findRequiredViewAsType(source, R.id.time_layout, "field 'timeLayout'", FrameLayout.class);
        target.timeText = Utils.findRequiredViewAsType(source, R.id.timeText, "field 'timeText'", TextView.class);
        target.timeShadow = Utils.findRequiredView(source, R.id.time_shadow, "field 'timeShadow'");
        view = Utils.findRequiredView(source, R.id.sub2_choose_target, "field 'mChooseTarget' and method 'onClick'");
        target.mChooseTarget = Utils.castView(view, R.id.sub2_choose_target, "field 'mChooseTarget'", TextView.class);
        chooseTargetView = view;
        // The debouncing listener drops clicks that arrive before the main thread has handled the
        // previous one, so a fast double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.sub2_music_button, "field 'chooseMusic' and method 'onClick'");
        target.chooseMusic = view;
        chooseMusicView = view;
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
        // Only bound, not made clickable; stop and continue get their own listeners below.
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
    }

    @Override
    public void unbind() {
        FanQieSub2View target = this.target;
        // A second unbind fails fast instead of clearing already-cleared fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.timeLayout = null;
        target.timeText = null;
        target.timeShadow = null;
        target.mChooseTarget = null;
        target.chooseMusic = null;
        target.mPauseBtn = null;
        target.mPauseLayout = null;
        target.mStopBtn = null;
        target.mContinueBtn = null;

        // Removing each listener drops its captured reference to the target view.
        chooseTargetView.setOnClickListener(null);
        chooseTargetView = null;
        chooseMusicView.setOnClickListener(null);
        chooseMusicView = null;
        pauseBtnView.setOnClickListener(null);
        pauseBtnView = null;
        stopBtnView.setOnClickListener(null);
        stopBtnView = null;
        continueBtnView.setOnClickListener(null);
        continueBtnView = null;

    }
}
