/*
 * Drives an endlessly looping banner. getCount reports Integer.MAX_VALUE, and each position maps
 * to a view by modulo, so one View object serves many positions. viewPositions records the latest
 * position each view was added for, so destroyItem removes a view only when the destroy matches
 * that position.
 */
package com.elrolor.cjp.purchases.homepage.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * description：首页轮播广告adapter
 */
public class HomePageBannerAdapter extends PagerAdapter {

    private List<View> views;

    // The position each view was last added for, so a wrapped reuse is not removed by an older position.
    private final Map<View, Integer> viewPositions = new HashMap<>();

    public HomePageBannerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        // The list of views must not be empty; otherwise the modulo below throws
        // ArithmeticException.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // For example, with three views, position 7 maps to views.get(1).
        View view = views.get(position % views.size());

        // A View can have only one parent, so the view is removed from the container before it is
        // added again.
        if (view.getParent() != null) {
            container.removeView(view);
        }

        container.addView(view);
        viewPositions.put(view, position);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = views.get(position % views.size());
        Integer current = viewPositions.get(view);
        // For example, with three views, view 0 is added for position 3 and then again for 6; a
        // later destroy for 3 finds 6 recorded and leaves the view in place.
        if (current == null || current == position) {
            container.removeView(view);
            viewPositions.remove(view);
        }
    }
}
