/*
 * Lists the user's favourite shops and loads them lazily. Each time the fragment becomes visible,
 * setUserVisibleHint calls loadShops, which creates the presenter and requests a page until a
 * reply reports success. Replies arrive through showShopHomes, which fills the adapter and sets up
 * paging, and failures arrive through showGoodsError; showGoods is empty here. Refresh and
 * load-more both use the presenter, so they depend on loadShops having run first. Tapping a shop
 * opens ShopActivity with its shopId.
 */
package com.elrolor.cjp.purchases.mine.fragment;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.view.BaseFragment;
import com.elrolor.cjp.purchases.PurchasesMainActivity;
import com.elrolor.cjp.purchases.findgood.entity.GoodsBean;
import com.elrolor.cjp.purchases.findgood.entity.ShopHomeBean;
import com.elrolor.cjp.purchases.findgood.view2.ShopActivity;
import com.elrolor.cjp.purchases.homepage.view.widget.DivItemDecoration;
import com.elrolor.cjp.purchases.mine.adapter.FavoritesStoreAdapter;
import com.elrolor.cjp.purchases.mine.callback.GoodsListCallback;
import com.elrolor.cjp.purchases.mine.presenter2.FavoritesPresenter;
import com.elrolor.cjp.utils.LogUtils;
import com.elrolor.cjp.widget.NormalEmptyView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 收藏的店铺
 */
@ContentView(R.layout.fragment_favoties_store)
public class FavoriteshopsFragment extends BaseFragment implements GoodsListCallback {
    @ViewInject(R.id.super_recycle_view)
    private SuperRecyclerView recyclerView;
    @ViewInject(R.id.nev_empty)
    private NormalEmptyView emptyView;
    private FavoritesStoreAdapter adapter;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    private LinearLayoutManager layoutManager;
    private FavoritesPresenter presenter;
    /**
     * Page number of the latest request: starts at 1, is reset to 1 on refresh and is raised
     * before each load-more request.
     */
    private int pageIndex = 1;
    /**
     * Type codes passed to the presenter and matched in showShopHomes and showGoodsError: 1
     * replaces the list and 2 appends to it.
     */
    private final int firstPage = 1;
    private final int loadMorePage = 2;
    private final int modeEmpty = 4;
    /**
     * Takes the success flag of each showShopHomes reply. While it is false, every visible hint
     * builds a new presenter and sends another request.
     */
    private boolean isLoaded = false;
    /**
     * Rows shown so far; on a later page this list becomes the adapter's data.
     */
    private List<ShopHomeBean> shopList = new ArrayList<>();

    @Override
    public void init() {
        initRecyclerView();
        initRefresh();
    }

    private void initRefresh() {
        refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                // Uses the presenter from loadShops, which exists only after the fragment has been
                // made visible once.
                presenter.loadFavoriteStores(pageIndex, firstPage);
                // The more-progress view is hidden after a fixed 2000 ms, whether or not the reply
                // has arrived.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.hideMoreProgress();
                        LogUtils.logDebug("result", "name2");
                    }
                }, 2000);
            }
        };
        recyclerView.setRefreshListener(refreshListener);
        // The empty view's action button opens PurchasesMainActivity with the extra current set to
        // 2.
        emptyView.setOnActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PurchasesMainActivity.class);
                intent.putExtra("current", 2);
                startActivity(intent);
            }
        });
    }

    private void initRecyclerView() {
        // Only the empty picture is set here; no empty text is set in this class.
        emptyView.setView(R.drawable.common_icon_no_data_collect);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DivItemDecoration(2, true));
        recyclerView.getMoreProgressView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Each shop row reports its shopId, which is passed to ShopActivity under "shopId".
        adapter = new FavoritesStoreAdapter(getActivity(), new FavoritesStoreAdapter.StoreDetailListener() {
            @Override
            public void goStoreDetail(long shopId) {
                Intent intent = new Intent(getActivity(), ShopActivity.class);
                intent.putExtra("shopId", shopId);
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    public void loadShops() {
        if (!isLoaded) {
            // A new presenter is built on each call made before a successful reply. It uses the
            // current pageIndex together with the first-page type.
            presenter = new FavoritesPresenter(this);
            presenter.loadFavoriteStores(pageIndex, firstPage);
        }
    }

    @Override
    public void cjpError(int type) {

    }

    @Override
    public void showGoods(boolean success, int type, long total, List<GoodsBean> goodsBeen) {

    }

    @Override
    public void showGoodsError(int type) {
        // A failed first page shows the no-network picture and hides the list. A failed later page
        // removes the action button, or keeps the loaded list and only stops the more progress.
        if (type == firstPage) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setView(R.drawable.common_icon_no_data_wifi);
        } else if (shopList.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.hideActionButton();
        } else {
            recyclerView.hideMoreProgress();
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only a change to visible starts loading; a hidden hint is just passed to the superclass.
        if (isVisibleToUser) {
            loadShops();
        }
    }

    @Override
    public void showShopHomes(boolean success, final int type, final long total, List<ShopHomeBean> shopHomes) {
        // isLoaded follows success even when the list is empty, so an empty but successful reply
        // stops further loads on later visible hints.
        isLoaded = success;
        // An empty reply of any type hides the list, so an empty later page also replaces the
        // shown shops with the empty view.
        if (shopHomes.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // Rows are appended before the type is checked. On a first page, clear then drops them
            // and shopList is refilled with just this page, so 10 old rows plus a 10-row first
            // page end as 10 rows.
            for (ShopHomeBean bean : shopHomes) {
                shopList.add(bean);
            }
            if (type == firstPage) {
                shopList.clear();
                adapter.setDatas(shopHomes);
                for (ShopHomeBean bean : shopHomes) {
                    shopList.add(bean);
                }
            } else if (type == loadMorePage) {
                // On a later page, the grown shopList becomes the adapter data, for example 10
                // shown plus 10 new gives 20.
                adapter.setDatas(shopList);
            }
            adapter.notifyDataSetChanged();
            recyclerView.hideMoreProgress();
            // More loading stays on while fewer rows are shown than total. For example, 20 of 30
            // keeps the listener, and 30 of 30 removes it.
            if (adapter.getDatas().size() < total) {
                recyclerView.setupMoreListener(new OnMoreListener() {
                    @Override
                    public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
                        recyclerView.showMoreProgress();
                        // The page is raised before the request is sent with the load-more type.
                        pageIndex = pageIndex + 1;
                        presenter.loadFavoriteStores(pageIndex, loadMorePage);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // After 2000 ms the progress is hidden if the shown count is still
                                // within total.
                                if (adapter.getDatas().size() <= total) {
                                    recyclerView.hideMoreProgress();
                                }
                                LogUtils.logDebug("result", "name3");
                            }
                        }, 2000);
                    }
                }, 1);
            } else {
                recyclerView.hideMoreProgress();
                recyclerView.removeMoreListener();
            }
        }
    }
}
