/*
 * Builds the home page header: an auto-scrolling banner ViewPager with one dot per banner, plus
 * three shortcut buttons. bindBanners rebuilds the page views and dots from TitleProvider items,
 * loading each image from its getTitle() value. The dot lit for a page is its position modulo the
 * banner count. Auto-scroll is an RxJava interval that advances one page every 5 seconds; it
 * starts on attach, or after new data while attached, and is unsubscribed on detach. Only the book
 * button reports to the external OnItemClickListener, while the other two open activities
 * directly.
 */
package com.elrolor.cjp.purchases.homepage.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elrolor.cjp.R;
import com.elrolor.cjp.purchases.homepage.adapter.HomePageBannerAdapter;
import com.elrolor.cjp.purchases.homepage.interfaces.TitleProvider;
import com.elrolor.cjp.purchases.mine.view.FavoritesActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.xutils.common.util.DensityUtil;
import org.xutils.x;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class HomePageHeadView  extends LinearLayout {

    private View rootView;
    //商品收藏
    private LinearLayout collectLayout;

    //订货通道
    private LinearLayout bookLayout;

    //今日新品
    private LinearLayout todayNewLayout;

    /**
     * Inflated page views, one per banner; bindBanners replaces this list with a new one each
     * time.
     */
    private List<View> views;

    private HomePageBannerAdapter bannerAdapter;

    private ViewPager viewPager;

    //点的区域
    private LinearLayout pointsLayout;

    //当前的点ID
    private int currentPoint;

    private OnItemClickListener itemClickListener;

    private Context context;

    /**
     * Current auto-scroll timer, kept so a restart or a detach can unsubscribe it and two timers
     * never run at once.
     */
    private Subscription autoScrollSubscription;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Pairs with the unsubscribe on detach, so the timer runs only while the view is in a
        // window.
        startAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (autoScrollSubscription != null) {
            autoScrollSubscription.unsubscribe();
        }
    }


    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public HomePageHeadView(Context context) {
        super(context);
        initView(context);
    }

    public HomePageHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomePageHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Inflating with this as root attaches the layout to this view and returns it, so rootView
        // is this. bindBanners(null) then gives the pager an empty adapter before the listeners
        // are set.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_home_head,this);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager_head);
        collectLayout = (LinearLayout) rootView.findViewById(R.id.ll_collect);
        bookLayout = (LinearLayout) rootView.findViewById(R.id.ll_book);
        todayNewLayout = (LinearLayout) rootView.findViewById(R.id.ll_today_new);
        pointsLayout = (LinearLayout) rootView.findViewById(R.id.points);
        bindBanners(null);
        initListeners();
    }

    public void setData(List<? extends TitleProvider> banners) {
        bindBanners(banners);
    }


    private void initListeners() {
        viewPager.setOnPageChangeListener(new PageChangeListener());
        if (views != null && views.size() > 0) {
            // Picks the largest multiple of the banner count not above Integer.MAX_VALUE / 2, so
            // the starting dot is 0. With 4 banners, 1073741823 − 3 = 1073741820, and 1073741820 %
            // 4 = 0.
            int position = Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % views.size();
            viewPager.setCurrentItem(position);
            currentPoint = position % views.size();
            pointsLayout.getChildAt(currentPoint).setEnabled(true);
        }

        collectLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FavoritesActivity.class);
                context.startActivity(intent);
            }
        });

        bookLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick();
                }
            }
        });


        todayNewLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TodayNewGoodsActivity.class);
                context.startActivity(intent);
            }
        });

    }

    private void bindBanners(List<? extends TitleProvider> banners) {
        views = new ArrayList<>();
        // Old dots are removed and the index is reset so dots and pages stay in step with the new
        // list.
        pointsLayout.removeAllViews();
        currentPoint = 0;

        if (banners != null && banners.size() > 0) {
            for (int i = 0;i < banners.size();i++) {
                View itemView = LayoutInflater.from(context).inflate(R.layout.item_viewpager_adver,null);
                ImageView iamgeView = (ImageView) itemView.findViewById(R.id.iv_adver_image);
                LinearLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(180));
                iamgeView.setLayoutParams(layoutParams);
                x.image().bind(iamgeView,banners.get(i).getTitle());
                views.add(itemView);

                // Dots are made only for two or more banners; onPageSelected has the same size > 1
                // check, so getChildAt there always finds a dot.
                if (banners.size() > 1) {
                    View point = new View(context);
                    // Dot size and margin are raw pixels (10 px), unlike the 180 dp image height
                    // above.
                    LinearLayout.LayoutParams params = new LayoutParams(10,10);
                    params.leftMargin = 10;
                    point.setBackgroundResource(R.drawable.selector_homepage_adver_point);
                    point.setLayoutParams(params);
                    point.setEnabled(false);
                    pointsLayout.addView(point);
                }
            }
        }

        bannerAdapter =  new HomePageBannerAdapter(views);
        viewPager.setAdapter(bannerAdapter);
        // Starts at the middle of the adapter's count; page positions map back to banners by
        // modulo in onPageSelected.
        viewPager.setCurrentItem(bannerAdapter.getCount() / 2);
        // A non-null window token means the view is attached, so the timer restarts for the new
        // pages; otherwise onAttachedToWindow starts it.
        if (getWindowToken() != null) {
            startAutoScroll();
        }
    }

    private void startAutoScroll() {
        if (autoScrollSubscription != null) {
            autoScrollSubscription.unsubscribe();
        }
        // Emits at once and then every 5000 ms on the io scheduler. Ticks are handled on the main
        // thread, each moving the pager one page forward, and the empty error handler ignores
        // failures.
        autoScrollSubscription = Observable.interval(0L, 5000L, TimeUnit.MILLISECONDS, Schedulers.io())//设置了调度器
                .observeOn(AndroidSchedulers.mainThread())//设置将事件回调到主线程
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long tick) {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Maps the raw position to a banner index, lights its dot and turns off the previous
            // one. With 3 banners, position 1073741825 gives 1073741825 % 3 = 2.
            if (views != null && views.size() > 1) {
                position = position % views.size();
                pointsLayout.getChildAt(position).setEnabled(true);
                pointsLayout.getChildAt(currentPoint).setEnabled(false);
                currentPoint = position;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }


    //item点击
    public interface OnItemClickListener {
        /**
         * Called when the book button is tapped, if a listener has been set.
         */
        void onItemClick();
    }
}
