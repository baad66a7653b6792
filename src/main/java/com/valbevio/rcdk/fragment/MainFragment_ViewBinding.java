/*
 * Connects MainFragment's annotated fields to views in the inflated layout and routes clicks on
 * three of them to its onClick. The constructor does every lookup at once and unbind undoes them.
 * After unbind the fragment's view fields are null, and a second unbind throws.
 */
package com.valbevio.rcdk.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.valbevio.dkzxj.R;

public class MainFragment_ViewBinding implements Unbinder {
	private MainFragment target;

	/**
	 * Kept apart from the fragment's fields so that unbind can still detach the listeners after
	 * those fields are cleared.
	 */
	private View rightBtnClickView;
	private View signClickView;
	private View syncBtnClickView;

	public MainFragment_ViewBinding(final MainFragment target, View source) {
		this.target = target;

		// findRequiredView fails at bind time if the id is missing from the layout, so a layout
		// change shows up here rather than as a later null.
		target.mRoot = Utils.findRequiredView(source, R.id.root, "field 'mRoot'");
		target.leftBtn = Utils.findRequiredView(source, R.id.leftBtn, "field 'leftBtn'");
		View view = Utils.findRequiredView(source, R.id.rightBtn, "field 'rightBtn' and method 'onClick'");
		target.rightBtn = view;
		rightBtnClickView = view;
		// The debouncing wrapper forwards to onClick and merges clicks that arrive together into
		// one call.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.sign, "field 'mSign' and method 'onClick'");
		// The view is found once and then cast, so anything other than a TextView at this id fails
		// with a message naming mSign.
		target.mSign = Utils.castView(view, R.id.sign, "field 'mSign'", TextView.class);
		signClickView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.syncBtn, "field 'mSyncBtn' and method 'onClick'");
		target.mSyncBtn = view;
		syncBtnClickView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		target.smartTabLayout = Utils.findRequiredViewAsType(source, R.id.sy_tab, "field 'smartTabLayout'", SmartTabLayout.class);
		target.viewPager = Utils.findRequiredViewAsType(source, R.id.sy_pager, "field 'viewPager'", ViewPager.class);
	}

	@Override
	public void unbind() {
		MainFragment target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// Clearing target first makes any later unbind call hit the exception above.
		this.target = null;

		target.mRoot = null;
		target.leftBtn = null;
		target.rightBtn = null;
		target.mSign = null;
		target.mSyncBtn = null;
		target.smartTabLayout = null;
		target.viewPager = null;

		// Removing the listeners drops the anonymous classes' hold on the fragment.
		rightBtnClickView.setOnClickListener(null);
		rightBtnClickView = null;
		signClickView.setOnClickListener(null);
		signClickView = null;
		syncBtnClickView.setOnClickListener(null);
		syncBtnClickView = null;
	}
}
