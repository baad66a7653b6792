/*
 * Gives a TextView a press effect: a touch-down animates the scale to LIMITE_SCALE and a release
 * or cancel animates it back to 1.0 over 200 ms with a decelerating curve. canElastic, set
 * directly or through setCanElastic, makes onTouchEvent skip the effect and pass the event
 * straight to the base class. showAnim keeps one animator in mAnim, cancelling the previous one
 * before starting, so fast taps reverse from the current scale.
 */
package com.valbevio.dkzxj.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.valbevio.dkzxj.R;

import java.util.Timer;

public class ElasticTextView extends TextView {
    private static final int TURN_SMALL = 0;
    private static final int TURN_BIG = 1;

    /**
     * Pressed scale, overridable through the limite_scale attribute of elastic_button.
     */
    private float LIMITE_SCALE = 0.85f;
    private float STEP = 0.035f;
    /**
     * Public and also settable by setCanElastic; it is read on each touch event, so a change takes
     * effect on the next event.
     */
    public  boolean canElastic = true;

    private Timer mTimer;

    ValueAnimator mAnim;
    private boolean bCanAnim=true;

    public ElasticTextView(Context context) {
        super(context);
    }

    public ElasticTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only XML inflation through this constructor reads limite_scale; the other three
        // constructors keep 0.85.
        TypedArray typedArray =context.obtainStyledAttributes(attrs,R.styleable.elastic_button);
        LIMITE_SCALE =typedArray.getFloat(R.styleable.elastic_button_limite_scale,LIMITE_SCALE);
        typedArray.recycle();
    }

    public ElasticTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Passes a default style resource straight to TextView; this overload exists only from API
     * level 21.
     */
    public ElasticTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setCanElastic(boolean enabled){
        canElastic = enabled;
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With the effect off, no animation starts and none is cancelled, so turning it off
        // mid-press leaves the text shrunk until resetShape.
        if(!canElastic){
            return super.onTouchEvent(event);
        }

        // Unmasked actions mean a second finger's down or up matches no case.
        int action = event.getAction();
        switch (action){
            case MotionEvent.ACTION_DOWN:
                Log.i("easySender", "ElasticImageView ACTION_DOWN");
                showAnim(TURN_SMALL);
                break;
            case MotionEvent.ACTION_MOVE:
                Log.i("easySender", "ElasticImageView ACTION_MOVE");
                break;
            case MotionEvent.ACTION_UP:
                Log.i("easySender", "ElasticImageView ACTION_UP");
                showAnim(TURN_BIG);
                break;
            case MotionEvent.ACTION_CANCEL:
                Log.i("easySender", "ElasticImageView ACTION_CANCEL");
                showAnim(TURN_BIG);
                break;
        }
        // A TextView that is not clickable returns false on the down event, so the release that
        // restores the scale does not arrive.
        return super.onTouchEvent(event);
    }

    public void resetShape() {
        setScaleX(1.0f);
        setScaleY(1.0f);
    }

    private void showAnim(final int flag){
        // Cancelling runs the old animator's end callback and keeps two animators from writing the
        // scale together.
        if(mAnim !=null){
            mAnim.cancel();
            mAnim =null;
        }
        float cur;
        float finl;
        // Reading the current scale makes a release partway through the shrink, say at 0.9,
        // animate 0.9 to 1.0.
        if(flag == TURN_SMALL){
            cur = getScaleX();
            finl = LIMITE_SCALE;
        }else{
            cur = getScaleY();
            finl = 1.0f;
        }
        mAnim =ValueAnimator.ofFloat(cur,finl);
        mAnim.setDuration(200);
        mAnim.setInterpolator(new DecelerateInterpolator());
        mAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The same value is written to both axes each frame, so the text scales evenly.
                setScaleX((float) mAnim.getAnimatedValue());
                setScaleY((float) mAnim.getAnimatedValue());
            }
        });
        mAnim.start();
        mAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clears the field after normal completion or cancel.
                mAnim =null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }
}
