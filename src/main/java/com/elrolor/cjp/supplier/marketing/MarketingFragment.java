/*
 * Shows the supplier marketing screen: a banner carousel above a grid of tool shortcuts, inside a
 * pull-to-refresh layout. init builds the grid adapter, wires the grid and refresh listeners, then
 * creates the presenter, which answers through onBannersLoaded or cjpError. Banners are requested
 * when the fragment becomes visible to the user and again after each pull-to-refresh. Both
 * callbacks end the refresh spinner. Tapping a banner routes to an order list, the customer tab,
 * an in-app web page or the purchases screen, depending on the banner's type.
 */
package com.elrolor.cjp.supplier.marketing;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.elrolor.cjp.R;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.common.view.BaseFragment;
import com.elrolor.cjp.live.view.LiveReplayListActivity;
import com.elrolor.cjp.live.view.SuperLiveActivity;
import com.elrolor.cjp.live.view.SuperLiveForecastActivity;
import com.elrolor.cjp.purchases.PurchasesMainActivity;
import com.elrolor.cjp.purchases.homepage.entity.BannerBean;
import com.elrolor.cjp.purchases.homepage.interfaces.OnHomePageItemClickListener;
import com.elrolor.cjp.purchases.homepage.view.widget.BannerImageView;
import com.elrolor.cjp.supplier.SupplierMainActivity;
import com.elrolor.cjp.supplier.marketing.interfaces.BannerView;
import com.elrolor.cjp.supplier.marketing.adapter.ShopGridAdapter;
import com.elrolor.cjp.supplier.marketing.presenter.MarketingPresenter;
import com.elrolor.cjp.supplier.marketing.view.FightTheGroupActivity;
import com.elrolor.cjp.supplier.mine.view.ChaoJPHttpActivity;
import com.elrolor.cjp.supplier.mine.view.MineOrderSupplierActivity;
import com.elrolor.cjp.supplier.sample.SampleCenterActivity;
import com.elrolor.cjp.supplier.shop.view.ShopPromotionActivity;
import com.elrolor.cjp.utils.ToastUtil;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.Observable;
import rx.schedulers.Schedulers;

@ContentView(R.layout.layout_fragment_marketing)
public class MarketingFragment extends BaseFragment implements OnHomePageItemClickListener, BannerView {

    @ViewInject(R.id.biv_banner)
    private BannerImageView bannerView;
    @ViewInject(R.id.gv_tools)
    private GridView toolsGrid;
    @ViewInject(R.id.srl_root)
    private SwipeRefreshLayout refreshLayout;


    private ShopGridAdapter adapter;
    private MarketingPresenter presenter;
    /**
     * Read from UserPrefs under "store_id" in initTools, 0 when no value is stored.
     */
    private long storeId;

    @Override
    public void init() {

        initTools();
        initListeners();

        // Created last, so a visibility hint that arrives before init finds presenter null and
        // skips the banner request.
        presenter = new MarketingPresenter(this);
    }

    private void initTools() {
        adapter = new ShopGridAdapter(getActivity());
        // A fully transparent ColorDrawable as selector, so pressed cells show no highlight.
        toolsGrid.setSelector(new ColorDrawable(0));
        toolsGrid.setAdapter(adapter);

        storeId = UserPrefs.getInstance().getLong(getActivity(), "store_id", 0);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //setUserVisibleHint在onCreateView之前调用
        if (isVisibleToUser && presenter != null) {
            presenter.getBanners();
        }
    }

