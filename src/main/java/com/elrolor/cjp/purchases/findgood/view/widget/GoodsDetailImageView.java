/*
 * Square product-image pager with a dot indicator. The image area is set as tall as the screen is
 * wide when the view is built. setImages creates one GoodsImageView per bean, each sharing the tag
 * and spinner, and installs a fresh pager adapter. Dots appear only for two or more images, and
 * each page change moves the selected flag in dotBeans and refreshes the dot adapter.
 */
package com.elrolor.cjp.purchases.findgood.view.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.manager.WrapHeightGridLayoutManager;
import com.elrolor.cjp.purchases.findgood.adapter.DotViewAdapter;
import com.elrolor.cjp.purchases.findgood.adapter.GoodsImagePagerAdapter;
import com.elrolor.cjp.purchases.findgood.entity.DotBean;
import com.elrolor.cjp.purchases.homepage.entity.GoodsImageBean;
import com.elrolor.cjp.utils.DisplayUtils;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.widget.SpinView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 商品详情的图片控件
 */

public class GoodsDetailImageView extends RelativeLayout implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private SuperRecyclerView dotRecyclerView;
    private RelativeLayout imageAreaLayout;
    private GoodsImagePagerAdapter pagerAdapter;
    private DotViewAdapter dotAdapter;
    /**
     * Screen width in pixels, used as the image area height.
     */
    private int imageHeight = 0;
    /**
     * Index of the dot marked selected, so reselecting the same page does no work.
     */
    private int currentDot = 0;
    private Context context;
    private List<View> imageViews;
    private List<DotBean> dotBeans;
    private SpinView spinView;

    public GoodsDetailImageView(Context context) {
        super(context);
        init(context);
    }

    public GoodsDetailImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GoodsDetailImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        this.context = context;
        imageHeight = DisplayUtils.getScreenWidth(context);
        View view = LayoutInflater.from(context).inflate(R.layout.view_goods_detail_image, this);
        viewPager = (ViewPager)view.findViewById(R.id.viewpager);
        dotRecyclerView = (SuperRecyclerView)view.findViewById(R.id.super_recycle_view);
        imageAreaLayout = (RelativeLayout)view.findViewById(R.id.rl_goods_detial_image_area);
        spinView = (SpinView) view.findViewById(R.id.sv);
        adjustImageAreaHeight();
    }

    private void adjustImageAreaHeight() {
        ViewGroup.LayoutParams layoutParams = imageAreaLayout.getLayoutParams();
        layoutParams.height = imageHeight;
        imageAreaLayout.setLayoutParams(layoutParams);
    }

    /**
     * Each call replaces the views, dot list and pager adapter. A null or empty list still yields
     * one page, so the pager is never empty.
     */
    public void setImages(String tag,List<GoodsImageBean> gImageList) {
        if (gImageList != null && gImageList.size() > 0){
            int size = gImageList.size();
            dotBeans = new ArrayList<>();
            imageViews = new ArrayList<>();
            for (int i=0;i<size;i++) {
                GoodsImageView imageView = new GoodsImageView(context,tag,gImageList.get(i),spinView);
                imageViews.add(imageView);
                DotBean dotBean = new DotBean();
                // Only the first dot starts selected, matching the pager's first page.
                dotBean.isSelect = (i==0);
                dotBeans.add(dotBean);
            }
            currentDot = 0;
            pagerAdapter = new GoodsImagePagerAdapter(imageViews, context);
            viewPager.setAdapter(pagerAdapter);
            viewPager.addOnPageChangeListener(this);

            // Example: four images give a dot row 4 × 10 dp wide and 5 dp high, in a grid with
            // four columns so all dots share one row.
            if (size > 1) {
                ViewGroup.LayoutParams params = dotRecyclerView.getLayoutParams();
                params.width = DisplayUtils.dip2px(context,10.0F)*size;
                params.height = DisplayUtils.dip2px(context,5.0F);
                dotRecyclerView.setLayoutParams(params);
                WrapHeightGridLayoutManager mgr = new WrapHeightGridLayoutManager(context,size);
                dotRecyclerView.setLayoutManager(mgr);
                dotAdapter = new DotViewAdapter();
                dotAdapter.setDatas(dotBeans);
                dotRecyclerView.setAdapter(dotAdapter);
                dotAdapter.notifyDataSetChanged();
            }else{
                dotRecyclerView.setVisibility(View.GONE);
            }

        }else{
            // With no image beans a single page is built from the tag alone; GoodsImageView shows
            // the default drawable when the tag is empty.
            imageViews = new ArrayList<>();
            if(StringUtils.isNotEmpty(tag)){
                GoodsImageView imageView = new GoodsImageView(context, tag, null,spinView);
                imageViews.add(imageView);
            }else {
                GoodsImageView imageView = new GoodsImageView(context, null, null, spinView);
                imageViews.add(imageView);
            }
            currentDot = 0;
            pagerAdapter = new GoodsImagePagerAdapter(imageViews, context);
            viewPager.setAdapter(pagerAdapter);
            viewPager.addOnPageChangeListener(this);
            dotRecyclerView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        setCurrentDot(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void setCurrentDot(int position) {
        // No image or one image has no indicator to update, and dotAdapter exists only when there
        // are two or more dots.
        if (dotBeans == null || dotBeans.size() <= 1) {
            return;
        }
        // Out-of-range or unchanged positions are ignored; otherwise every flag is cleared before
        // the new one is set, so exactly one dot is selected.
        if (position >= 0 && position <= dotBeans.size() - 1 && currentDot != position) {
            //更新当前位置
            Iterator<DotBean> iterator = dotBeans.iterator();
            while (iterator.hasNext()) {
                iterator.next().isSelect = false;
            }
            dotBeans.get(position).isSelect = true;
            //标识当前位置
            currentDot = position;
            dotAdapter.notifyDataSetChanged();

        }
    }
}
