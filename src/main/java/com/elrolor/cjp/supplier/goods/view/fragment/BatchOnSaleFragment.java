/*
 * Shows the same checkable batch list for on-sale goods, fetching further pages with searchOnSale
 * on the presenter set through setPresenter. Selection lives in each bean's flag, so selectAll,
 * deselectAll and the two getters walk the current list. updateData stores total and either
 * appends (loadMode 2) or replaces the list. It redraws only once init has created the adapter;
 * until then the data waits for loadData.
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

@ContentView(R.layout.layout_fragment_supplier_goods_on_sale)
public class BatchOnSaleFragment extends BaseFragment {

    @ViewInject(R.id.rv_goods)
    private SuperRecyclerView recyclerView;
    @ViewInject(R.id.nev_empty)
    private NormalEmptyView emptyView;

    private BatchGoodsManagerAdapter adapter;
    private List<GoodsListBean_S> goods;
    private GoodsListPresenter presenter;

    /**
     * Passed as a decimal string with each page request; nothing in this class assigns it, so it
     * stays 0.
     */
    private long queryId;

    private int page = 1;
    // 1：下拉刷新，2：加载更多
    private int loadMode;
    /**
     * Holds -1 until the first updateData. loadData hands it to refreshView at init, where the
     * missing lower bound leaves the branch to depend on whether goods is null.
     */
    private int total = -1;

    private MCheckBox selectBox;

    @Override
    public void init() {
        // Must precede initAdapterListener and loadData, which use the adapter built here.
        initRecyclerView();
        initAdapterListener();
        loadData();
    }

    /**
     * Both the refresh and the load-more listener call the presenter unchecked, so this must be
     * set before the user can trigger either.
     */
    public void setPresenter(GoodsListPresenter _presenter) {
        this.presenter = _presenter;
    }

    private void initAdapterListener() {
        adapter.setListener(new BatchGoodsManagerAdapter.OnItemSelectListener() {
            @Override
            public void onItemChecked(int position) {
                // Called for any row toggle, so checking or unchecking one row clears the
                // select-all box when one was supplied.
                if (selectBox != null) {
                    selectBox.setChecked(false);
                }
            }
        });
    }

    public void setSelectBox(MCheckBox selectBox) {
        this.selectBox = selectBox;
    }

    /**
     * Ids 12, 30 and 7 selected in that list order give "12,30,7" after the trailing comma is
     * deleted; no selection gives the empty string.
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
     * The redraw runs even when the list is null or empty, so the adapter must already exist.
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
     * In mode 2 the page is added to the existing list, which is created when absent; a null or
     * empty page adds nothing. Other modes replace the list with the caller's object.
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
        if (adapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        // There is no lower bound here, so total -1 also lands in this branch when goods is
        // non-null.
        if (goods != null && total <= goods.size()) {
            // Reached when, for example, total is 20 and 20 goods are loaded: no further page is
            // requested and the progress footer is hidden.
            recyclerView.removeMoreListener();
            recyclerView.hideMoreProgress();
        } else {
            // Reached with, for example, total 45 and 20 goods, or with a null list; each
            // end-of-list event then requests the next page.
            recyclerView.setupMoreListener(new OnMoreListener() {
                @Override
                public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                    // Incremented before the call so the request asks for the page after the last
                    // one shown, and mode 2 makes its reply append.
                    page++;
                    loadMode = 2;
                    presenter.searchOnSale(page, queryId + "");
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
                // Resets to page 1 in replace mode so the refreshed first page overwrites the
                // list.
                page = 1;
                loadMode = 1;
                presenter.searchOnSale(page, queryId + "");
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
                // Glide requests resume only at rest, so images are not fetched during a scroll.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Glide.with(BatchOnSaleFragment.this).resumeRequests();
                } else {
                    Glide.with(BatchOnSaleFragment.this).pauseRequests();
                }
            }
        });
    }

    private void loadData() {
        refreshView(total);
    }
}