    private void initListeners() {
        toolsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each position from 0 to 5 opens one screen; any other position falls through and
                // does nothing.
                switch (position) {
                    case 0: {//超级直播
                        Intent intent = new Intent(MarketingFragment.this.getContext(),SuperLiveActivity.class);
                        startActivity(intent);
                        break;
                    }
                    case 1: {//直播预告
                        Intent intent = new Intent(MarketingFragment.this.getContext(),SuperLiveForecastActivity.class);
                        startActivity(intent);
                        break;
                    }
                    case 2: {//直播回放
                        Intent intent = new Intent(MarketingFragment.this.getContext(),LiveReplayListActivity.class);
                        startActivity(intent);
                        break;
                    }
                    // Case 3 declares intent without braces, so its scope runs to the end of the
                    // switch and cases 4 and 5 reuse it; wrapping case 3 in braces would leave
                    // those cases with no variable.
                    case 3:
                        Intent intent = new Intent(MarketingFragment.this.getContext(), FightTheGroupActivity.class);
                        startActivity(intent);
                        break;
                    case 4:
                        // The sample center opens only when UserPrefs.getReal() is true; otherwise
                        // a toast is shown and nothing opens.
                        if(!UserPrefs.getInstance().getReal()){
                            ToastUtil.show("您还未通过实体店认证");
                            return ;
                        }
                        intent = new Intent(MarketingFragment.this.getContext(), SampleCenterActivity.class);
                        startActivity(intent);
                        break;
                    case 5:
                        intent = new Intent(MarketingFragment.this.getContext(), ShopPromotionActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        });





        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Waits 2000 ms on the io scheduler, then reloads banners on the main thread; the
                // spinner stays up until a presenter callback clears it, and timer errors are
                // swallowed.
                Observable.timer(2000L, TimeUnit.MILLISECONDS, Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Long>() {
                            @Override
                            public void call(Long aLong) {
                                presenter.getBanners();
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {

                            }
                        });
            }
        });
    }

    @Override
    public void onBannersLoaded(boolean result, List<BannerBean> banners) {
        // Cleared first so the spinner stops on success and failure alike.
        refreshLayout.setRefreshing(false);
        if (!result) {
            bannerView.setVisibility(View.GONE);
        } else {
            // A successful but null or empty list hides the carousel just as a failure does.
            if (banners != null && banners.size() != 0) {
                bannerView.setVisibility(View.VISIBLE);
                bannerView.setBannersWithClick(banners, this);
            } else {
                bannerView.setVisibility(View.GONE);
            }
        }
    }
    @Override
    public void cjpError(int what) {
        // An error only stops the spinner; the banner keeps its current visibility.
        refreshLayout.setRefreshing(false);
    }


    @Override
    public boolean onItemClick(int page, Object bean) {
        boolean isClick = false;
        if(page==101){
            if(bean!=null&&bean instanceof BannerBean){
                BannerBean temp = (BannerBean)bean;
                if(temp.type_==10){
                    com.elrolor.cjp.main.helper.NavigationHelper.reportBannerClick(temp.id_,5);
                    Intent intent=new Intent(getContext(), MineOrderSupplierActivity.class);
                    context.startActivity(intent);
                }else if(temp.type_==11){
                    // Switches the host to its customer tab; any exception, such as a failed cast
                    // when the host is not a SupplierMainActivity, is printed and ignored.
                    try {
                        com.elrolor.cjp.main.helper.NavigationHelper.reportBannerClick(temp.id_,5);
                        ((SupplierMainActivity)getActivity()).showCustomerTab();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else if(temp.type_==2){
                    try {
                        com.elrolor.cjp.main.helper.NavigationHelper.reportBannerClick(temp.id_,5);
                        // Opens the banner's url_ in ChaoJPHttpActivity with its title_, type 0
                        // and name "banner".
                        Intent intent=new Intent(context,ChaoJPHttpActivity.class);
                        intent.putExtra("type",0);
                        intent.putExtra("name","banner");
                        intent.putExtra("url",temp.url_);
                        intent.putExtra("title",temp.title_);
                        context.startActivity(intent);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else{
                    // Any other type tags the bean with avdType 5, hands it to
                    // PurchasesMainActivity under "adver" and finishes the current activity, so
                    // going back does not return to it.
                    com.elrolor.cjp.main.helper.NavigationHelper.reportBannerClick(temp.id_,5);
                    Intent intent = new Intent(getActivity(), PurchasesMainActivity.class);
                    temp.avdType=5;
                    intent.putExtra("adver", (BannerBean)bean);
                    startActivity(intent);
                    getActivity().finish();
                }
                isClick = true;
            }
        }
        return isClick;
    }
}
