package com.valbevio.dkzxj.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view whose background colour changes with a short fade (the tabs of the wallet page).
 */
public class ColorTextView extends TextView {

    private ValueAnimator mAnim;

    public ColorTextView(Context context) {
        super(context);
    }

    public ColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Fades the background from its current colour (transparent when it has none) to color.
     */
    public void setAnimColor(int color) {
        if (mAnim != null) {
            mAnim.cancel();
        }
        Drawable background = getBackground();
        int from = background instanceof ColorDrawable ? ((ColorDrawable) background).getColor() : 0;
        mAnim = ValueAnimator.ofArgb(from, color);
        mAnim.setDuration(200);
        mAnim.addUpdateListener(animation -> setBackgroundColor((int) animation.getAnimatedValue()));
        mAnim.start();
    }
}
