package com.valbevio.dkzxj;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.OvershootInterpolator;

public class AnimateUtils {

    /**
     * Pops the view from nothing to full size with an overshoot, scaling around the pivot given
     * as fractions of its width and height.
     */
    public static void runScaleBounce(View view, float pivotX, float pivotY) {
        view.setPivotX(view.getWidth() * pivotX);
        view.setPivotY(view.getHeight() * pivotY);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", 0f, 1f),
                ObjectAnimator.ofFloat(view, "scaleY", 0f, 1f));
        set.setInterpolator(new OvershootInterpolator());
        set.setDuration(400);
        set.start();
    }

    /**
     * Fades the view in from transparent over duration milliseconds.
     */
    public static void runAlphaIn(View view, int duration) {
        ObjectAnimator.ofFloat(view, "alpha", 0f, 1f).setDuration(duration).start();
    }
}
