/*
 * Lists the user's favourite goods in a paged list fed by FavoritesPresenter through the
 * GoodsListCallback methods showGoods and showGoodsError; showShopHomes is empty here. init
 * creates the presenter and requests page 1 before it sets up the empty view, the list and the
 * refresh listener. goodsList tracks the rows shown so that later pages can be appended, and
 * pageIndex is raised by the more listener and reset by refresh. Tapping a row opens
 * GroupGoodsDetailStartActivity or GoodsDetailActivity, depending on the bean.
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
import com.elrolor.cjp.purchases.findgood.view2.GoodsDetailActivity;
import com.elrolor.cjp.purchases.findgood.view2.GroupGoodsDetailStartActivity;
import com.elrolor.cjp.purchases.homepage.view.widget.DivItemDecoration;
import com.elrolor.cjp.purchases.mine.adapter.FavoritesGoodsAdapter;
import com.elrolor.cjp.purchases.mine.callback.GoodsListCallback;
import com.elrolor.cjp.purchases.mine.presenter2.FavoritesPresenter;
import com.elrolor.cjp.utils.LogUtils;
import com.elrolor.cjp.widget.NormalEmptyView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The layout is bound through the xUtils ContentView annotation, and the ViewInject fields are
 * filled from its views.
 */
@ContentView(R.layout.fragment_favoties_store)
public class CollectiongoodsFragment extends BaseFragment implements GoodsListCallback {
    @ViewInject(R.id.super_recycle_view)
    private SuperRecyclerView recyclerView;
    @ViewInject(R.id.nev_empty)
    private NormalEmptyView emptyView;
    private FavoritesGoodsAdapter adapter;
    private FavoritesPresenter presenter;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    private LinearLayoutManager layoutManager;
    /**
     * Page number of the latest request: starts at 1, is reset to 1 on refresh and is raised
     * before each load-more request.
     */
    private int pageIndex = 1;
    /**
     * Mode codes passed to the presenter and matched against the type in showGoods and
     * showGoodsError: 1 replaces the list and 2 appends to it.
     */
    private final int modeRefresh=1;
    private final int modeLoadMore=2;
    private final int modeEmpty=4;
    private List<GoodsBean> goodsList=new ArrayList<>();

    @Override
    public void init() {
        presenter=new FavoritesPresenter(this);
        // The first page is requested with the literal 1, which matches pageIndex at this point.
        presenter.loadFavoriteGoods(1,modeRefresh);
        initRecyclerView();
        initRefresh();
    }

    private void initRefresh() {
        refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1 in refresh mode, so the reply replaces the shown
                // rows.
                pageIndex=1;
                presenter.loadFavoriteGoods(pageIndex,modeRefresh);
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
                Intent intent=new Intent(getActivity(), PurchasesMainActivity.class);
                intent.putExtra("current",2);
                startActivity(intent);
            }
        });
    }

    private void initRecyclerView() {
        // Sets the default empty picture and text; showGoodsError switches the picture when a
        // refresh fails.
        emptyView.setView(R.drawable.common_icon_no_data_check);
        emptyView.setText("暂无收藏的商品");
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DivItemDecoration(2, true));
        recyclerView.getMoreProgressView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        adapter = new FavoritesGoodsAdapter(getActivity(), new FavoritesGoodsAdapter.OnGoodsClickListener() {
            @Override
            public void onGoodsClick(GoodsBean goodsBean) {
                if (goodsBean.isGroupGoods()) { //开团物品
                    GroupGoodsDetailStartActivity.start(getContext(), goodsBean.id_, 0, false);
                } else {
                    // Goods that are not group goods open GoodsDetailActivity with the bean's id_
                    // under "goodsId", started from the fragment's context.
                    Intent intent = new Intent(getContext(), GoodsDetailActivity.class);
                    intent.putExtra("goodsId", goodsBean.id_);
                    getContext().startActivity(intent);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void showGoods(boolean success, final int type, final long total, List<GoodsBean> data) {
        // An empty later page while rows are already shown marks the end: the progress and the
        // more listener are removed, and the list stays visible.
        if (data.size()==0 && type==modeLoadMore && !goodsList.isEmpty()){
            recyclerView.hideMoreProgress();
            recyclerView.removeMoreListener();
        }
        else if (data.size()==0){
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        else{
            // Rows are appended before the mode is checked. On refresh, clear then drops them and
            // goodsList is refilled with just this page; for example, 10 old rows plus a 10-row
            // refresh page end as 10 rows.
            for (GoodsBean bean:data){
                goodsList.add(bean);
            }
            if (type==modeRefresh){
                goodsList.clear();
                adapter.setDatas(data);
                for (GoodsBean bean:data){
                    goodsList.add(bean);
                }
            }
            else if (type==modeLoadMore){
                // On load-more, the grown goodsList becomes the adapter data, for example 10 shown
                // plus 10 new gives 20.
                adapter.setDatas(goodsList);
            }
            adapter.notifyDataSetChanged();
            recyclerView.hideMoreProgress();

            // More loading stays on while fewer rows are shown than total. For example, 20 of 25
            // keeps the listener, and 25 of 25 removes it.
            if (adapter.getDatas().size() < total) {
                recyclerView.setupMoreListener(new OnMoreListener() {
                    @Override
                    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                        recyclerView.showMoreProgress();
                        // The page is raised before the request, so two scrolls past page 1
                        // request page 3.
                        pageIndex = pageIndex + 1;
                        presenter.loadFavoriteGoods(pageIndex,modeLoadMore);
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

    @Override
    public void cjpError(int type) {

    }

    @Override
    public void showGoodsError(int type) {
        // A failed refresh shows the no-network picture and resets the text. A failed later page
        // removes the action button instead, and hides the list only when no rows are shown.
        if (type==modeRefresh){
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setView(R.drawable.common_icon_no_data_wifi);
            recyclerView.setVisibility(View.GONE);
            emptyView.setText("暂无收藏的商品");
        }else if (goodsList.isEmpty()){
            emptyView.setVisibility(View.VISIBLE);
            emptyView.hideActionButton();
            recyclerView.setVisibility(View.GONE);
        }else{
            recyclerView.hideMoreProgress();
        }
    }

    @Override
    public void showShopHomes(boolean isLoaded, int modeType, long total, List<ShopHomeBean> shopHomes) {

    }
}
