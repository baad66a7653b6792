/*
 * Connects WhyPayActivity's mContent field to the R.id.content TextView and clears it again on
 * unbind. The one-argument constructor searches the activity's window decor view; a missing or
 * mistyped view makes findRequiredViewAsType throw, naming the field in its message.
 */
package com.valbevio.dkzxj.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valbevio.dkzxj.R;

public class WhyPayActivity_ViewBinding implements Unbinder {
    private WhyPayActivity target;

    public WhyPayActivity_ViewBinding(WhyPayActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public WhyPayActivity_ViewBinding(WhyPayActivity target, View source) {
        this.target = target;

        target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", TextView.class);
    }

    @Override
    public void unbind() {
        WhyPayActivity target = this.target;
        // A second unbind throws, since target is nulled by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mContent = null;
    }
}
