/*
 * Shows four fragment pages in a pager, driven by a top nav bar, and caches region data. initData
 * builds the fragment list and adapter, then requests analysisRegion on an IO thread and saves the
 * data as JSON under "address_data" in UserPrefs when the call succeeds. bindEvents wires the back
 * button and the two-way link between pager and nav bar. It also registers an RxBus subscription
 * whose event handler does nothing. onDestroy removes that subscription and deletes temporary
 * files.
 */
package com.elrolor.cjp.supplier.shop.view;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.google.gson.Gson;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.entity.GetAddressListResultBean;
import com.elrolor.cjp.common.entity.SubscriptionBean;
import com.elrolor.cjp.common.manager.RxBus;
import com.elrolor.cjp.common.manager.StoragePaths;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.common.view.BaseFragment;
import com.elrolor.cjp.common.view.BlackBaseActivity;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.purchases.homepage.adapter.FragmentViewPagerAdapter;
import com.elrolor.cjp.purchases.homepage.interfaces.OnChangeListener;
import com.elrolor.cjp.supplier.shop.fragment.SupplierNigthDayFragment;
import com.elrolor.cjp.supplier.shop.fragment.SupplierSevenDayFragment;
import com.elrolor.cjp.supplier.shop.fragment.SupplierThirtyDayFragment;
import com.elrolor.cjp.supplier.shop.fragment.SupplieryesterdayFragment;
import com.elrolor.cjp.widget.NoScrollViewPager;
import com.elrolor.cjp.widget.TitlePanelLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

@ContentView(R.layout.layout_activity_performance)
public class PerformanceActivity extends BlackBaseActivity {
    @ViewInject(R.id.title)
    private TitlePanelLayout titlePanel;

    @ViewInject(R.id.bnb_home)
    private SupplierTopNevgBar topNavBar;
    @ViewInject(R.id.viewpager_main)
    private NoScrollViewPager viewPager ;
    //监听对象
    private Subscription busSubscription;

    private SupplierNigthDayFragment nightDayFragment;
    @Override
    public String getName() {
        return null;
    }

    @Override
    public boolean isBar() {
        return true ;
    }

    @Override
    public void initViews() {
        // Page changes come from the nav bar listener set in initNavListener.
        viewPager.setScanScroll(false);
    }

    @Override
    public void bindEvents() {
        titlePanel.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        initPageListener();
        initNavListener();

        // The subscription is kept in a field and also registered with RxBus so that onDestroy can
        // remove it.
        busSubscription = RxBus.getInstance().toObservable(SubscriptionBean.RxBusSendBean.class).subscribe(new Action1<SubscriptionBean.RxBusSendBean>() {
            @Override
            public void call(SubscriptionBean.RxBusSendBean bean) {

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });

        RxBus.getInstance().addSubscription(busSubscription);
    }

    private SupplieryesterdayFragment yesterdayFragment;
    private SupplierSevenDayFragment sevenDayFragment;
    private SupplierThirtyDayFragment thirtyDayFragment;
    private FragmentViewPagerAdapter pagerAdapter;
    private List<BaseFragment> fragments;
    @Override
    public void initData() {
        initFragments();
        pagerAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(),fragments);
        viewPager.setAdapter(pagerAdapter);
        // With four pages, an offscreen limit of 3 keeps every fragment alive once it has been
        // created.
        viewPager.setOffscreenPageLimit(3);

        ApiClient.getService(ApiService.class).analysisRegion()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<GetAddressListResultBean>>() {
                    @Override
                    public void call(CJPResult<GetAddressListResultBean> getAddressListResultBeanCJPResult) {
                        // The cache is written only when the status is SUCCESS and both data
                        // levels are non-null; otherwise the stored value stays as it was.
                        if (getAddressListResultBeanCJPResult.status == CJPResult.SUCCESS && getAddressListResultBeanCJPResult.data!=null&& getAddressListResultBeanCJPResult.data.getData()!=null){
                            UserPrefs.getInstance().saveString(PerformanceActivity.this, "address_data",new Gson().toJson(getAddressListResultBeanCJPResult.data.getData()));
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failed request is only printed, and nothing is cached.
                        throwable.printStackTrace();
                    }
                });
    }

    private void initFragments(){
        fragments = new ArrayList<>();
        nightDayFragment = new SupplierNigthDayFragment();
        sevenDayFragment = new SupplierSevenDayFragment();
        thirtyDayFragment = new SupplierThirtyDayFragment() ;
        yesterdayFragment = new SupplieryesterdayFragment();
        // The order of these adds sets the page indices 0 to 3, and nav bar ids must match them
        // because the same id is passed to setCurrentItem.
        fragments.add(yesterdayFragment);
        fragments.add(sevenDayFragment);
        fragments.add(thirtyDayFragment);
        fragments.add(nightDayFragment);
    }

    private void initPageListener(){
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the bar selection in step with the current page.
                topNavBar.setSelect(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void initNavListener(){
        topNavBar.setOnChangeListener(new OnChangeListener() {
            @Override
            public void onChagne(int id) {
                // One id serves as both the bar selection and the pager index.
                topNavBar.setSelect(id);
                viewPager.setCurrentItem(id);
            }
        });
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Deletes the temporary files kept by StoragePaths, then drops the bus subscription if
        // bindEvents created one.
        StoragePaths.getInstance().deleteTempFiles();
        if (busSubscription!=null)
            RxBus.getInstance().removeSubscription(busSubscription);
    }
}
