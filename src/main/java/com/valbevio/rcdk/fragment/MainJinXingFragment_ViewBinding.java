/*
 * Assigns MainJinXingFragment's four annotated view fields from the inflated layout and clears
 * them on unbind; it binds no click handlers. A missing id, or a recycler view that is not a
 * ReboudRecycleView, fails at bind time, and a second unbind throws.
 */
package com.valbevio.rcdk.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valbevio.dkzxj.R;
import com.valbevio.rcdk.view.ReboudRecycleView;

public class MainJinXingFragment_ViewBinding implements Unbinder {
  private MainJinXingFragment target;

  public MainJinXingFragment_ViewBinding(MainJinXingFragment target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mListView'", ReboudRecycleView.class);
    target.mRoot = Utils.findRequiredView(source, R.id.sub1_root, "field 'mRoot'");
    target.mNoContent = Utils.findRequiredView(source, R.id.no_content_layout, "field 'mNoContent'");
    target.mLoginText = Utils.findRequiredViewAsType(source, R.id.login_text, "field 'mLoginText'", TextView.class);
  }

  @Override
  public void unbind() {
    MainJinXingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first is what makes a repeated unbind hit the exception above.
    this.target = null;

    target.mListView = null;
    target.mRoot = null;
    target.mNoContent = null;
    target.mLoginText = null;
  }
}
