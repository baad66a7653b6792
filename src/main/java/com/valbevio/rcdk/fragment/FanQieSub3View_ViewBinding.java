/*
 * Wires FanQieSub3View to its inflated layout. The constructor looks up each view by id in the
 * source view and assigns the target's fields. It gives the six clickable views debouncing
 * listeners that forward to target.onClick, and keeps those views so unbind can detach the
 * listeners. unbind clears every field and listener and can run only once.
 */
package com.valbevio.rcdk.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valbevio.dkzxj.R;

public class FanQieSub3View_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null value marks the bindings as already released.
     */
    private FanQieSub3View target;

    /**
     * Kept only so unbind can remove their click listeners.
     */
    private View timeTextView;
    private View chooseTargetView;
    private View musicButtonView;
    private View pauseBtnView;
    private View stopBtnView;
    private View continueBtnView;

    public FanQieSub3View_ViewBinding(FanQieSub3View target) {
        // Uses the target as its own source, so ids are searched in the hierarchy the view
        // inflated into itself, as ButterKnife.bind(this) requires.
        this(target, target);
    }

    public FanQieSub3View_ViewBinding(final FanQieSub3View target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing from the layout, with a message naming the
        // field.
        target.mRoot = Utils.findRequiredView(source, R.id.root, "field 'mRoot'");
        target.timeLayout = Utils.findRequiredViewAsType(source, R.id.time_layout, "field 'timeLayout'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.timeText, "field 'mTimeText' and method 'onClick'");
        // castView checks the found view against the field's type and fails with the field name if
        // it does not match.
        target.mTimeText = Utils.castView(view, R.id.timeText, "field 'mTimeText'", TextView.class);
        timeTextView = view;
        // DebouncingOnClickListener drops a click that comes before its re-enable post has run, so
        // a quick double tap on bound buttons reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.timeShadow = Utils.findRequiredView(source, R.id.time_shadow, "field 'timeShadow'");
        view = Utils.findRequiredView(source, R.id.sub2_choose_target, "field 'mChooseTarget' and method 'onClick'");
        target.mChooseTarget = Utils.castView(view, R.id.sub2_choose_target, "field 'mChooseTarget'", TextView.class);
        chooseTargetView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.sub2_music_button, "field 'chooseMusic' and method 'onClick'");
        // chooseMusic is a plain View field, so no cast is needed.
        target.chooseMusic = view;
        musicButtonView = view;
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
        // Bound as a field only; clicks arrive through stop_btn and continue_btn inside it.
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
        FanQieSub3View target = this.target;
        // A second call throws IllegalStateException because target was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRoot = null;
        target.timeLayout = null;
        target.mTimeText = null;
        target.timeShadow = null;
        target.mChooseTarget = null;
        target.chooseMusic = null;
        target.mPauseBtn = null;
        target.mPauseLayout = null;
        target.mStopBtn = null;
        target.mContinueBtn = null;

        // Removing the listeners stops the views from keeping the target reachable through the
        // forwarding callbacks.
        timeTextView.setOnClickListener(null);
        timeTextView = null;
        chooseTargetView.setOnClickListener(null);
        chooseTargetView = null;
        musicButtonView.setOnClickListener(null);
        musicButtonView = null;
        pauseBtnView.setOnClickListener(null);
        pauseBtnView = null;
        stopBtnView.setOnClickListener(null);
        stopBtnView = null;
        continueBtnView.setOnClickListener(null);
        continueBtnView = null;
    }
}
