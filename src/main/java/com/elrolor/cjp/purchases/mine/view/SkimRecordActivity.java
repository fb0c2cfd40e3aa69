/*
 * Shows goods from HotGoodsPresenter in a two-column grid with pull-to-refresh and paged loading,
 * and opens a detail screen on tap. refreshData starts the swipe refresh in code; its listener
 * waits 2 s and then asks the presenter for a type-1 (first page) load. Load-more increments page
 * and, after the same delay, requests type 2 for that page. Both requests come back through
 * showHotGoods, which rebuilds or extends goodsList, stops the matching spinner, and enables
 * load-more only while the adapter holds fewer items than the reported total. Glide image requests
 * are paused while the list scrolls and resumed when it stops.
 */
package com.elrolor.cjp.purchases.mine.view;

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
import com.elrolor.cjp.common.view.YellowBaseActivity;
import com.elrolor.cjp.purchases.findgood.adapter.GoodsAdapter;
import com.elrolor.cjp.purchases.findgood.entity.GoodsBean;
import com.elrolor.cjp.purchases.findgood.entity.HotGoodsBean;
import com.elrolor.cjp.purchases.findgood.view2.GoodsDetailActivity;
import com.elrolor.cjp.purchases.findgood.view2.GroupGoodsDetailStartActivity;
import com.elrolor.cjp.purchases.mine.callback.HotGoodsCallback;
import com.elrolor.cjp.purchases.mine.presenter2.HotGoodsPresenter;
import com.elrolor.cjp.widget.TitlePanelLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_skim_record)
public class SkimRecordActivity extends YellowBaseActivity implements HotGoodsCallback{

    @ViewInject(R.id.super_recycle_view)
    private SuperRecyclerView recyclerView;
    @ViewInject(R.id.title)
    private TitlePanelLayout titlePanel;

    private WrapHeightGridLayoutManager layoutManager;
    private GoodsAdapter adapter;
    private HotGoodsPresenter presenter;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;

    private boolean isFirstLoad = true;
    private android.os.Handler handler = new android.os.Handler();

    /**
     * Current page number; showHotGoods resets it to 1 on a refresh, and onMoreAsked increments it
     * before each load-more request.
     */
    private int page = 1;
    private List<GoodsBean> goodsList = new ArrayList<>();

    @Override
    public String getName() {
        return null;
    }

    @Override
    public boolean isBar() {
        return true;
    }

    @Override
    public void initViews() {
        presenter = new HotGoodsPresenter(SkimRecordActivity.this);
        layoutManager = new WrapHeightGridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        // Makes the load-more progress view span the full width.
        recyclerView.getMoreProgressView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

    }

    @Override
    public void bindEvents() {
        titlePanel.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SkimRecordActivity.this.finish();
            }
        });
        refreshListener = new SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh() {
                recyclerView.showRecycler();
                // Waits 2000 ms before asking for page 1 of hot goods as request type 1.
                new Handler().postDelayed( new Runnable() {
                    @Override public void run() {
                        presenter.loadHotGoods(1);
                    }
                }, 2000);
            }
        };
        recyclerView.setRefreshListener(refreshListener);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Image loads are paused during drags and flings and resumed once scrolling is
                // idle.
                if(newState == RecyclerView. SCROLL_STATE_IDLE){
                    //停止滚动
                    Glide.with(SkimRecordActivity.this).resumeRequests();
                }else{
                    Glide.with(SkimRecordActivity.this).pauseRequests();
                }
            }
        });
        adapter = new GoodsAdapter(this, new GoodsAdapter.OnGoodsClickListener() {
            @Override
            public void goGoodsDetail(GoodsBean goodsBean) {
                // Group goods open GroupGoodsDetailStartActivity with the id, 0 and false; all
                // other goods open GoodsDetailActivity with the id under "goodsId".
                if(goodsBean.isGroupGoods()){
                    GroupGoodsDetailStartActivity.start(SkimRecordActivity.this, goodsBean.id_, 0, false);
                }else{
                    Intent intent = new Intent(SkimRecordActivity.this, GoodsDetailActivity.class);
                    intent.putExtra("goodsId", goodsBean.id_);
                    startActivity(intent);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        refreshData();
    }

    public void refreshData() {
        if(recyclerView != null) {
            // Posted to the swipe layout so it runs once the view is ready. onRefresh is called
            // directly because setRefreshing(true) only shows the spinner and does not notify the
            // listener.
            recyclerView.getSwipeToRefresh().post(new Runnable() {
                 @Override
                 public void run() {
                     recyclerView.setRefreshing(true);
                     refreshListener.onRefresh();
                 }
             }
            );
        }
    }

    @Override
    public void showHotGoods(boolean success, int type, long count, List<HotGoodsBean> hotGoodses) {
        isFirstLoad = false;
        // Every result is appended first. Type 1 then clears the list and refills it with only
        // this batch, while type 2 shows the accumulated list. For example, 10 items from refresh
        // and 10 from page 2 leave 20 shown.
        for(GoodsBean goods : hotGoodses) {
            goodsList.add(goods);
        }
        if(type == 1) {
            page = 1;
            goodsList.clear();
            adapter.setDatas(hotGoodses);
            for(GoodsBean goods : hotGoodses) {
                goodsList.add(goods);
            }
        } else if(type == 2) {
            adapter.setDatas(goodsList);
        }
        adapter.notifyDataSetChanged();
        // Stops only the spinner that matches the request type; any other type leaves both
        // running.
        switch (type) {
            case 1:
                recyclerView.setRefreshing(false);
                break;
            case 2:
                recyclerView.setLoadingMore(false);
                break;
            default:
                break;
        }

        // 还有更多数据时启用加载更多
        if (adapter.getDatas().size() < count) {
            recyclerView.setupMoreListener(new OnMoreListener() {
                @Override
                public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                    // Incremented before the delayed request, so the first load-more after a
                    // refresh asks for page 2.
                    page++;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            presenter.loadHotGoodsPage(2, page);
                        }
                    }, 2000);
                }
            }, 1);
        }else{
            recyclerView.removeMoreListener();
            recyclerView.hideMoreProgress();
        }
    }
}
