/*
 * Ticker on a ViewFlipper: startWithList replaces the children with one single-line TextView per
 * item and starts flipping, and the flipper's timer then calls showNext each interval. showNext is
 * overridden to notice the wrap back to the first child and tell the over-listener, and taps
 * report the item's index to the click listener.
 */
package com.valbevio.dkzxj.marqueeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * One-line ticker: shows the items of a list one after another, each new one sliding up into view
 * every flip interval. When the last item has been shown it reports the full round to the
 * over-listener, then starts again from the first.
 */
public class MarqueeView extends ViewFlipper {

    public interface OnItemClickListener {
        void onItemClick(int position, TextView textView);
    }

    public interface Listener {
        void onOverListener();
    }

    private OnItemClickListener mItemClickListener;
    private Listener mOverListener;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In slides from one own height below (y 1 to 0) and out to one height above (0 to -1), so
        // the lines move upward.
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private static Animation slide(float from, float to) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to);
        animation.setDuration(500);
        return animation;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setOnOverListener(Listener listener) {
        mOverListener = listener;
    }

    public void startWithList(List<? extends CharSequence> list) {
        // Stopping and clearing first lets a new list replace a running one without mixing old and
        // new lines.
        stopFlipping();
        removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            // Index and view are captured per row, so each click reports its own item.
            final int position = i;
            final TextView text = new TextView(getContext());
            text.setText(list.get(i));
            text.setSingleLine();
            text.setGravity(Gravity.CENTER_VERTICAL);
            text.setOnClickListener(v -> {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(position, text);
                }
            });
            addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (!list.isEmpty()) {
            startFlipping();
        }
    }

    @Override
    public void showNext() {
        super.showNext();
        // Child 0 after the step means the last item wrapped to the first, one full round; with a
        // single item this happens on every flip.
        if (getDisplayedChild() == 0 && mOverListener != null) {
            mOverListener.onOverListener();
        }
    }
}
