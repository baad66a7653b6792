/*
 * Connects FanQieFragment's annotated fields and click handler to the inflated layout, and undoes
 * this on unbind. The constructor looks up each required view, failing with a message naming the
 * field if an id is absent, and stores the view in the fragment. It gives the five clickable views
 * a debouncing listener that forwards to onClick. It also keeps its own references to those five
 * views, so unbind can detach their listeners after the fragment's fields are nulled.
 */
package com.valbevio.rcdk.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valbevio.dkzxj.R;

public class FanQieFragment_ViewBinding implements Unbinder {
  private FanQieFragment target;

  /**
   * Kept separately from the fragment's fields because unbind clears those fields before it
   * removes the listeners.
   */
  private View viewFanqieTab1;

  private View viewFanqieTab2;

  private View viewFanqieTab3;

  private View viewStatics;

  private View viewMore;

  public FanQieFragment_ViewBinding(final FanQieFragment target, View source) {
    this.target = target;

    View view;
    // The description string is used only in the error raised when the id is missing from source.
    view = Utils.findRequiredView(source, R.id.fanqie_tab1, "field 'mTabFq' and method 'onClick'");
    target.mTabFq = view;
    viewFanqieTab1 = view;
    // Debouncing drops rapid repeat clicks before they reach onClick. onClick then identifies the
    // click by comparing v with the bound fields.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fanqie_tab2, "field 'mTabCount1' and method 'onClick'");
    target.mTabCount1 = view;
    viewFanqieTab2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fanqie_tab3, "field 'mTabCount2' and method 'onClick'");
    target.mTabCount2 = view;
    viewFanqieTab3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The typed lookup also fails if the view found is not a FanQieSub1View.
    target.fanQieSub1View = Utils.findRequiredViewAsType(source, R.id.fanqie_tab_view1, "field 'fanQieSub1View'", FanQieSub1View.class);
    target.fanQieSub2View = Utils.findRequiredViewAsType(source, R.id.fanqie_tab_view2, "field 'fanQieSub2View'", FanQieSub2View.class);
    target.fanQieSub3View = Utils.findRequiredViewAsType(source, R.id.fanqie_tab_view3, "field 'fanQieSub3View'", FanQieSub3View.class);
    target.mTitleBar = Utils.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
    view = Utils.findRequiredView(source, R.id.statics, "field 'mStatics' and method 'onClick'");
    target.mStatics = view;
    viewStatics = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.more, "field 'mMore' and method 'onClick'");
    target.mMore = view;
    viewMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mRoot = Utils.findRequiredView(source, R.id.root, "field 'mRoot'");
    target.mSelectedBar = Utils.findRequiredView(source, R.id.select_bar, "field 'mSelectedBar'");
  }

  @Override
  public void unbind() {
    FanQieFragment target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabFq = null;
    target.mTabCount1 = null;
    target.mTabCount2 = null;
    target.fanQieSub1View = null;
    target.fanQieSub2View = null;
    target.fanQieSub3View = null;
    target.mTitleBar = null;
    target.mStatics = null;
    target.mMore = null;
    target.mRoot = null;
    target.mSelectedBar = null;

    // Removing the listeners drops their references to the fragment.
    viewFanqieTab1.setOnClickListener(null);
    viewFanqieTab1 = null;
    viewFanqieTab2.setOnClickListener(null);
    viewFanqieTab2 = null;
    viewFanqieTab3.setOnClickListener(null);
    viewFanqieTab3 = null;
    viewStatics.setOnClickListener(null);
    viewStatics = null;
    viewMore.setOnClickListener(null);
    viewMore = null;
  }
}
