/*
 * Lists sample activities in a pull-to-refresh, paged list filtered by a tab type, with one share
 * button for the whole page. initData creates the presenter and adapter, requests the share info
 * and starts the first refresh. The presenter replies through showSampleActivities,
 * showShareResult and cjpError. Adapter callbacks either switch tabs, which reloads the list for
 * the new type, or open the shop, sample-application and sample-detail screens. Both loads and
 * load-more wait two seconds before calling the presenter.
 */
package com.elrolor.cjp.purchases.homepage.view;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.entity.ShareBean;
import com.elrolor.cjp.common.manager.ShareManager;
import com.elrolor.cjp.common.view.YellowBaseActivity;
import com.elrolor.cjp.purchases.findgood.view2.ShopActivity;
import com.elrolor.cjp.purchases.homepage.adapter.SampleGoodsAdapter;
import com.elrolor.cjp.purchases.homepage.entity.SampleActivityBean;
import com.elrolor.cjp.purchases.homepage.interfaces.SampleActivityView;
import com.elrolor.cjp.purchases.homepage.presenter2.SampleGoodsCenterPresenter;
import com.elrolor.cjp.purchases.sample.SampleDetailActivity;
import com.elrolor.cjp.utils.ToastUtil;
import com.elrolor.cjp.widget.NormalEmptyView;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_activity_sample_goods_center)
public class SampleGoodsCenterActivity extends YellowBaseActivity implements SampleActivityView {

    @ViewInject(R.id.iv_back)
    private ImageView backButton;

    @ViewInject(R.id.super_recycle_view)
    private SuperRecyclerView recyclerView;

    @ViewInject(R.id.nev_empty)
    private NormalEmptyView emptyView;

    @ViewInject(R.id.ll_share)
    private LinearLayout shareLayout;

    @ViewInject(R.id.ll_root_view)
    private LinearLayout rootView;

    private SampleGoodsCenterPresenter presenter;
    private SampleGoodsAdapter adapter;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;

    private ShareBean shareBean;
    /**
     * True while the share-info request started in initData awaits an answer; showShareResult and
     * cjpError clear it.
     */
    private boolean isRequesting;
    private boolean isStopped;

    /**
     * Tab type sent with every list load; it starts at 1 and is replaced by onChangeTyep.
     */
    private int currentType = 1;


    @Override
    public String getName() {
        return getClass().getSimpleName();
    }

    @Override
    public boolean isBar() {
        return true;
    }

    @Override
    public void initViews() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        isStopped = false;

    }

    @Override
    protected void onStop() {
        super.onStop();
        isStopped = true;
    }

    @Override
    public void bindEvents() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without share info, the tap shows a toast and asks for the info again, unless a
                // request is still marked pending.
                if (shareBean != null) {
                    ShareManager.showShareDialog(SampleGoodsCenterActivity.this, shareBean, rootView);
                } else {
                    ToastUtil.show("获取分享链接失败，请稍后重试");
                    if (!isRequesting) {
                        presenter.loadShareInfo();
                    }
                }
            }
        });
    }

    @Override
    public void initData() {
        presenter = new SampleGoodsCenterPresenter(this);
        adapter = new SampleGoodsAdapter(this, new SampleGoodsAdapter.SampleGoodsListener() {
            @Override
            public void onChangeTyep(int type) {
                currentType = type;
                adapter.setTabType(currentType);
                adapter.notifyDataSetChanged();
                refreshData();
            }

            @Override
            public void onGoShop(SampleActivityBean bean) {
                Intent intent = new Intent(SampleGoodsCenterActivity.this, ShopActivity.class);
                intent.putExtra("shopId", bean.shop_);
                startActivity(intent);
            }

            @Override
            public void onGoApply(SampleActivityBean bean) {
                // Takes the shop name and logo from bean.selectShop, so that field must be
                // non-null here.
                SampleRequestActivity.start(SampleGoodsCenterActivity.this, bean.id_, bean.is_subscribe_, bean.shop_, bean.selectShop.name_, bean.selectShop.header_img_);

            }

            @Override
            public void onGoDetail(SampleActivityBean bean) {
                SampleDetailActivity.start(SampleGoodsCenterActivity.this, bean.id_);
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        // Makes the load-more progress view as wide as its parent.
        recyclerView.getMoreProgressView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

        refreshListener = new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Waits 2000 ms, then asks for argument 1 of the current tab. currentType is read
                // when the runnable runs, not when the refresh began.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setTabType(currentType);
                        presenter.loadSampleGoods(currentType, 1);
                    }
                }, 2000);
            }
        };

        recyclerView.setRefreshListener(refreshListener);

        recyclerView.setAdapter(adapter);
        // Marked before the call, so a share tap during this first request does not send a second
        // one.
        isRequesting = true;
        presenter.loadShareInfo();
        // refreshData posts to the swipe layout, so this load begins after initData returns.
        refreshData();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void refreshData() {
        if (recyclerView != null)
            recyclerView.getSwipeToRefresh().post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    // setRefreshing(true) does not fire the listener, so onRefresh is called
                    // directly to start the load.
                    recyclerView.setRefreshing(true);
                    refreshListener.onRefresh();
                }
            });
    }

    private void updateEmptyView() {
        if (adapter == null || adapter.getDatas() == null || adapter.getDatas().size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void cjpError(int errorCode) {
        // This error path is shared. It clears isRequesting whichever request failed, which lets
        // the share button retry.
        isRequesting = false;
        if (recyclerView != null) {
            recyclerView.setRefreshing(false);
            recyclerView.setLoadingMore(false);
            recyclerView.hideMoreProgress();
        }
    }


    /**
     * The success flag is ignored; the activities go straight to the adapter.
     */
    @Override
    public void showSampleActivities(boolean success, long total, List<SampleActivityBean> activities) {
        recyclerView.setRefreshing(false);
        recyclerView.setLoadingMore(false);
        adapter.setDatas(activities);
        adapter.notifyDataSetChanged();
        // With total 30 and 10 items held, a load-more listener is set that asks for argument 2 of
        // the tab current when it fires. At 30 items, the listener is removed and the footer
        // spinner is hidden.
        if (adapter.getDatas().size() < total)
            recyclerView.setupMoreListener(new OnMoreListener() {
                @Override
                public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            presenter.loadSampleGoods(currentType, 2);
                        }
                    }, 2000);
                }
            }, 1);
        else {
            recyclerView.removeMoreListener();
            recyclerView.hideMoreProgress();
        }
        updateEmptyView();

    }

    @Override
    public void showShareResult(boolean success, ShareBean share) {
        isRequesting = false;
        // A failed result keeps any earlier shareBean.
        if (success) {
            this.shareBean = share;
        }
    }
}
