package com.valbevio.dkzxj.anim;

import android.view.animation.Interpolator;

/**
 * A spring: overshoots, then settles at 1 in damped swings; factor is the swing length (smaller
 * swings faster).
 */
public class SpringScaleInterpolator implements Interpolator {

    private final float factor;

    public SpringScaleInterpolator(float factor) {
        this.factor = factor;
    }

    @Override
    public float getInterpolation(float input) {
        return (float) (Math.pow(2, -10 * input) * Math.sin((input - factor / 4) * (2 * Math.PI) / factor) + 1);
    }
}
