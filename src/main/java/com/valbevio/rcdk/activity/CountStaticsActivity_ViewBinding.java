/*
 * Connects CountStaticsActivity to its layout. The constructor looks up each required view by id
 * and stores it in the activity's fields, then attaches one shared click handler to the two
 * arrows, the three tabs and the date text. The binding keeps its own references to those six
 * clickable views, so unbind can still detach their handlers after it has nulled the activity's
 * fields. Create a binding after the layout is set, and unbind it once when the views go away; a
 * second unbind throws.
 */
package com.valbevio.rcdk.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.PieChart;
import com.valbevio.dkzxj.R;
import com.valbevio.rcdk.view.ChartBgView;
import com.valbevio.rcdk.view.CommonTitleView;

/**
 * Binds the CountStaticsActivity view fields from the layout and routes the tabs, the date text and
 * the two arrows to target.onClick.
 */
public class CountStaticsActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null here marks the binding as already released.
   */
  private CountStaticsActivity target;
  /**
   * The six fields below hold only the views that got a click listener, so unbind knows which
   * listeners to remove.
   */
  private View leftArrowView;
  private View rightArrowView;
  private View tab1View;
  private View tab2View;
  private View tab3View;
  private View dateTextView;

  /**
   * Searches the activity's whole window from its decor view, so the content view must already be
   * set or the first required lookup throws.
   */
  public CountStaticsActivity_ViewBinding(CountStaticsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * source is the root searched for every id. Each required lookup throws IllegalStateException
   * naming the quoted field if the id is absent under it. The typed lookups also throw when the
   * view has another class.
   */
  public CountStaticsActivity_ViewBinding(final CountStaticsActivity target, View source) {
    this.target = target;

    View view;
    // One debouncing listener for the six clickable views: it drops a click that arrives while an
    // earlier click is still pending.
    View.OnClickListener click = new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // The activity's onClick receives the clicked view and has to tell the six sources apart
        // from it.
        target.onClick(clicked);
      }
    };
    target.pieChart = Utils.findRequiredViewAsType(source, R.id.chart, "field 'pieChart'", PieChart.class);
    target.mChartBg = Utils.findRequiredViewAsType(source, R.id.chart_bg, "field 'mChartBg'", ChartBgView.class);
    target.commonTitleView = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'commonTitleView'", CommonTitleView.class);
    // leftArrow and rightArrow are stored as plain View, so unlike the tabs and the date text they
    // pass through no cast.
    view = Utils.findRequiredView(source, R.id.left_arrow, "field 'leftArrow' and method 'onClick'");
    target.leftArrow = view;
    leftArrowView = view;
    view.setOnClickListener(click);
    view = Utils.findRequiredView(source, R.id.right_arrow, "field 'rightArrow' and method 'onClick'");
    target.rightArrow = view;
    rightArrowView = view;
    view.setOnClickListener(click);
    view = Utils.findRequiredView(source, R.id.tab1, "field 'tab1' and method 'onClick'");
    // castView checks that the view found above is a TextView before it is stored, so a layout
    // that changes tab1's class fails here rather than at first use.
    target.tab1 = Utils.castView(view, R.id.tab1, "field 'tab1'", TextView.class);
    tab1View = view;
    view.setOnClickListener(click);
    view = Utils.findRequiredView(source, R.id.tab2, "field 'tab2' and method 'onClick'");
    target.tab2 = Utils.castView(view, R.id.tab2, "field 'tab2'", TextView.class);
    tab2View = view;
    view.setOnClickListener(click);
    view = Utils.findRequiredView(source, R.id.tab3, "field 'tab3' and method 'onClick'");
    target.tab3 = Utils.castView(view, R.id.tab3, "field 'tab3'", TextView.class);
    tab3View = view;
    view.setOnClickListener(click);
    target.mZhuanzhucishu = Utils.findRequiredViewAsType(source, R.id.zhuanzhucishu, "field 'mZhuanzhucishu'", TextView.class);
    target.mZongshichang = Utils.findRequiredViewAsType(source, R.id.zongshichang, "field 'mZongshichang'", TextView.class);
    target.mRijunshichang = Utils.findRequiredViewAsType(source, R.id.rijunshichang, "field 'mRijunshichang'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'recyclerView'", RecyclerView.class);
    // mChartContainer takes the view as plain View, so any layout class is accepted for it.
    target.mChartContainer = Utils.findRequiredView(source, R.id.chart_container, "field 'mChartContainer'");
    view = Utils.findRequiredView(source, R.id.date_text, "field 'mDateText' and method 'onClick'");
    target.mDateText = Utils.castView(view, R.id.date_text, "field 'mDateText'", TextView.class);
    dateTextView = view;
    view.setOnClickListener(click);
    target.mTargetContainer = Utils.findRequiredViewAsType(source, R.id.target_container, "field 'mTargetContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CountStaticsActivity target = this.target;
    // Reading target into a local and clearing the field before anything else makes any second
    // call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's view fields means the old views are no longer held through the
    // activity, even if the activity object lives on.
    target.pieChart = null;
    target.mChartBg = null;
    target.commonTitleView = null;
    target.leftArrow = null;
    target.rightArrow = null;
    target.tab1 = null;
    target.tab2 = null;
    target.tab3 = null;
    target.mZhuanzhucishu = null;
    target.mZongshichang = null;
    target.mRijunshichang = null;
    target.recyclerView = null;
    target.mChartContainer = null;
    target.mDateText = null;
    target.mTargetContainer = null;

    // Listeners are removed through the binding's own copies, since the activity's fields were
    // just set to null; each copy is then dropped too.
    leftArrowView.setOnClickListener(null);
    leftArrowView = null;
    rightArrowView.setOnClickListener(null);
    rightArrowView = null;
    tab1View.setOnClickListener(null);
    tab1View = null;
    tab2View.setOnClickListener(null);
    tab2View = null;
    tab3View.setOnClickListener(null);
    tab3View = null;
    dateTextView.setOnClickListener(null);
    dateTextView = null;
  }
}
