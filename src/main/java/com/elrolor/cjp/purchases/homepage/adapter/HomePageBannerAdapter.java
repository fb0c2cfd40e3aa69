package com.elrolor.cjp.purchases.homepage.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * description：首页轮播广告adapter
 */
public class HomePageBannerAdapter extends PagerAdapter {

    private List<View> views;

    public HomePageBannerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        // Effectively endless paging: positions wrap onto views by modulo. views must be
        // non-empty, otherwise the modulo divides by zero.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view = views.get(position % views.size());

        // A View can have only one parent. With few banners, the same view is requested for nearby
        // positions, so it is detached before being added again.
        if (view.getParent() != null) {
            container.removeView(view);
        }

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position % views.size()));
    }
}
