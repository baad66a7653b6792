/*
 * Binds TargetDetailActivity's calendar, text, edit and layout fields from its layout. Clicks on
 * five views (finish, delete, edit, leftBtn and modify_note) are routed to the activity's onClick
 * through debounced listeners. Typed fields are cast on lookup, and a missing id or a wrong class
 * throws with the field named. unbind nulls every bound field, detaches the five listeners and
 * throws if it is called a second time.
 */
package com.valbevio.rcdk.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.haibin.calendarview.CalendarView;
import com.valbevio.dkzxj.R;
import com.valbevio.rcdk.view.InputMethodLinearLayout;

public class TargetDetailActivity_ViewBinding implements Unbinder {
  private TargetDetailActivity target;

  /**
   * The five clickable views, kept only so unbind can remove their listeners.
   */
  private View finishView;
  private View deleteView;
  private View editView;
  private View leftBtnView;
  private View modifyNoteView;

  /**
   * Views are looked up under the activity window's decor view, so the activity's layout must
   * already be set.
   */
  public TargetDetailActivity_ViewBinding(TargetDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TargetDetailActivity_ViewBinding(final TargetDetailActivity target, View source) {
    this.target = target;

    View view;
    target.calendarView = Utils.findRequiredViewAsType(source, R.id.calendarView, "field 'calendarView'", CalendarView.class);
    // castView throws unless the view found for R.id.finish is a TextView.
    view = Utils.findRequiredView(source, R.id.finish, "field 'mFinish' and method 'onClick'");
    target.mFinish = Utils.castView(view, R.id.finish, "field 'mFinish'", TextView.class);
    finishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // mDelete, mEdit, mLeftBtn and xiugairizhi are stored as plain View, so no cast is made for
    // them.
    view = Utils.findRequiredView(source, R.id.delete, "field 'mDelete' and method 'onClick'");
    target.mDelete = view;
    deleteView = view;
    // All five click listeners forward to the same onClick, which receives the clicked view to
    // tell the sources apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.edit, "field 'mEdit' and method 'onClick'");
    target.mEdit = view;
    editView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mDescribe = Utils.findRequiredViewAsType(source, R.id.describe, "field 'mDescribe'", EditText.class);
    // Each typed lookup here throws if its view is not a TextView or EditText as declared.
    target.mBencidaka = Utils.findRequiredViewAsType(source, R.id.bencidaka, "field 'mBencidaka'", TextView.class);
    target.bencidakaLayout = Utils.findRequiredView(source, R.id.bencidaka_layout, "field 'bencidakaLayout'");
    target.bencidakaHeng = Utils.findRequiredViewAsType(source, R.id.bencidaka_heng, "field 'bencidakaHeng'", TextView.class);
    target.bencidakaHengLayout = Utils.findRequiredView(source, R.id.bencidakaHeng_layout, "field 'bencidakaHengLayout'");
    target.mZuigaolianxu = Utils.findRequiredViewAsType(source, R.id.zuigaolianxu, "field 'mZuigaolianxu'", TextView.class);
    target.mLianxudaka = Utils.findRequiredViewAsType(source, R.id.lianxudaka, "field 'mLianxudaka'", TextView.class);
    target.mYidaka = Utils.findRequiredViewAsType(source, R.id.yidaka, "field 'mYidaka'", TextView.class);
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.month_text, "field 'mTitleView'", TextView.class);
    target.mTargetName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mTargetName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.leftBtn, "field 'mLeftBtn' and method 'onClick'");
    target.mLeftBtn = view;
    leftBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.riqifanwei = Utils.findRequiredViewAsType(source, R.id.riqifanwei, "field 'riqifanwei'", TextView.class);
    target.shijianfanwei = Utils.findRequiredViewAsType(source, R.id.shijianfanwei, "field 'shijianfanwei'", TextView.class);
    target.dakazhouqi = Utils.findRequiredViewAsType(source, R.id.dakazhouqi, "field 'dakazhouqi'", TextView.class);
    target.zhuangtai = Utils.findRequiredViewAsType(source, R.id.zhuangtai, "field 'zhuangtai'", TextView.class);
    target.lianxuLayout = Utils.findRequiredView(source, R.id.lianxudaka_layout, "field 'lianxuLayout'");
    target.zuigaolianxuLayout = Utils.findRequiredView(source, R.id.zuigaolianxu_layout, "field 'zuigaolianxuLayout'");
    target.yidakaLayout = Utils.findRequiredView(source, R.id.yidaka_layout, "field 'yidakaLayout'");
    // The id is modify_note while the field is xiugairizhi; the message passed in names the field.
    view = Utils.findRequiredView(source, R.id.modify_note, "field 'xiugairizhi' and method 'onClick'");
    target.xiugairizhi = view;
    modifyNoteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // mInsert and the root layout are bound without a click listener, so unbind only nulls them.
    target.mInsert = Utils.findRequiredView(source, R.id.insert, "field 'mInsert'");
    // The root view must be an InputMethodLinearLayout, or the lookup throws.
    target.methodLinearLayout = Utils.findRequiredViewAsType(source, R.id.root, "field 'methodLinearLayout'", InputMethodLinearLayout.class);
  }

  @Override
  public void unbind() {
    TargetDetailActivity target = this.target;
    // A null target means bindings were already cleared, so a repeat call fails fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.calendarView = null;
    target.mFinish = null;
    target.mDelete = null;
    target.mEdit = null;
    target.mDescribe = null;
    target.mBencidaka = null;
    target.bencidakaLayout = null;
    target.bencidakaHeng = null;
    target.bencidakaHengLayout = null;
    target.mZuigaolianxu = null;
    target.mLianxudaka = null;
    target.mYidaka = null;
    target.mTitleView = null;
    target.mTargetName = null;
    target.mLeftBtn = null;
    target.riqifanwei = null;
    target.shijianfanwei = null;
    target.dakazhouqi = null;
    target.zhuangtai = null;
    target.lianxuLayout = null;
    target.zuigaolianxuLayout = null;
    target.yidakaLayout = null;
    target.xiugairizhi = null;
    target.mInsert = null;
    target.methodLinearLayout = null;

    // Detaching the listeners drops the anonymous classes' reference to the activity.
    finishView.setOnClickListener(null);
    finishView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
    editView.setOnClickListener(null);
    editView = null;
    leftBtnView.setOnClickListener(null);
    leftBtnView = null;
    modifyNoteView.setOnClickListener(null);
    modifyNoteView = null;
  }
}
