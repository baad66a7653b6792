/*
 * Adds the press-to-shrink effect to RoundImageView: a touch-down animates the scale down to
 * LIMITE_SCALE, and a release or cancel animates it back to 1.0, each over 200 ms with
 * deceleration. setTouchEnable switches the animation on or off through bCanAnim, which showAnim
 * checks before anything else. Touch events still go to the base class whether or not the
 * animation is on, so clicks keep working.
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

import com.valbevio.dkzxj.R;

import java.util.Timer;

public class ElasticRoundImageView extends RoundImageView {
    private static final int TURN_SMALL = 0;
    private static final int TURN_BIG = 1;

    /**
     * Pressed scale, overridable through the limite_scale attribute of elastic_button.
     */
    private float LIMITE_SCALE = 0.85f;
    private float STEP = 0.035f;

    private Timer mTimer;

    ValueAnimator mAnim;
    private boolean bCanAnim=true;

    public ElasticRoundImageView(Context context) {
        super(context);
    }

    public ElasticRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The limite_scale attribute is read only when the view is built through this constructor.
        TypedArray typedArray =context.obtainStyledAttributes(attrs, R.styleable.elastic_button);
        LIMITE_SCALE =typedArray.getFloat(R.styleable.elastic_button_limite_scale,LIMITE_SCALE);
        typedArray.recycle();
    }

    public ElasticRoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Disabling while the view is pressed leaves it at its shrunk scale, because the release no
     * longer animates it back; resetShape restores it.
     */
    public void setTouchEnable(boolean bEnable){
        bCanAnim =bEnable;
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Comparing getAction directly means extra-finger events, which include a pointer index,
        // hit no case.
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
        // Whether the restoring release arrives depends on the base class consuming the down
        // event, as it does for a clickable view.
        return super.onTouchEvent(event);
    }

    public void resetShape() {
        setScaleX(1.0f);
        setScaleY(1.0f);
    }

    private void showAnim(final int flag){
        // Returning here also skips the cancel below, so an animator already running plays to its
        // end.
        if(!bCanAnim){
            return;
        }
        if(mAnim !=null){
            mAnim.cancel();
            mAnim =null;
        }
        float cur;
        float finl;
        // The animation starts from the present scale; a release at 0.88 animates 0.88 to 1.0 in
        // the same 200 ms.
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
                // Setting both axes from one value keeps the round image undistorted.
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
