/*
 * Pages a fixed list of prebuilt views in a ViewPager, with each page's view acting as its own
 * key. instantiateItem attaches the view and returns it, isViewFromObject matches by identity, and
 * destroyItem detaches the same view by position.
 */
package com.valbevio.dkzxj.adapter;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class GuideAdapter extends PagerAdapter {

    private List<View> views;
    private Context context;


    public GuideAdapter(List<View> views, Context context) {
        this.context = context;
        this.views = views;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(views.get(position));
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions 0 and 1 get their own titles, and every other position shares the third.
        if(position == 0){
            return "shit1";
        }else if(position == 1){
            return "shit2";
        }else{
            return "shit3";
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }


}
