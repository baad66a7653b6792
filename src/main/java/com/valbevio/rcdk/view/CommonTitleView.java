package com.valbevio.rcdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valbevio.dkzxj.R;

/**
 * Title bar: a back button on the left (shown once a left listener is set), the title in the
 * middle and an optional text button on the right (shown once it has text).
 */
public class CommonTitleView extends RelativeLayout {

    public interface LeftClickListener {
        void onClick();
    }

    public interface RightClickListener {
        void onClick();
    }

    private final ImageView mLeft;
    private final TextView mTitle;
    private final TextView mRight;

    public CommonTitleView(Context context) {
        this(context, null);
    }

    public CommonTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.common_title_view, this, true);
        mLeft = findViewById(R.id.title_left);
        mTitle = findViewById(R.id.title_text);
        mRight = findViewById(R.id.title_right);
        setTranslateBg(false);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setTitleColor(int colorRes) {
        mTitle.setTextColor(getResources().getColor(colorRes));
    }

    public void setLeftResource(int drawableRes) {
        mLeft.setImageResource(drawableRes);
    }

    /**
     * true: the bar is transparent over the screen's background; false: a white bar.
     */
    public void setTranslateBg(boolean translate) {
        setBackgroundResource(translate ? R.color.translate_color : R.color.white);
    }

    public void setRightText(String text) {
        mRight.setText(text);
        mRight.setVisibility(VISIBLE);
    }

    public void setRightTextColor(int colorRes) {
        mRight.setTextColor(getResources().getColor(colorRes));
    }

    /**
     * Either listener may be null; a null left listener hides the back button.
     */
    public void setCLickListener(LeftClickListener left, RightClickListener right) {
        mLeft.setVisibility(left == null ? GONE : VISIBLE);
        mLeft.setOnClickListener(left == null ? null : v -> left.onClick());
        mRight.setOnClickListener(right == null ? null : v -> right.onClick());
    }
}
