/*
 * Shows the checkable batch list for sold-out goods. Selection is the flag on each bean, read by
 * getSelectedIds and getSelectedCount and set in bulk by selectAll and deselectAll.
 * Pull-to-refresh and load-more both set page and loadMode and then call searchSaleOut, whose
 * results come back through updateData. updateData keeps total and the list even before init, and
 * init's loadData then draws them.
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
 * Batch-selection list whose later pages come from searchSaleOut. Data is pushed in through
 * updateData.
 */
@ContentView(R.layout.layout_fragment_supplier_goods_sale_out)
public class BatchSaleOutFragment extends BaseFragment {

    @ViewInject(R.id.rv_goods)
    private SuperRecyclerView recyclerView;
    @ViewInject(R.id.nev_empty)
    private NormalEmptyView emptyView;

    private BatchGoodsManagerAdapter adapter;
    private List<GoodsListBean_S> goods;
    private GoodsListPresenter presenter;

    /**
     * Sent as a decimal string; nothing in this class sets it, so requests carry 0.
     */
    private long queryId;

    /**
     * Pull-to-refresh puts it back to 1; each load-more raises it by one.
     */
    private int page = 1;
    // 1：下拉刷新，2：加载更多
    private int loadMode;
    /**
     * The initial -1 fails the total >= 0 test in refreshView, so the first draw registers the
     * load-more listener.
     */
    private int total = -1;

    private MCheckBox selectBox;

    @Override
    public void init() {
        // Runs first so the adapter exists for initAdapterListener and loadData.
        initRecyclerView();
        initAdapterListener();
        loadData();
    }

    /**
     * Required before a refresh or load-more gesture, as those listeners use the presenter without
     * a null check.
     */
    public void setPresenter(GoodsListPresenter _presenter) {
        this.presenter = _presenter;
    }

    public void setSelectBox(MCheckBox selectBox) {
        this.selectBox = selectBox;
    }

    private void initAdapterListener() {
        adapter.setListener(new BatchGoodsManagerAdapter.OnItemSelectListener() {
            @Override
            public void onItemChecked(int position) {
                // Fires for any row toggle, so the select-all box is unticked whenever one row
                // changes.
                if (selectBox != null) {
                    selectBox.setChecked(false);
                }
            }
        });
    }

    /**
     * With ids 3 and 8 selected the builder holds "3,8,", and the final comma is trimmed to give
     * "3,8"; no selection returns the empty string.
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
     * The adapter must already exist, since the redraw runs even for a null or empty list.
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

    /**
     * loadMode 2 appends the page to the existing list, making one if absent and ignoring a null
     * or empty page; otherwise the caller's list object replaces the current one. The redraw is
     * skipped until init builds the adapter.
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
            this.goods = goods;
        }

        if (adapter != null) {
            refreshView(total);
        }
    }

    private void refreshView(int total) {
        adapter.setGoodsList(this.goods);
        // The empty view follows the adapter's item count after the new list is handed over.
        if (adapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        // Unlike the other batch fragments, a negative total is excluded. -1 goes to the
        // load-more branch, as does a total above the list size.
        if (goods != null && total >= 0 && total <= goods.size()) {
            // Reached when, for example, total is 0 with an empty list or 20 with 20 goods, so no
            // more pages are requested.
            recyclerView.removeMoreListener();
            recyclerView.hideMoreProgress();
        } else {
            recyclerView.setupMoreListener(new OnMoreListener() {
                @Override
                public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                    // The page and mode change before the request so its reply is appended to the
                    // list.
                    page++;
                    loadMode = 2;
                    presenter.searchSaleOut(page, queryId + "");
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
                // Page 1 in replace mode, so the refreshed first page overwrites everything
                // accumulated.
                page = 1;
                loadMode = 1;
                presenter.searchSaleOut(page, queryId + "");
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
                // Images load only while scrolling is idle.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Glide.with(BatchSaleOutFragment.this).resumeRequests();
                } else {
                    Glide.with(BatchSaleOutFragment.this).pauseRequests();
                }
            }
        });
    }

    private void loadData() {
        refreshView(total);
    }
}
