/*
 * Applies system window insets to this layout's children by hand. fitSystemWindows walks each
 * child: an Insettable child receives the new insets directly. Other children have their margins
 * shifted only if they are the first child, by the difference between the new insets and the last
 * ones stored in mInsets. The insets are then remembered and reported as consumed.
 */
package com.valbevio.dkzxj.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 特殊处理fitsSystemWindows
 */
public class FitLinearLayout extends LinearLayout {
    /**
     * Holds the insets from the previous call; it starts empty, so the first call adds the full
     * insets to the first child's margins.
     */
    private final Rect mInsets = new Rect();
    public FitLinearLayout(Context context, AttributeSet attrs){
        super(context,attrs);
    }

    private void setInsets(int i,View child,Rect newInsets,Rect lastInsets){
        // The cast holds because a LinearLayout gives its children margin layout parameters.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)child.getLayoutParams();
        if(child instanceof Insettable){
            ((Insettable) child).setInsets(newInsets);
        }else {
            // Adding only the difference keeps repeated calls from stacking: a top inset of 63
            // followed by 63 again adds 63 once and then 0.
            if(i==0){
                lp.topMargin+=( newInsets.top-lastInsets.top);
                lp.leftMargin+=( newInsets.left-lastInsets.left);
                lp.rightMargin+=( newInsets.right-lastInsets.right);
                lp.bottomMargin+=(newInsets.bottom-lastInsets.bottom);
            }
            System.out.println("insets = "+lp.topMargin+" "+lp.leftMargin+" "+lp.rightMargin+
                    "  "+lp.bottomMargin);
        }
        // Reapplying the parameters makes the child lay out again with its new margins.
        child.setLayoutParams(lp);
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        int count = getChildCount();
        for(int i = 0;i<count;++i){
            setInsets(i,getChildAt(i),insets,mInsets);
        }
        // Stored after the loop so that every child was compared against the same previous insets.
        mInsets.set(insets);
        // Returning true marks the insets as consumed, so they are not passed on further.
        return true;
    }
}
