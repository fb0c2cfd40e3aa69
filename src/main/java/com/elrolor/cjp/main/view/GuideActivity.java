/*
 * Shows a swipeable guide of inflated page layouts in a ViewPager, with a row of indicator images
 * in which the disabled one marks the current page. initViews builds the page list and the
 * adapter, initData maps one indicator to each page from the ll container, and page selection
 * moves the disabled mark.
 */
package com.elrolor.cjp.main.view;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elrolor.cjp.R;
import com.elrolor.cjp.common.adapter.ViewPagerAdapter;
import com.elrolor.cjp.common.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_activity_guide)
public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {


    @ViewInject(R.id.viewpager)
    private ViewPager viewPager;

    @ViewInject(R.id.ll)
    private LinearLayout ll;

    //ViewPager适配器
    private ViewPagerAdapter pagerAdapter;
    //引导页所要加载的布局界面
    private List<View> pageViews;
    //引导页面指示点
    private ImageView[] indicators;
    //当前所选的点的位置
    private int currentIndex;

    @Override
    public String getName() {
        return getClass().getName();
    }

    @Override
    public boolean isBar() {
        return false;
    }

    @Override
    public void initViews() {
        LayoutInflater inflater = LayoutInflater.from(this);
        pageViews = new ArrayList<>();
        // Any failure here, including Error subclasses, throws away the partial list, so the pager
        // never shows an incomplete set of pages.
        try {
            pageViews.add(inflater.inflate(R.layout.view_guide_one_new, null));
            pageViews.add(inflater.inflate(R.layout.view_guide_two_new, null));
            pageViews.add(inflater.inflate(R.layout.view_guide_three_new, null));
            pageViews.add(inflater.inflate(R.layout.view_guide_four_new, null));
            pageViews.add(inflater.inflate(R.layout.view_guide_five_new, null));
        } catch (Exception e) {
            pageViews.clear();
            e.printStackTrace();
        } catch (Error e) {
            pageViews.clear();
            e.printStackTrace();
        }

        // When inflation failed, the guide falls back to showing only the fifth page.
        if (pageViews.size() == 0) {
            pageViews.add(inflater.inflate(R.layout.view_guide_five_new, null));
        }

        pagerAdapter = new ViewPagerAdapter(pageViews, this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void bindEvents() {

    }

    @Override
    public void initData() {
        // Relies on pageViews being filled first and on ll having at least one ImageView child for
        // each page; the indicator at index 0 starts disabled to mark page one.
        indicators = new ImageView[pageViews.size()];
        for (int i = 0; i < pageViews.size(); i++) {
            indicators[i] = (ImageView) ll.getChildAt(i);
            indicators[i].setVisibility(View.VISIBLE);
            indicators[i].setEnabled(true);
        }
        currentIndex = 0;
        indicators[currentIndex].setEnabled(false);
    }

    //设置当前的引导页
    private void setSelectedIndicator(int position) {
        // Positions out of range, or equal to the current one, are ignored. For example, moving
        // from page 0 to page 2 disables indicators[2], re-enables indicators[0] and sets
        // currentIndex to 2.
        if (position < 0 || position > pageViews.size() - 1 || currentIndex == position) {
            return;
        }
        indicators[position].setEnabled(false);
        indicators[currentIndex].setEnabled(true);
        currentIndex = position;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * Only page selection is handled here; the scroll callbacks above are left empty.
     */
    @Override
    public void onPageSelected(int arg0) {
        //设置引导页面指示点
        setSelectedIndicator(arg0);
    }
}
