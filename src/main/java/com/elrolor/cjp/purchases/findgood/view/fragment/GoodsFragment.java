/*
 * Shows a two-column grid of goods that loads pages through a GoodsPresenter and gets each result
 * back through showHotGoods. The first load starts when the fragment becomes visible:
 * setUserVisibleHint calls autoRefresh, which fires the refresh listener, and that listener asks
 * the presenter for load type 1 after a short delay. showHotGoods then stops the matching spinner
 * and installs a load-more listener while fewer items are shown than the reported total. Each
 * further page comes back as load type 2. The needReload flag ties these together: a successful
 * result clears it, and markNeedReload sets it again. init must run before any refresh, because it
 * creates the presenter, the listener and the adapter.
 */
package com.elrolor.cjp.purchases.findgood.view.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.manager.WrapHeightGridLayoutManager;
import com.elrolor.cjp.common.view.BaseFragment;
import com.elrolor.cjp.purchases.findgood.view.HotGoodsView;
import com.elrolor.cjp.purchases.findgood.adapter.GoodsAdapter;
import com.elrolor.cjp.purchases.findgood.presenter.GoodsPresenter;
import com.elrolor.cjp.purchases.findgood.entity.GoodsBean;
import com.elrolor.cjp.purchases.findgood.entity.GoodsSearchParam;
import com.elrolor.cjp.purchases.findgood.entity.HotGoodsBean;
import com.elrolor.cjp.purchases.findgood.view2.GoodsDetailActivity;
import com.elrolor.cjp.purchases.findgood.view2.GroupGoodsDetailStartActivity;
import com.elrolor.cjp.purchases.homepage.view.widget.GoodsOrShopSearchEmptyView;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 商品界面
 */
@ContentView(R.layout.fragment_goods)
public class GoodsFragment extends BaseFragment implements HotGoodsView{
    @ViewInject(R.id.super_recycle_view)
    private SuperRecyclerView superRecyclerView;
    @ViewInject(R.id.v_empty)
    private GoodsOrShopSearchEmptyView emptyView;
    private GoodsAdapter adapter;
    private WrapHeightGridLayoutManager layoutManager;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    private GoodsPresenter presenter;
    /**
     * A Handler made without arguments is bound to the looper of the thread that constructs the
     * fragment, and it posts the delayed first refresh.
     */
    private Handler handler = new Handler();

    /**
     * Starts true so the first time the fragment becomes visible it loads. Only showHotGoods
     * clears it, so after a failed load (cjpError) the next visibility retries.
     */
    private boolean needReload = true;

    public void markNeedReload(){
        needReload = true;
    }

    private int fragmentType;//列表类型，传给 GoodsPresenter


    /**
     * Never null after construction: every constructor path assigns either the given param or a
     * fresh one.
     */
    private GoodsSearchParam searchParam;

    public GoodsFragment(){
        searchParam = new GoodsSearchParam();
    }

    @SuppressLint("ValidFragment")
    public GoodsFragment(GoodsSearchParam param){
        if (param != null){
            searchParam = param;
        }else {
            searchParam = new GoodsSearchParam();
        }
    }

    /** fragmentType is the tab index: 0 hot, 1 new, 2 video, 3 in stock. */
    @SuppressLint("ValidFragment")
    public GoodsFragment(GoodsSearchParam param, int fragmentType){
        this(param);
        this.fragmentType = fragmentType;
    }

