package com.valbevio.dkzxj.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Row card of the target lists: a rounded background in the target's colour, shown lighter while
 * pressed.
 */
public class AlphaLinearLayout extends LinearLayout {

    public AlphaLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBgColor(int color) {
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(10 * getResources().getDisplayMetrics().density);
        bg.setColor(color);
        setBackground(bg);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        setAlpha(pressed ? 0.6f : 1f);
    }
}
