/*
 * A RecyclerView with an overscroll stretch: while a drag goes on past the first or last item, it
 * grows the padding on that side by a third of each finger step, and on release the vertical case
 * animates that padding back. oritation picks the axis (0 vertical, 1 horizontal), and the resting
 * padding is captured once at construction, so every reset and animation returns to those values.
 * onTouchEvent holds all the logic and passes each event on to normal RecyclerView handling,
 * except the first MOVE of a gesture, which only records the starting coordinate.
 */
package com.valbevio.rcdk.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;

public class ReboudRecycleView extends RecyclerView
{
    private Context mContext;
    
    public int getOritation() {
        return oritation;
    }

    /**
     * Any value other than 0 or 1 is stored as 0, so the touch code only ever sees the two axes it
     * handles.
     */
    public void setOritation(int oritation) {
        this.oritation = oritation;
        if(this.oritation != 0&&this.oritation!=1){
            this.oritation = 0;
        }
    }

    private int oritation = 0;
    
    public  ReboudRecycleView(Context context){
        this(context,null);
    }
    
    public  ReboudRecycleView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
        mContext = context;
    }
    ReboundScrollView mRootScroll;
    View v;

    public void setRootScroll(ReboundScrollView mRootScroll) {
        this.mRootScroll = mRootScroll;
    }

    /**
     * Both other constructors end up here, so this is the only place the resting padding is read;
     * padding set later from outside never becomes the rest position.
     */
    public  ReboudRecycleView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        mContext = context;

        paddingTop = getPaddingTop();
        paddingBottom = getPaddingBottom();
        paddingLeft = getPaddingLeft();
        paddingRight = getPaddingRight();
        oritation = 0;
    }
    /**
     * While true, the next MOVE only anchors downTouch; after that, downTouch holds the coordinate
     * of the previous MOVE, not of the DOWN.
     */
    private boolean firstTouch = true;
    private float downTouch ;
    /**
     * Minimum change in pixels between two consecutive MOVE events before padding is grown or
     * reset.
     */
    private static final int MOVE_VERTIFY = 10;

    /**
     * 默认的除数 ，控制滑动距离的除数
     */
    private static final int DEFAULT_DEVIDE = 3;

    public void setRebounceEnable(boolean canBounce) {
        this.canBounce = canBounce;
    }

    private boolean  canBounce = true;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(!canBounce){
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                bTopRebound = false;
                bBottomRebound = false;
                firstTouch = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if(firstTouch){
                    if(oritation == 0)
                        downTouch = ev.getY();
                    else if(oritation == 1)
                        downTouch = ev.getX();
                    firstTouch = false;
                    // Returning false skips super for this one event, so the list does not scroll
                    // on the anchoring MOVE.
                    return false;
                }

                float moveDis = 0;
                if(oritation ==0)
                {
                    moveDis = ev.getY();
                    // The top stretch applies only when the list cannot scroll further up
                    // (direction -1); a reverse step of 10px or more puts both top and bottom
                    // padding back to rest.
                    if(!canScrollVertically(-1))
                    {
                        if(moveDis - downTouch >= MOVE_VERTIFY){
                            // The cast binds before the division: a 46.7px step becomes 46, then
                            // 46/3 = 15px is added to the current top padding, so the stretch
                            // builds up across events.
                            int movePadding = (int)(moveDis - downTouch)/DEFAULT_DEVIDE;
                            setPadding(getPaddingLeft(),getPaddingTop() + movePadding,getPaddingRight(),getPaddingBottom());
                            bTopRebound = true;
                        }
                        else if(moveDis - downTouch <= -MOVE_VERTIFY){
                            setPadding(getPaddingLeft(),paddingTop,getPaddingRight(),paddingBottom);
                        }
                    }
                    else if(!canScrollVertically(1)){
                        if(downTouch - moveDis >= MOVE_VERTIFY){
                            int movePadding = (int)(downTouch - moveDis)/DEFAULT_DEVIDE;
                            setPadding(getPaddingLeft(),getPaddingTop(),getPaddingRight(),getPaddingBottom() + movePadding);
                            bBottomRebound = true;
                        }
                        else if(downTouch - moveDis <= -MOVE_VERTIFY){
                            setPadding(getPaddingLeft(),paddingTop,getPaddingRight(),paddingBottom);
                        }
                    }
                    else{
                        setPadding(getPaddingLeft(),paddingTop,getPaddingRight(),paddingBottom);
                    }
                }
                else if(oritation == 1)
                {
                    moveDis = ev.getX();
                    if(!canScrollHorizontally(-1))
                    {
                        if(moveDis - downTouch >= MOVE_VERTIFY){
                            int movePadding = (int)(moveDis - downTouch)/DEFAULT_DEVIDE;
                            setPadding(getPaddingLeft()+movePadding,getPaddingTop(),getPaddingRight(),getPaddingBottom());
                        }
                        else if(moveDis - downTouch <= -MOVE_VERTIFY){
                            setPadding(paddingLeft,getPaddingTop(),paddingRight,getPaddingBottom());
                        }
                    }
                    else if(!canScrollHorizontally(1)){
                        if(downTouch - moveDis >= MOVE_VERTIFY){
                            int movePadding = (int)(downTouch - moveDis)/DEFAULT_DEVIDE;
                            setPadding(getPaddingLeft(),getPaddingTop(),getPaddingRight()+movePadding,getPaddingBottom());
                        }
                        else if(downTouch - moveDis <= -MOVE_VERTIFY){
                            setPadding(paddingLeft,getPaddingTop(),paddingRight,getPaddingBottom());
                        }
                    }
                    else{
                        setPadding(paddingLeft,getPaddingTop(),paddingRight,getPaddingBottom());
                    }
                }
                // Steps under 10px in either direction change no padding but still move the
                // reference, so a slow drag whose every step stays below the threshold never
                // stretches.
                downTouch = moveDis;
                return super.onTouchEvent(ev);
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Only the vertical axis is animated back on release; horizontal padding stays
                // where the last MOVE left it.
                if(oritation == 0 ) {
                    // Top is checked first, so if both ends were stretched only the top animates.
                    // The test is against the resting padding.
                    if (getPaddingTop() > paddingTop) {
                        // Runs from the stretched value down to the resting top over 300 ms, and
                        // each frame writes the value back as the top padding.
                        ValueAnimator va = ValueAnimator.ofInt(getPaddingTop(), paddingTop);
                        va.setInterpolator(new DecelerateInterpolator());
                        va.setDuration(300);
                        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                setPadding(getPaddingLeft(), (int) animation.getAnimatedValue(), getPaddingRight(), getPaddingBottom());
                                // Setting firstTouch on every frame makes the next MOVE re-anchor
                                // instead of measuring from an old coordinate.
                                firstTouch = true;
                            }
                        });
                        va.start();
                    } else if (getPaddingBottom() > paddingBottom) {
                        ValueAnimator va = ValueAnimator.ofInt(getPaddingBottom(), paddingBottom);
                        va.setInterpolator(new DecelerateInterpolator());
                        va.setDuration(300);
                        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), (int) animation.getAnimatedValue());
                                firstTouch = true;
                            }
                        });
                        va.start();
                    }
                }
        }
        return super.onTouchEvent(ev);
    }
    /**
     * Resting padding from construction, the values the gesture code restores and animates back
     * to.
     */
    private int paddingTop ;
    private int paddingBottom;
    private int paddingLeft;
    private int paddingRight ;

    private boolean bTopRebound = false;
    private boolean bBottomRebound = false;
}