    @Override
    public void init() {
        // fragmentType must already be set by the constructor here, because the presenter keeps
        // the value it receives at creation.
        presenter = new GoodsPresenter(this, fragmentType);
        layoutManager = new WrapHeightGridLayoutManager(getActivity(), 2);
        superRecyclerView.setLayoutManager(layoutManager);

        // Stretches the load-more footer to the full width of the list.
        superRecyclerView.getMoreProgressView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After a 2000 ms delay it requests load type 1. showHotGoods treats that type as
                // a refresh and turns off the pull-to-refresh spinner.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        presenter.loadGoodsByType(1, searchParam);
                    }
                }, 2000);
            }
        };

        superRecyclerView.setRefreshListener(refreshListener);
        superRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Glide image requests pause while the list moves and resume once it is idle, so
                // images are not fetched for rows that only scroll past.
                if (newState == RecyclerView.SCROLL_STATE_IDLE){
                    Glide.with(getActivity()).resumeRequests();
                }else{
                    Glide.with(getActivity()).pauseRequests();
                }
            }
        });


        adapter = new GoodsAdapter(getActivity(), new GoodsAdapter.OnGoodsClickListener() {
            @Override
            public void goGoodsDetail(GoodsBean gb) {
                // Group goods open their own detail screen. Every other item opens
                // GoodsDetailActivity with its id passed as the "goodsId" extra.
                if (gb.isGroupGoods()) {
                    GroupGoodsDetailStartActivity.start(getContext(), gb.id_, 0, false);
                } else {
                    Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
                    intent.putExtra("goodsId", gb.id_);
                    getActivity().startActivity(intent);
                }
            }
        });

        superRecyclerView.setAdapter(adapter);
    }

    /**
     * 开始刷新
     */
    public void autoRefresh(){
        // The view is null until injection has run, for example when setUserVisibleHint arrives
        // early. needReload then stays true, so a later visibility retries.
        if (superRecyclerView != null){
            superRecyclerView.getSwipeToRefresh().post(new Runnable() {
                @Override
                public void run() {
                    superRecyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    superRecyclerView.setRefreshing(true);
                    // Setting refreshing to true in code does not trigger SwipeRefreshLayout's
                    // OnRefreshListener, so the listener is called directly to start the load.
                    refreshListener.onRefresh();
                }
            });
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Type 0 waits 1000 ms before refreshing, and every other type refreshes at once.
        if(isVisibleToUser && needReload){
            if (fragmentType == 0){
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        autoRefresh();
                    }
                }, 1000);
            }else {
                autoRefresh();
            }
        }
    }

    @Override
    public void showHotGoods(boolean isSuccess, int type, long count, List<HotGoodsBean> list) {
        needReload = false;
        // The list replaces the adapter's data wholesale and its size is compared with count
        // below, so each call must carry every item loaded so far.
        adapter.setDatas(list);
        adapter.notifyDataSetChanged();
        // Type 1 ends a refresh and type 2 ends a load-more. Any other value leaves both
        // indicators as they are.
        switch (type){
            case 1:
                superRecyclerView.setRefreshing(false);
                break;
            case 2:
                superRecyclerView.setLoadingMore(false);
                break;
        }

        // For example, with count 45 and 20 items shown, a more-listener with threshold 1 is
        // installed. Once 45 items are shown it is removed and the footer is hidden.
        if (adapter.getDatas().size() < count){
            superRecyclerView.setupMoreListener(new OnMoreListener() {
                @Override
                public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            presenter.loadGoodsByType(2, searchParam);
                        }
                    }, 2000);
                }
            }, 1);
        }else{
            superRecyclerView.removeMoreListener();
            superRecyclerView.hideMoreProgress();
        }

        updateEmptyState(searchParam.hasFilter());
    }

    private void updateEmptyState(boolean hasFiler){
        if (adapter != null && adapter.getDatas().size() > 0){
            superRecyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }else {
            // With no items, an active filter hides the list and shows the empty view. Without a
            // filter the list stays visible and the empty view stays hidden.
            if (hasFiler){
                superRecyclerView.setVisibility(View.GONE);
                emptyView.showState(0, null);
                emptyView.setVisibility(View.VISIBLE);
            }else {
                superRecyclerView.setVisibility(View.VISIBLE);
                emptyView.showState(0, null);
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void cjpError(int eventType) {
        if (superRecyclerView != null) {
            superRecyclerView.setRefreshing(false);
            superRecyclerView.setLoadingMore(false);
            superRecyclerView.hideMoreProgress();
        }
    }
}
