/*
 * Shows a three-page image pager as a guide, with a row of dot indicators and a button that
 * appears only on the last page and opens MainActivity. onCreate must call initViews first, then
 * initData to fill mImageViews and set the adapter, and only then initDots, which sizes its dot
 * array from mImageViews. Page changes reach onPageSelected, which moves the selected dot and
 * shows or hides the button. A click on that button goes through onClick to processClick.
 */
package com.valbevio.dkzxj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.valbevio.dkzxj.R;
import com.valbevio.dkzxj.Tools;
import com.valbevio.dkzxj.adapter.GuideAdapter;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private ViewPager vp_guide;
    private View bt_main;
    private GuideAdapter adapter;
    private LinearLayout dot_layout;
    /**
     * Sets the page order, and its length fixes the last-page index checked in onPageSelected.
     */
    private int[] imgId = {R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3};
    private List<View> mImageViews;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_guide);
        initViews();
        initData();
        initListener();
        initDots();
    }
    public void initViews() {
        vp_guide = (ViewPager) findViewById(R.id.vp_guide);
        bt_main = findViewById(R.id.bt_main);
        dot_layout = (LinearLayout) findViewById(R.id.layout_dot);
    }

    public void initListener() {
        bt_main.setOnClickListener(this);
        vp_guide.setOnPageChangeListener(this);
    }

    public void initData() {
        mImageViews = new ArrayList<View>();
        ImageView iv;
        // Creates one ImageView per drawable, stretched with FIT_XY; the pager shows them in list
        // order.
        for (int i = 0; i < imgId.length; i++) {
            iv = new ImageView(this);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setImageResource(imgId[i]);
            mImageViews.add(iv);
        }
        adapter = new GuideAdapter(mImageViews, this);
        vp_guide.setAdapter(adapter);
    }
    /**
     * Index i holds the dot for page i, parallel to mImageViews.
     */
    ImageView[] imageViews;
    private void initDots() {
        imageViews = new ImageView[mImageViews.size()];
        // One LayoutParams object is shared by every dot, so each gets the same size and a 15px
        // left margin with no right margin.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        int px = 15;
        int rightPx = 0;
        params.setMargins(px, 0, rightPx, 0);
        for (int i = 0; i < mImageViews.size(); i++) {
            ImageView imageView = new ImageView(this);
            // Each dot is 8 scaled units on a side; with a scale of 3 every dot is 24px square.
            params.width = params.height = (int) (8 * Tools.getScale(this));
            imageViews[i] = imageView;
            // The first dot starts selected to match the pager's initial page 0.
            if (i == 0) {
                imageViews[i]
                        .setBackgroundResource(R.drawable.round_indicator_sel_icon);
            } else {
                imageViews[i]
                        .setBackgroundResource(R.drawable.round_indicator_unsel_icon);
            }
            dot_layout.addView(imageViews[i], params);
        }
    }
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.bt_main:
                Intent intent = new Intent(GuideActivity.this,
                        com.valbevio.rcdk.activity.MainActivity.class);
                // Finishing right after starting main keeps the guide out of the back stack.
                startActivity(intent);
                finish();
                break;
        }
    }

    public void onPageScrollStateChanged(int arg0) {

    }

    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * Relies on imageViews having been filled by initDots in onCreate before any page
     * change.
     */
    public void onPageSelected(int position) {
        for (int i = 0; i < imageViews.length; i++) {
            // The selected dot is re-marked on every pass while all others are set unselected, so
            // exactly one dot ends up selected.
            imageViews[position]
                    .setBackgroundResource(R.drawable.round_indicator_sel_icon);
            if (position != i) {
                imageViews[i]
                        .setBackgroundResource(R.drawable.round_indicator_unsel_icon);
            }
        }
        // With three images the button shows only at position 2, fading in from transparent over
        // 1000 ms; any other page hides it with GONE.
        if (position == imgId.length - 1) {
            bt_main.setVisibility(View.VISIBLE);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
            alphaAnimation.setDuration(1000);
            bt_main.startAnimation(alphaAnimation);
        } else {
            bt_main.setVisibility(View.GONE);
        }
    }

    public void onClick(View v) {
        processClick(v);
    }
}
