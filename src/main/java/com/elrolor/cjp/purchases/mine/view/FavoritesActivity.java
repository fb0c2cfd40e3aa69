/*
 * Hosts two favorites pages, saved goods and saved shops, in a pager that is kept in step with a
 * top tab bar. initViews builds the fragment list, and initData wraps it in a pager adapter.
 * bindEvents links tab changes and page changes in both directions and registers an RxBus
 * subscription, which onDestroy removes again.
 */
package com.elrolor.cjp.purchases.mine.view;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.elrolor.cjp.R;
import com.elrolor.cjp.common.entity.SubscriptionBean;
import com.elrolor.cjp.common.manager.RxBus;
import com.elrolor.cjp.common.manager.StoragePaths;
import com.elrolor.cjp.common.view.BaseFragment;
import com.elrolor.cjp.common.view.YellowBaseActivity;
import com.elrolor.cjp.purchases.homepage.adapter.FragmentViewPagerAdapter;
import com.elrolor.cjp.purchases.homepage.interfaces.OnChangeListener;
import com.elrolor.cjp.purchases.mine.fragment.CollectiongoodsFragment;
import com.elrolor.cjp.purchases.mine.fragment.FavoriteshopsFragment;
import com.elrolor.cjp.widget.FavoritesTopNevgBar;
import com.elrolor.cjp.widget.NoScrollViewPager;
import com.elrolor.cjp.widget.TitlePanelLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import rx.Subscription;
import rx.functions.Action1;

@ContentView(R.layout.activity_farvorites)
public class FavoritesActivity extends YellowBaseActivity {

    @Override
    public String getName() {
        return null;
    }

    @Override
    public boolean isBar() {
        return true;
    }

    @ViewInject(value = R.id.title)
    private TitlePanelLayout titleLayout;

    @ViewInject(R.id.bnb_home)
    private FavoritesTopNevgBar tabBar;

    @ViewInject(R.id.viewpager_main)
    private NoScrollViewPager viewPager;

    private CollectiongoodsFragment collectFragment;
    private FavoriteshopsFragment shopFragment;

    private FragmentViewPagerAdapter pagerAdapter;

    /**
     * The order sets the page index: 0 is goods and 1 is shops. Tab positions index the same list.
     */
    private List<BaseFragment> fragments;
    private Subscription busSubscription;

    @Override
    public void initViews() {
        initFragments();
        viewPager.setScanScroll(false);
    }


    @Override
    public void bindEvents() {
        titleLayout.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        bindPageListener();

        bindTabListener();

        // The subscription is also registered with RxBus itself, which is why onDestroy has to
        // remove it. Errors from the stream are only printed.
        busSubscription = RxBus.getInstance().toObservable(SubscriptionBean.RxBusSendBean.class).subscribe(new Action1<SubscriptionBean.RxBusSendBean>() {
            @Override
            public void call(SubscriptionBean.RxBusSendBean rxBusSendBean) {
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
        RxBus.getInstance().addSubscription(busSubscription);
    }

    @Override
    public void initData() {
        // Relies on initFragments having filled fragments during initViews.
        pagerAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), fragments);

        viewPager.setAdapter(pagerAdapter);
        // With only two pages, a limit of 2 keeps both fragments alive when switching tabs.
        viewPager.setOffscreenPageLimit(2);

    }

    private void initFragments() {
        fragments = new ArrayList<>();
        collectFragment = new CollectiongoodsFragment();
        shopFragment = new FavoriteshopsFragment();
        fragments.add(collectFragment);
        fragments.add(shopFragment);
    }

    private void bindPageListener() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab bar in step when the page changes.
                tabBar.setSelect(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void bindTabListener() {
        tabBar.setOnChangeListener(new OnChangeListener() {
            @Override
            public void onChagne(int pos) {
                // setCurrentItem also fires onPageSelected when the page actually changes, which
                // selects the same tab again, so both paths end on one consistent position.
                tabBar.setSelect(pos);
                viewPager.setCurrentItem(pos);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Temporary files under StoragePaths are deleted when this screen is destroyed.
        StoragePaths.getInstance().deleteTempFiles();
        // The field is null if bindEvents never ran, in which case the removal is skipped.
        if (busSubscription != null) {
            RxBus.getInstance().removeSubscription(busSubscription);
        }
    }

}
