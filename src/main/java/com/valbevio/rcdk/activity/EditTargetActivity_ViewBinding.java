/*
 * Connects EditTargetActivity to its layout. The constructor resolves each required view by id
 * into the activity's fields and gives seventeen of them the same debouncing handler, which passes
 * the clicked view to target.onClick. Those seventeen are save, cancel, the icon, the month, week
 * and day cycle views, the seven day cells, the three click_… layouts and the day-cycle layout.
 * For each of them the binding keeps a private reference, because unbind first nulls every
 * activity field and then needs these copies to detach the handler. Create the binding once the
 * content view is set, and call unbind only once.
 */
package com.valbevio.rcdk.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.suke.widget.SwitchButton;
import com.valbevio.dkzxj.R;
import com.valbevio.dkzxj.view.RoundImageView;
import com.valbevio.rcdk.view.InputMethodLinearLayout;

/**
 * Binds EditTargetActivity's @BindView fields by id and routes every @OnClick view to
 * target.onClick.
 */
public class EditTargetActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; that null is what makes a second unbind throw.
   */
  private EditTargetActivity target;
  /**
   * One field per view that received the click handler, in the order they are bound, so unbind can
   * remove each handler after the activity's fields are cleared.
   */
  private View saveView;
  private View cycleMonthView;
  private View cycleWeekView;
  private View cycleDayView;
  /**
   * The seven cycle_day_N cells are bound one by one with matching ids. Adding or removing a cell
   * means changing the field here, its lookup below and its two unbind lines together.
   */
  private View cycleDay1View;
  private View cycleDay2View;
  private View cycleDay3View;
  private View cycleDay4View;
  private View cycleDay5View;
  private View cycleDay6View;
  private View cycleDay7View;
  private View clickStartendLayoutView;
  private View clickTimeLayoutView;
  private View clickCishuLayoutView;
  private View cycleDayLayoutView;
  private View cancelView;
  private View iconView;

  /**
   * Uses the window's decor view as the search root, which holds the layout only after
   * setContentView.
   */
  public EditTargetActivity_ViewBinding(EditTargetActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required. An id missing from source throws IllegalStateException with the
   * quoted field text, and the typed lookups also throw when the view's class differs from the one
   * named.
   */
  public EditTargetActivity_ViewBinding(final EditTargetActivity target, View source) {
    this.target = target;

    View view;
    // One listener for all the @OnClick views: they share target.onClick, which tells them apart.
    DebouncingOnClickListener onClick = new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // onClick receives the clicked view itself and has to tell the seventeen sources apart
        // from it.
        target.onClick(clicked);
      }
    };
    // The root is bound as InputMethodLinearLayout, so the layout's root element must be that
    // class or a subclass of it.
    target.methodLinearLayout = Utils.findRequiredViewAsType(source, R.id.root, "field 'methodLinearLayout'", InputMethodLinearLayout.class);
    // save, like the other click targets stored as plain View, skips the cast. Only the icon
    // further down is cast, because its field is a RoundImageView.
    view = Utils.findRequiredView(source, R.id.save, "field 'save' and method 'onClick'");
    target.save = view;
    saveView = view;
    view.setOnClickListener(onClick);
    // The two SwitchButton fields and mRemindLayout get no listener from this binding.
    target.mRemindSwitch = Utils.findRequiredViewAsType(source, R.id.isRemind, "field 'mRemindSwitch'", SwitchButton.class);
    target.mRemindLayout = Utils.findRequiredViewAsType(source, R.id.remind_layout, "field 'mRemindLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.cycle_month, "field 'cycleMonth' and method 'onClick'");
    target.cycleMonth = view;
    cycleMonthView = view;
    view.setOnClickListener(onClick);
    view = Utils.findRequiredView(source, R.id.cycle_week, "field 'cycleWeek' and method 'onClick'");
    target.cycleWeek = view;
    cycleWeekView = view;
    view.setOnClickListener(onClick);
    view = Utils.findRequiredView(source, R.id.cycle_day, "field 'cycleDay' and method 'onClick'");
    target.cycleDay = view;
    cycleDayView = view;
    view.setOnClickListener(onClick);
    view = Utils.findRequiredView(source, R.id.cycle_day_1, "field 'cycleDay1' and method 'onClick'");
    target.cycleDay1 = view;
    cycleDay1View = view;
    view.setOnClickListener(onClick);
    view = Utils.findRequiredView(source, R.id.cycle_day_2, "field 'cycleDay2' and method 'onClick'");
    target.cycleDay2 = view;
    cycleDay2View = view;
    view.setOnClickListener(onClick);
    view = Utils.findRequiredView(source, R.id.cycle_day_3, "field 'cycleDay3' and method 'onClick'");
    target.cycleDay3 = view;
    cycleDay3View = view;
    view.setOnClickListener(onClick);
    view = Utils.findRequiredView(source, R.id.cycle_day_4, "field 'cycleDay4' and method 'onClick'");
    target.cycleDay4 = view;
    cycleDay4View = view;
    view.setOnClickListener(onClick);
    view = Utils.findRequiredView(source, R.id.cycle_day_5, "field 'cycleDay5' and method 'onClick'");
    target.cycleDay5 = view;
    cycleDay5View = view;
    view.setOnClickListener(onClick);
    view = Utils.findRequiredView(source, R.id.cycle_day_6, "field 'cycleDay6' and method 'onClick'");
    target.cycleDay6 = view;
    cycleDay6View = view;
    view.setOnClickListener(onClick);
    view = Utils.findRequiredView(source, R.id.cycle_day_7, "field 'cycleDay7' and method 'onClick'");
    target.cycleDay7 = view;
    cycleDay7View = view;
    view.setOnClickListener(onClick);
    view = Utils.findRequiredView(source, R.id.click_startend_layout, "field 'startendLayout' and method 'onClick'");
    target.startendLayout = view;
    clickStartendLayoutView = view;
    view.setOnClickListener(onClick);
    view = Utils.findRequiredView(source, R.id.click_time_layout, "field 'clicktimelayout' and method 'onClick'");
    target.clicktimelayout = view;
    clickTimeLayoutView = view;
    view.setOnClickListener(onClick);
    view = Utils.findRequiredView(source, R.id.click_cishu_layout, "field 'clickcishuLayout' and method 'onClick'");
    target.clickcishuLayout = view;
    clickCishuLayoutView = view;
    view.setOnClickListener(onClick);
    // nTitleName, the three *Text fields, mNameEdit and iconColorContainer are looked up without a
    // click handler.
    target.nTitleName = Utils.findRequiredViewAsType(source, R.id.name, "field 'nTitleName'", TextView.class);
    target.isPopupSwitch = Utils.findRequiredViewAsType(source, R.id.isPopup, "field 'isPopupSwitch'", SwitchButton.class);
    view = Utils.findRequiredView(source, R.id.cycle_day_layout, "field 'mCycleDayLayout' and method 'onClick'");
    target.mCycleDayLayout = view;
    cycleDayLayoutView = view;
    view.setOnClickListener(onClick);
    // mBack is bound as a plain field only, so this binding does not route a tap on leftBtn to
    // onClick.
    target.mBack = Utils.findRequiredView(source, R.id.leftBtn, "field 'mBack'");
    target.clickTimeText = Utils.findRequiredViewAsType(source, R.id.clickTimeText, "field 'clickTimeText'", TextView.class);
    target.startendText = Utils.findRequiredViewAsType(source, R.id.startendText, "field 'startendText'", TextView.class);
    target.clickcishuText = Utils.findRequiredViewAsType(source, R.id.clickcishuText, "field 'clickcishuText'", TextView.class);
    target.mNameEdit = Utils.findRequiredViewAsType(source, R.id.edit, "field 'mNameEdit'", EditText.class);
    target.iconColorContainer = Utils.findRequiredViewAsType(source, R.id.icon_color_container, "field 'iconColorContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onClick'");
    target.cancel = view;
    cancelView = view;
    view.setOnClickListener(onClick);
    // The icon is found once and cast to RoundImageView for the field. The uncast reference is the
    // one that gets the listener and is kept for unbind.
    view = Utils.findRequiredView(source, R.id.icon, "field 'mIcon' and method 'onClick'");
    target.mIcon = Utils.castView(view, R.id.icon, "field 'mIcon'", RoundImageView.class);
    iconView = view;
    view.setOnClickListener(onClick);
  }

  @Override
  public void unbind() {
    EditTargetActivity target = this.target;
    // Taking target into a local, then clearing the field before anything else, makes any repeated
    // call throw instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every activity field set in the constructor is nulled, including those with no listener, so
    // the released views are no longer held through the activity.
    target.methodLinearLayout = null;
    target.save = null;
    target.mRemindSwitch = null;
    target.mRemindLayout = null;
    target.cycleMonth = null;
    target.cycleWeek = null;
    target.cycleDay = null;
    target.cycleDay1 = null;
    target.cycleDay2 = null;
    target.cycleDay3 = null;
    target.cycleDay4 = null;
    target.cycleDay5 = null;
    target.cycleDay6 = null;
    target.cycleDay7 = null;
    target.startendLayout = null;
    target.clicktimelayout = null;
    target.clickcishuLayout = null;
    target.nTitleName = null;
    target.isPopupSwitch = null;
    target.mCycleDayLayout = null;
    target.mBack = null;
    target.clickTimeText = null;
    target.startendText = null;
    target.clickcishuText = null;
    target.mNameEdit = null;
    target.iconColorContainer = null;
    target.cancel = null;
    target.mIcon = null;

    // The handler is removed through the binding's copies, because the matching activity fields
    // are already null; each copy is dropped right after.
    saveView.setOnClickListener(null);
    saveView = null;
    cycleMonthView.setOnClickListener(null);
    cycleMonthView = null;
    cycleWeekView.setOnClickListener(null);
    cycleWeekView = null;
    cycleDayView.setOnClickListener(null);
    cycleDayView = null;
    cycleDay1View.setOnClickListener(null);
    cycleDay1View = null;
    cycleDay2View.setOnClickListener(null);
    cycleDay2View = null;
    cycleDay3View.setOnClickListener(null);
    cycleDay3View = null;
    cycleDay4View.setOnClickListener(null);
    cycleDay4View = null;
    cycleDay5View.setOnClickListener(null);
    cycleDay5View = null;
    cycleDay6View.setOnClickListener(null);
    cycleDay6View = null;
    cycleDay7View.setOnClickListener(null);
    cycleDay7View = null;
    clickStartendLayoutView.setOnClickListener(null);
    clickStartendLayoutView = null;
    clickTimeLayoutView.setOnClickListener(null);
    clickTimeLayoutView = null;
    clickCishuLayoutView.setOnClickListener(null);
    clickCishuLayoutView = null;
    cycleDayLayoutView.setOnClickListener(null);
    cycleDayLayoutView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    // Last of the seventeen; after this the binding holds no views and cannot be used again.
    iconView.setOnClickListener(null);
    iconView = null;
  }
}
