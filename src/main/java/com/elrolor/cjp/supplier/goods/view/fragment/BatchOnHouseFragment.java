/*
 * Shows a checkable goods list for batch actions, where each row's selection is the flag on its
 * GoodsListBean_S and is read back by getSelectedIds and getSelectedCount. Pages are pushed in
 * through updateData, which replaces or appends according to loadMode. The pull-to-refresh and
 * load-more listeners set loadMode and page just before asking the presenter for data. Data pushed
 * before init is kept and drawn once init runs loadData, because refreshView needs the adapter
 * created in initRecyclerView.
 */
package com.elrolor.cjp.supplier.goods.view.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bumptech.glide.Glide;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.view.BaseFragment;
import com.elrolor.cjp.supplier.goods.adapter.BatchGoodsManagerAdapter;
import com.elrolor.cjp.supplier.goods.adapter.GoodsItemDivider;
import com.elrolor.cjp.supplier.goods.presenter.GoodsListPresenter;
import com.elrolor.cjp.supplier.goods.bean.GoodsListBean_S;
import com.elrolor.cjp.widget.MCheckBox;
import com.elrolor.cjp.widget.NormalEmptyView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Batch-selection list. Pages arrive through updateData, and later pages are requested through the
 * presenter given by setPresenter, using searchOnHouse.
 */
@ContentView(R.layout.layout_fragment_supplier_goods_on_house)
public class BatchOnHouseFragment extends BaseFragment {

    @ViewInject(R.id.rv_goods)
    private SuperRecyclerView recyclerView;
    @ViewInject(R.id.nev_empty)
    private NormalEmptyView emptyView;

    private BatchGoodsManagerAdapter adapter;
    private List<GoodsListBean_S> goods;
    private GoodsListPresenter presenter;

    /**
     * Sent as a decimal string with every page request; no method of this class assigns it, so it
     * holds its default 0.
     */
    private long queryId;

    private int page = 1;
    // 1：下拉刷新，2：加载更多
    private int loadMode;
    /**
     * Stays -1 until updateData supplies a value. refreshView compares it with the list size to
     * choose between the removeMoreListener()/hideMoreProgress() calls and registering a load-more listener.
     */
    private int total = -1;

    private MCheckBox selectBox;

    @Override
    public void init() {
        // Comes first because initAdapterListener and loadData both use the adapter created here.
        initRecyclerView();
        initAdapterListener();
        // Draws whatever updateData stored while the adapter was null; with nothing stored, goods
        // is null and the load-more listener is registered.
        loadData();
    }

    /**
     * Needed before any pull-to-refresh or load-more, since both listeners call the presenter
     * without a null check.
     */
    public void setPresenter(GoodsListPresenter _presenter) {
        this.presenter = _presenter;
    }

    private void initAdapterListener() {
        adapter.setListener(new BatchGoodsManagerAdapter.OnItemSelectListener() {
            @Override
            public void onItemChecked(int position) {
                if (selectBox != null) {
                    selectBox.setChecked(false);
                }
            }
        });
    }

    /**
     * Flags every loaded bean and redraws all rows; init must have run first, because the adapter
     * is created there.
     */
    public void selectAll() {
        if (goods != null && goods.size() > 0) {
            for (GoodsListBean_S bean : goods) {
                bean.setSelect(true);
            }
        }

        adapter.notifyDataSetChanged();
    }

    public void deselectAll() {
        if (goods != null && goods.size() > 0) {
            for (GoodsListBean_S bean : goods) {
                bean.setSelect(false);
            }
        }

        adapter.notifyDataSetChanged();
    }

    public void setSelectBox(MCheckBox selectBox) {
        this.selectBox = selectBox;
    }

    /**
     * With ids 5 and 9 selected the builder holds "5,9,", and the trailing comma is removed to
     * give "5,9"; no selection or no list gives the empty string.
     */
    public String getSelectedIds() {
        StringBuilder sb = new StringBuilder();
        if (goods != null && goods.size() > 0) {
            for (GoodsListBean_S bean : goods) {
                if (bean.isSelect()) {
                    sb.append(bean.getId_() + ",");
                }
            }
        }

        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }

        return sb.toString();
    }

    public int getSelectedCount() {
        int count = 0;
        if (goods != null && goods.size() > 0) {
            for (GoodsListBean_S bean : goods) {
                if (bean.isSelect()) {
                    count++;
                }
            }
        }

        return count;
    }

    /**
     * total is stored even while the adapter is null, so init can use it later. Mode 2 appends the
     * page, creating the list when needed and skipping a null or empty page; any other mode
     * replaces the list outright. loadMode stays 2 after a load-more until a refresh sets 1, so
     * every push in between appends.
     */
    public void updateData(int total, List<GoodsListBean_S> goods) {
        this.total = total;

        if (loadMode == 2) {
            if (this.goods == null) {
                this.goods = new ArrayList<>();
            }

            if (goods != null && goods.size() > 0) {
                this.goods.addAll(goods);
            }
        } else {
            // The caller's list object itself is kept, so a later append adds to that same object.
            this.goods = goods;
        }

        if (adapter != null) {
            refreshView(total);
        }
    }

    private void refreshView(int total) {
        adapter.setGoodsList(this.goods);
        if (adapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        // Only an upper bound is checked. A total of 3 with 20 goods takes this branch, and so does
        // -1. If goods is null or the total exceeds the size, the load-more listener is registered
        // instead.
        if (goods != null && total <= goods.size()) {
            recyclerView.removeMoreListener();
            recyclerView.hideMoreProgress();
        } else {
            recyclerView.setupMoreListener(new OnMoreListener() {
                @Override
                public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                    // Page and mode change before the request so the reply reaching updateData is
                    // appended rather than replacing the list.
                    page++;
                    loadMode = 2;
                    presenter.searchOnHouse(page, queryId + "");
                }
            }, 1);
        }
    }

    private void initRecyclerView() {
        adapter = new BatchGoodsManagerAdapter(getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new GoodsItemDivider(getActivity(), 1));
        recyclerView.hideMoreProgress();

        recyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Back to page 1 in replace mode, so the first page returned overwrites the
                // accumulated list.
                page = 1;
                loadMode = 1;
                presenter.searchOnHouse(page, queryId + "");
            }
        });

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Image loads pause while the list is dragged or settling and resume once it is
                // idle.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Glide.with(BatchOnHouseFragment.this).resumeRequests();
                } else {
                    Glide.with(BatchOnHouseFragment.this).pauseRequests();
                }
            }
        });
    }

    private void loadData() {
        refreshView(total);
    }
}
