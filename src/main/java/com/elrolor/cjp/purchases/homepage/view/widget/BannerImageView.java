/*
 * Shows a swipeable, screen-wide banner of images with a row of dot indicators and a timed
 * auto-advance. setBannersWithClick builds one ImageView per banner for the pager adapter, plus a
 * matching list of dot flags in which the first flag starts selected. onPageSelected then moves
 * the selected flag so it follows the pager. A handler holds this view only through a weak
 * reference and posts message 18 every six seconds. Each delivery calls showNextPage and schedules
 * the next one, so the loop runs until the view is gone or the message is removed.
 */
package com.elrolor.cjp.purchases.homepage.view.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.manager.WrapHeightGridLayoutManager;
import com.elrolor.cjp.purchases.findgood.adapter.DotViewAdapter;
import com.elrolor.cjp.purchases.findgood.adapter.GoodsImagePagerAdapter;
import com.elrolor.cjp.purchases.findgood.entity.DotBean;
import com.elrolor.cjp.purchases.homepage.adapter.RecycleHomePageAdapter;
import com.elrolor.cjp.purchases.homepage.entity.BannerBean;
import com.elrolor.cjp.purchases.homepage.interfaces.OnHomePageItemClickListener;
import com.elrolor.cjp.utils.DisplayUtils;
import com.elrolor.cjp.utils.ImageUrlUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BannerImageView extends RelativeLayout implements ViewPager.OnPageChangeListener {

    /**
     * Kept so that layout sizing, image views and Glide loads can use it after construction.
     */
    private Context context;

    private RelativeLayout areaLayout;
    private ViewPager viewPager;
    private SuperRecyclerView recyclerView;
    private DotViewAdapter dotAdapter;
    private AutoScrollHandler handler;
    /**
     * Pixel height of the banner area, recorded when adjustBannerSize sets it.
     */
    private int bannerHeight = 0;
    /**
     * Page index shared by setCurrentDot and showNextPage; reset to 0 every time banners are set,
     * matching the first page of a freshly set adapter.
     */
    private int currentIndex = 0;
    /**
     * views and dots are parallel lists: entry i of each belongs to banner i.
     */
    private List<View> views;
    private List<DotBean> dots;
    private GoodsImagePagerAdapter pagerAdapter;

    public BannerImageView(Context context) {
        super(context);
        init(context);
    }

    public BannerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BannerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Called by every constructor; inflating with this as root attaches the layout's children
     * directly to this view.
     */
    private void init(Context context) {
        this.context = context;
        this.handler = new AutoScrollHandler(this);
        View v = LayoutInflater.from(context).inflate(R.layout.view_banner_image, this);
        viewPager = (ViewPager) v.findViewById(R.id.viewpager);
        recyclerView = (SuperRecyclerView) v.findViewById(R.id.super_recycle_view);
        areaLayout = (RelativeLayout)v.findViewById(R.id.rl_banner_image_area);
        // Must run after areaLayout is found, because it reads and rewrites that view's layout
        // params.
        adjustBannerSize();
    }

    /*调整banner的高度*/
    private void adjustBannerSize(){
        ViewGroup.LayoutParams lp = areaLayout.getLayoutParams();
        lp.height = DisplayUtils.dip2px(this.context, 210f);
        lp.width = DisplayUtils.getScreenWidth(this.context);
        this.bannerHeight = lp.height;
        areaLayout.setLayoutParams(lp);
    }

    /**
     * 设置图片和点击事件
     * @param banners
     */
    public void setBanners(List<BannerBean> banners, final RecycleHomePageAdapter.HomePageListener listener){
        setBannersWithClick(banners, new OnHomePageItemClickListener() {
            @Override
            public boolean onItemClick(int type, Object extras) {
                if(type == 101){
                    listener.onBannerClick((BannerBean)extras);
                }
                return true;
            }
        });
    }

    public void setBannersWithClick(List<BannerBean> banners, final OnHomePageItemClickListener listener){
        // For a null or empty list, a single placeholder image built from an empty URL is shown
        // with no click handler and no dots, and no auto-scroll message is scheduled.
        if(banners == null || banners.size() <= 0){
            views = new ArrayList<>();
            ImageView img = createImageView("");
            views.add(img);
            currentIndex = 0;
            pagerAdapter = new GoodsImagePagerAdapter(views, context);
            viewPager.setAdapter(pagerAdapter);
            viewPager.addOnPageChangeListener(this);
            recyclerView.setVisibility(GONE);
            return;
        }
        recyclerView.setVisibility(VISIBLE);
        int sizeCount = banners.size();
        // Both lists are rebuilt from scratch, so entries from an earlier call do not remain.
        dots = new ArrayList<>();
        views = new ArrayList<>();
        for(int i=0; i<sizeCount; i++){
            final BannerBean bb = banners.get(i);
            ImageView img = createImageView(bb.img_);
            // Each image captures its own BannerBean bb, so a tap reports the banner it shows.
            img.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null) {
                        listener.onItemClick(101, bb);
                    }
                }
            });
            views.add(img);
            DotBean bean = new DotBean();
            // Only the first dot starts selected, matching page 0 of the new adapter.
            bean.isSelect = (i == 0)?true:false;
            dots.add(bean);
        }
        currentIndex = 0;
        pagerAdapter = new GoodsImagePagerAdapter(views, context);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);

        // Dots appear only for two or more banners: 10dp per dot, one grid column per dot, so they
        // sit in one row; 4 banners give a 40dp-wide, 4-column strip.
        if(sizeCount > 1) {
            ViewGroup.LayoutParams lp = recyclerView.getLayoutParams();
            lp.width = DisplayUtils.dip2px(context, 10f) * sizeCount;
            lp.height = DisplayUtils.dip2px(context, 5f);
            recyclerView.setLayoutParams(lp);
            WrapHeightGridLayoutManager layoutManager = new WrapHeightGridLayoutManager(context, sizeCount);
            recyclerView.setLayoutManager(layoutManager);

            dotAdapter = new DotViewAdapter();
            dotAdapter.setDatas(dots);
            recyclerView.setAdapter(dotAdapter);
            dotAdapter.notifyDataSetChanged();
        }else{
           recyclerView.setVisibility(GONE);
        }
        // 自动轮播
        handler.removeMessages(18);
        handler.sendEmptyMessageDelayed(18, 6000L);
    }


    /**
     * FIT_XY stretches the image to fill the view without keeping its aspect ratio; the
     * placeholder shows until Glide finishes loading the URL returned by
     * ImageUrlUtils.getImageUrl.
     */
    private ImageView createImageView(String url){
        ImageView imageView = new ImageView(context);
        ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_XY;
        imageView.setScaleType(scaleType);
        Glide.with(context).load(ImageUrlUtils.getImageUrl(url))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.common_bg_goods_default)
                .into(imageView);
        return imageView;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Runs both for user swipes and for setCurrentItem calls from showNextPage, so the dots
        // follow either.
        setCurrentDot(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 改变点
     * @param posion
     */
    private void setCurrentDot(int posion) {

        // Acts only with at least two dots, the case in which setBannersWithClick creates
        // dotAdapter; posion must be a valid index into dots.
        if(dots != null && dots.size()>1) {
            for(DotBean bean:dots){
                bean.isSelect = false;
            }
            DotBean newBean = dots.get(posion);
            newBean.isSelect = true;
            this.currentIndex = posion;
            dotAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 切换到下一页，每隔几秒切换
     */
    public void showNextPage(){
        // Wraps around: with 3 views, index 2 becomes 3 % 3 = 0, returning to the first page.
        if(views != null && views.size() > 1){
            currentIndex ++;
            currentIndex %= views.size();
            viewPager.setCurrentItem(currentIndex);
        }
    }

    /**
     * Static, and it refers to the view only weakly, so queued messages do not keep the banner
     * reachable.
     */
    private static class AutoScrollHandler extends Handler {
        WeakReference<BannerImageView> viewRef;

        public AutoScrollHandler(BannerImageView view) {
            this.viewRef = new WeakReference<BannerImageView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 18:
                    BannerImageView view = viewRef.get();
                    // Once the view has been collected, nothing is resent and the loop ends.
                    if(view != null){
                        view.showNextPage();
                        view.handler.sendEmptyMessageDelayed(18, 6000L);
                    }
                    break;
            }
        }
    }

}
