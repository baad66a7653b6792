/*
 * Pages through a fixed list of views that are already built. Creating a page adds its view to the
 * container, and destroying the page removes it, so a view must have no other parent when its page
 * is created. Page titles are always empty.
 */
package com.valbevio.rcdk.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class SyPagerAdapter extends PagerAdapter {
    private List<View> mViews;

    public SyPagerAdapter(List<View> views) {
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = mViews.get(position);
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the view itself, so an identity check matches them.
        return view==object;
    }

}
