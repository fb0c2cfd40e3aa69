/*
 * Shows two fragments in one pager, and the radio group picks between them. initViews builds the
 * fragment list and initData wraps it in the adapter, so initViews must run first. The radio group
 * sets the page, with index 0 for all samples and index 1 for successful requests. When the
 * activity is destroyed it deletes temp files through StoragePaths and removes the RxBus
 * subscription if one was set.
 */
package com.elrolor.cjp.purchases.mine.view;

import android.view.View;
import android.widget.RadioGroup;

import com.elrolor.cjp.R;
import com.elrolor.cjp.common.manager.RxBus;
import com.elrolor.cjp.common.manager.StoragePaths;
import com.elrolor.cjp.common.view.BaseFragment;
import com.elrolor.cjp.common.view.YellowBaseActivity;
import com.elrolor.cjp.purchases.homepage.adapter.FragmentViewPagerAdapter;
import com.elrolor.cjp.purchases.mine.fragment.AllSampleActivityFragment;
import com.elrolor.cjp.purchases.mine.fragment.RequestSuccessFragment;
import com.elrolor.cjp.widget.NoScrollViewPager;
import com.elrolor.cjp.widget.TitlePanelLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import rx.Subscription;

@ContentView(R.layout.activity_mysample)
public class MySampleActivity extends YellowBaseActivity {

    @ViewInject(R.id.ttl_about_bar)
    private TitlePanelLayout titlePanel;

    @ViewInject(R.id.viewpager_main)
    private NoScrollViewPager viewPager;

    @ViewInject(R.id.rg_goods_by_status)
    private RadioGroup statusRadioGroup;

    /**
     * The order in this list is the page index that the radio listener uses: 0 is
     * allSampleFragment and 1 is requestSuccessFragment.
     */
    private List<BaseFragment> fragments;

    private AllSampleActivityFragment allSampleFragment;
    private RequestSuccessFragment requestSuccessFragment;

    private FragmentViewPagerAdapter pagerAdapter;


    @Override
    public String getName() {
        return MySampleActivity.class.getName();
    }

    @Override
    public boolean isBar() {
        return false;
    }

    @Override
    public void initViews() {
        initFragments();
        // Pages change only through the radio group listener, which calls setCurrentItem.
        viewPager.setScanScroll(false);
    }

    private void initFragments(){
        fragments=new ArrayList<>();
        allSampleFragment=new AllSampleActivityFragment();
        requestSuccessFragment=new RequestSuccessFragment();
        fragments.add(allSampleFragment);
        fragments.add(requestSuccessFragment);
    }

    @Override
    public void bindEvents() {
        titlePanel.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        statusRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // A checked id outside these two cases leaves the current page as it is.
                switch (i){
                    case R.id.rb_all_activity:
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.rb_request_success:
                        viewPager.setCurrentItem(1);
                        break;
                }
            }
        });
    }

    private Subscription subscription;

    @Override
    public void initData() {
        // Needs the fragments list from initViews. If it ran first, the adapter would get a null
        // list.
        pagerAdapter=new FragmentViewPagerAdapter(getSupportFragmentManager(),fragments);
        viewPager.setAdapter(pagerAdapter);
        // With only two pages, a limit of 2 keeps both fragments alive, so switching tabs does not
        // rebuild them.
        viewPager.setOffscreenPageLimit(2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Temp files are deleted every time this activity is destroyed, whether or not it made
        // any.
        StoragePaths.getInstance().deleteTempFiles();
        // Removed through RxBus, not by unsubscribing directly, and skipped when the field is
        // null.
        if (subscription!=null){
            RxBus.getInstance().removeSubscription(subscription);
        }
    }

}
