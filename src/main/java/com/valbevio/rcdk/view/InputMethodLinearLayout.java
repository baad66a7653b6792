/*
 * LinearLayout that hides the soft keyboard when a touch lands outside every registered input
 * view. addCheckView registers a view, and its focus listener sets canTouchContainer to false when
 * the view gains focus. While that flag is false, dispatchTouchEvent tests the touch's raw screen
 * point against each registered view's on-screen bounds. If none contains the point, dealTouch
 * clears focus and hides the keyboard. The event is always passed on to the normal dispatch, so
 * children still receive it.
 */
package com.valbevio.rcdk.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.valbevio.dkzxj.SystemUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 键盘收回
 */
public class InputMethodLinearLayout extends LinearLayout{

    List<View> mCheckView = new ArrayList<>();

    /**
     * False while a registered view has focus. It returns to true 20 ms after dealTouch hides the
     * keyboard.
     */
    private boolean canTouchContainer = true;
    private Context mContext;
    Handler mHandler = new Handler();
    private OnTouchListener onTouchListener;

    public InputMethodLinearLayout(Context context) {
        super(context);
        mContext = context;
    }

    public InputMethodLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public InputMethodLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCanTouchContainer(boolean canTouchContainer) {
        this.canTouchContainer = canTouchContainer;
    }

    public void setOnTouchListener(OnTouchListener listener) {
        onTouchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // Raw coordinates are used because getLocationOnScreen below also reports screen
        // coordinates.
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();

        if (!canTouchContainer) {
            boolean hideInput = true;

            // Every registered view is checked, and any single hit keeps the keyboard open.
            for (int i = 0; i < mCheckView.size(); i++) {
                int[] pos = new int[2];
                View view = mCheckView.get(i);
                view.getLocationOnScreen(pos);

                Rect rect = new Rect(pos[0], pos[1], pos[0] + view.getWidth(), pos[1] + view.getHeight());
                if (rect.contains(x, y)) {
                    hideInput = false;
                }
            }

            if (hideInput) {
                dealTouch();
                return super.dispatchTouchEvent(event);
            }

            return super.dispatchTouchEvent(event);
        }

        return super.dispatchTouchEvent(event);
    }

    private void dealTouch() {

        // Only views that currently have focus are cleared. Losing focus does not change the flag
        // in the focus listener, so the delayed post re-enables it.
        for (int l = 0; l < mCheckView.size(); l++) {
            View text = mCheckView.get(l);
            if (text.hasFocus()) {
                text.clearFocus();

                SystemUtils.hideInputMethod(mContext, text);
                mHandler.postDelayed(() -> {
                    canTouchContainer = true;
                }, 20);
            }
        }
    }

    public void addCheckView(View view) {
        mCheckView.add(view);
        // This replaces any focus listener already set on the view. Gaining focus makes
        // dispatchTouchEvent start checking touches.
        view.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                canTouchContainer = false;
            }
        });
    }

    public interface OnTouchListener {

        void onTouch(int id);
    }
}
