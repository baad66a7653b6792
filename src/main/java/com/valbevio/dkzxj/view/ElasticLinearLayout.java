/*
 * Gives a LinearLayout the same press effect as the image variant: a touch-down animates the scale
 * down to LIMITE_SCALE and a release or cancel animates it back to 1.0 over 200 ms with
 * deceleration. onTouchEvent picks the direction and showAnim runs it. mAnim holds the single live
 * animator, which is cancelled before each new one starts and cleared when it ends.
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
import android.widget.LinearLayout;

import com.valbevio.dkzxj.R;

import java.util.Timer;

public class ElasticLinearLayout extends LinearLayout {
    private static final int TURN_SMALL = 0;
    private static final int TURN_BIG = 1;

    /**
     * Scale held while pressed. The limite_scale attribute of elastic_button can override it.
     */
    private float LIMITE_SCALE = 0.85f;
    private float STEP = 0.035f;

    private Timer mTimer;

    ValueAnimator mAnim;

    public ElasticLinearLayout(Context context) {
        super(context);
    }

    public ElasticLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The pressed scale is read from XML only through this constructor; the other two keep
        // 0.85.
        TypedArray typedArray =context.obtainStyledAttributes(attrs, R.styleable.elastic_button);
        LIMITE_SCALE =typedArray.getFloat(R.styleable.elastic_button_limite_scale,LIMITE_SCALE);
        typedArray.recycle();
    }

    public ElasticLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The raw action is used, so pointer-down and pointer-up events for extra fingers fall
        // through the switch.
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
                this.showAnim(TURN_BIG);
                break;
            case MotionEvent.ACTION_CANCEL:
                Log.i("easySender", "ElasticImageView ACTION_CANCEL");
                this.showAnim(TURN_BIG);
                break;
        }
        // Touches that a child view consumes never reach this method, so pressing a clickable
        // child does not shrink the layout. A LinearLayout that is not clickable also returns
        // false on the down event and misses the release.
        return super.onTouchEvent(event);
    }

    public void resetShape() {
        setScaleX(1.0f);
        setScaleY(1.0f);
    }

    private void showAnim(final int flag){


        // Dropping the old animator first stops a half-finished shrink from fighting the new grow.
        if(mAnim !=null){
            mAnim.cancel();
            mAnim =null;
        }
        float cur;
        float finl;
        // Starting at the current scale lets a release during the shrink reverse from where the
        // view is, for example 0.9 up to 1.0.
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
        mAnim.addUpdateListener(animation -> {
            // Both axes take the same value on each frame.
            setScaleX((float) mAnim.getAnimatedValue());
            setScaleY((float) mAnim.getAnimatedValue());
        });
        mAnim.start();
        mAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Fires on normal finish and after cancel, so mAnim is null whenever no animation
                // is running.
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
