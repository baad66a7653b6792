package com.valbevio.dkzxj.view;

import android.animation.ValueAnimator;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.SuperscriptSpan;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * Lifts one character of a TextView and lets it fall back once per loop. Characters started with
 * a growing delay make the text wave. The animation stops once the span has left the view's text.
 */
public class JumpingSpan extends SuperscriptSpan implements ValueAnimator.AnimatorUpdateListener {

    private final WeakReference<TextView> mTextView;
    private final ValueAnimator mAnim;
    private final float mAnimRange;
    private final int mHeight;
    private int mShift;
    private boolean mShown;

    /**
     * @param loopDuration one loop in ms
     * @param position     index of the character; its start is delayed by position * delayPerChar
     * @param animRange    part of the loop (0..1) during which the character is in the air
     */
    public JumpingSpan(TextView textView, int loopDuration, int position, int delayPerChar, float animRange) {
        mTextView = new WeakReference<>(textView);
        mAnimRange = animRange;
        mHeight = (int) (textView.getTextSize() / 4);
        mAnim = ValueAnimator.ofFloat(0f, 1f);
        mAnim.setDuration(loopDuration);
        mAnim.setStartDelay((long) delayPerChar * position);
        mAnim.setRepeatCount(ValueAnimator.INFINITE);
        mAnim.setInterpolator(new LinearInterpolator());
        mAnim.addUpdateListener(this);
        mAnim.start();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        TextView textView = mTextView.get();
        CharSequence text = textView == null ? null : textView.getText();
        if (!(text instanceof Spanned) || ((Spanned) text).getSpanStart(this) < 0) {
            // Not yet set on the text (the first update comes from the constructor), or replaced.
            if (mShown || textView == null) {
                mAnim.cancel();
            }
            return;
        }
        mShown = true;
        float t = (float) animation.getAnimatedValue();
        mShift = t < mAnimRange ? (int) (mHeight * Math.sin(Math.PI * t / mAnimRange)) : 0;
        textView.invalidate();
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.baselineShift -= mShift;
    }

    @Override
    public void updateMeasureState(TextPaint tp) {
        tp.baselineShift -= mShift;
    }
}
