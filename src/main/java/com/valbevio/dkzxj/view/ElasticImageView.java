/*
 * Gives an ImageView a press effect: a touch-down shrinks it to LIMITE_SCALE and a release or
 * cancel grows it back to 1.0, each as a 200 ms decelerating animation. onTouchEvent turns touch
 * actions into showAnim calls. showAnim cancels any animator held in mAnim, then animates from the
 * current scale, so a quick press and release reverses smoothly instead of jumping. resetShape
 * sets the scale back at once.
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
import android.widget.ImageView;

import com.valbevio.dkzxj.R;

import java.util.Timer;

public class ElasticImageView extends ImageView {
    private static final int TURN_SMALL = 0;
    private static final int TURN_BIG = 1;

    /**
     * Scale held while pressed. The limite_scale attribute of elastic_button can override it when
     * the view is inflated from XML.
     */
    private float LIMITE_SCALE = 0.85f;
    private float STEP = 0.035f;

    private Timer mTimer;

    ValueAnimator mAnim;
    private boolean bCanAnim=true;

    public ElasticImageView(Context context) {
        super(context);
    }

    public ElasticImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor reads the attribute; the one- and three-argument constructors keep
        // 0.85.
        TypedArray typedArray =context.obtainStyledAttributes(attrs,R.styleable.elastic_button);
        // The value stays 0.85 when the attribute is absent.
        LIMITE_SCALE =typedArray.getFloat(R.styleable.elastic_button_limite_scale,LIMITE_SCALE);
        typedArray.recycle();

    }

    public ElasticImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getAction is compared unmasked, so secondary-pointer events carry index bits and match
        // no case.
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
        // Later events of the gesture reach this method only if the base class consumes the down
        // event, which it does when the view is clickable or long-clickable; otherwise the
        // restoring release never arrives.
        return super.onTouchEvent(event);
    }

    public void resetShape() {
        // A running animator is not stopped here and keeps writing the scale on its next frames.
        setScaleX(1.0f);
        setScaleY(1.0f);
    }

    private void showAnim(final int flag){
        // Cancelling first keeps two animators from writing the scale together; cancel also runs
        // the old end callback, which clears mAnim.
        if(mAnim !=null){
            mAnim.cancel();
            mAnim =null;
        }
        float cur;
        float finl;
        // The animation starts from the live scale, so a release at 0.92 animates 0.92 to 1.0
        // rather than starting over.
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
                // One animated value drives both axes, so the view shrinks and grows uniformly.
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
                // Once this is cleared, the next showAnim has no animator to cancel.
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
