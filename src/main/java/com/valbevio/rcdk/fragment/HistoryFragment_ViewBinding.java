/*
 * ButterKnife view binding for HistoryFragment: the constructor finds each required view in the
 * inflated layout by id and assigns it to the fragment field, throwing if a view is missing or of
 * the wrong type. rightBtn also gets a debounced click listener that forwards to
 * HistoryFragment.onClick. unbind clears the fields and the listener, and may be called only once.
 */
package com.valbevio.rcdk.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.haibin.calendarview.CalendarView;
import com.valbevio.dkzxj.R;

public class HistoryFragment_ViewBinding implements Unbinder {
    private HistoryFragment target;

    /**
     * Kept separately so unbind can still remove the listener after target.rightBtn has been set
     * to null.
     */
    private View rightBtnView;

    public HistoryFragment_ViewBinding(final HistoryFragment target, View source) {
        this.target = target;

        View view;
        target.mListView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mListView'", RecyclerView.class);
        target.calendarView = Utils.findRequiredViewAsType(source, R.id.calendarView, "field 'calendarView'", CalendarView.class);
        target.dateLayout = Utils.findRequiredView(source, R.id.date_layout, "field 'dateLayout'");
        target.mRoot = Utils.findRequiredView(source, R.id.root, "field 'mRoot'");
        target.mTitleView = Utils.findRequiredViewAsType(source, R.id.month_text, "field 'mTitleView'", TextView.class);
        target.leftBtn = Utils.findRequiredView(source, R.id.leftBtn, "field 'leftBtn'");
        view = Utils.findRequiredView(source, R.id.rightBtn, "field 'rightBtn' and method 'onClick'");
        target.rightBtn = view;
        rightBtnView = view;
        // DebouncingOnClickListener ignores a click that arrives while a previous click is still
        // being handled in the same frame, preventing double launches of the activity.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.mNoContentLayout = Utils.findRequiredView(source, R.id.no_content_layout, "field 'mNoContentLayout'");
    }

    @Override
    public void unbind() {
        HistoryFragment target = this.target;
        // A null target means unbind already ran, and a second call is rejected with an exception.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mListView = null;
        target.calendarView = null;
        target.dateLayout = null;
        target.mRoot = null;
        target.mTitleView = null;
        target.leftBtn = null;
        target.rightBtn = null;
        target.mNoContentLayout = null;

        rightBtnView.setOnClickListener(null);
        rightBtnView = null;
    }
}
