/*
 * Supplies a fixed list of BaseFragment pages to a ViewPager through FragmentPagerAdapter. The
 * list is kept by reference, and a null list yields zero pages.
 */
package com.elrolor.cjp.purchases.homepage.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.elrolor.cjp.common.view.BaseFragment;

import java.util.List;

/**
 * <p>用于ViewPager显示Fragment的适配器</p>
 */
public class FragmentViewPagerAdapter extends FragmentPagerAdapter {

    private List<BaseFragment> fragments;

    public FragmentViewPagerAdapter(FragmentManager fragmentManager,
                                    List<BaseFragment> fragments) {
        super(fragmentManager);
        this.fragments = fragments;

    }

    @Override
    public Fragment getItem(int position) {
        // The pager asks only for positions below getCount, so the null branch is reached only
        // through a direct call.
        return fragments == null ? null : fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

}
