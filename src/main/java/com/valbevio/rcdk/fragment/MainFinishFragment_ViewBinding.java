/*
 * ButterKnife view binding for MainFinishFragment: the constructor finds each required view in the
 * inflated layout by id and assigns it to the fragment field, throwing if one is missing or of the
 * wrong type, and unbind sets those fields back to null.
 */
package com.valbevio.rcdk.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valbevio.dkzxj.R;

public class MainFinishFragment_ViewBinding implements Unbinder {
    private MainFinishFragment target;

    public MainFinishFragment_ViewBinding(MainFinishFragment target, View source) {
        this.target = target;

        target.mListView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mListView'", RecyclerView.class);
        target.mRoot = Utils.findRequiredView(source, R.id.sub1_root, "field 'mRoot'");
        target.mNoContent = Utils.findRequiredView(source, R.id.no_content_layout, "field 'mNoContent'");
        target.mLoginText = Utils.findRequiredViewAsType(source, R.id.login_text, "field 'mLoginText'", TextView.class);
    }

    @Override
    public void unbind() {
        MainFinishFragment target = this.target;
        // A null target means unbind already ran; calling it twice throws instead of clearing the
        // fields again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mListView = null;
        target.mRoot = null;
        target.mNoContent = null;
        target.mLoginText = null;
    }
}
