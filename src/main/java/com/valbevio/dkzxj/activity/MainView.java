/*
 * A LinearLayout that keeps its Context in mContext; one constructor serves code, the other XML
 * inflation with attributes.
 */
package com.valbevio.dkzxj.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MainView  extends LinearLayout {
    Context mContext;

    public MainView(Context context) {
        super(context);
        mContext = context;

    }

    public MainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

    }
}
