/*
 * Shows the supplier's in-warehouse goods with a per-row popup menu, and opens a preview screen on
 * row click. Data flows from searchInWarehouse on the presenter into updateData, which appends in
 * load-more mode and otherwise replaces the list. updateData then updates the empty view and
 * decides whether to keep requesting pages. Menu actions call the same presenter for shelf changes
 * and deletion. A bus event of type REFRESH_ONHOUSE_GOODS_S reloads page 1, and the subscription
 * is released in onDestroy.
 */
package com.elrolor.cjp.supplier.goods.view.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bumptech.glide.Glide;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.base.ItemClickListener;
import com.elrolor.cjp.common.entity.SubscriptionBean;
import com.elrolor.cjp.common.manager.DialogManager;
import com.elrolor.cjp.common.manager.RxBus;
import com.elrolor.cjp.common.view.BaseFragment;
import com.elrolor.cjp.purchases.findgood.view2.GoodsDetailActivity;
import com.elrolor.cjp.supplier.goods.adapter.GoodsItemDivider;
import com.elrolor.cjp.supplier.goods.adapter.SupplierGoodsManagerAdapter;
import com.elrolor.cjp.supplier.goods.presenter.GoodsListPresenter2;
import com.elrolor.cjp.supplier.goods.bean.GoodsListBean_S;
import com.elrolor.cjp.supplier.goods.view.popup.MoreMenuPopup;
import com.elrolor.cjp.supplier.goods.view.activity.AddGoodActivity;
import com.elrolor.cjp.widget.CommonDialog;
import com.elrolor.cjp.widget.NormalEmptyView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Supplier goods list with a per-item menu (edit, shelf status, delete) and item-click preview. It
 * loads through searchInWarehouse on the presenter passed to the constructor.
 */
@ContentView(R.layout.layout_fragment_supplier_goods_on_house)
public class OnHouseFragment extends BaseFragment {

    @ViewInject(R.id.rv_goods)
    private SuperRecyclerView recyclerView;
    @ViewInject(R.id.nev_empty)
    private NormalEmptyView emptyView;

    private SupplierGoodsManagerAdapter adapter;
    private List<GoodsListBean_S> goods;
    private GoodsListPresenter2 goodsPresenter;
    /**
     * A new popup is built on every press of a row's more button; its click handler dismisses it
     * after any choice.
     */
    private MoreMenuPopup popupMenu;

    /**
     * Sent as a decimal string with each request; setQueryId maps -1 to 0 before storing.
     */
    private long queryId;

    private int page = 1;
    // 2 表示加载更多，其余为刷新
    private int loadMode;

    /**
     * Kept so onDestroy can unsubscribe and stop bus events from reaching this fragment after it
     * is destroyed.
     */
    private Subscription busSubscription;

    private boolean loaded;

    /**
     * Leaves goodsPresenter null; loadData, refresh and pull-to-refresh check for that before
     * calling it.
     */
    public OnHouseFragment() {

    }

    /**
     * Android recreates fragments through the no-argument constructor, so a presenter given here
     * is not restored after recreation; the annotation silences the lint check for this
     * constructor.
     */
    @SuppressLint("ValidFragment")
    public OnHouseFragment(GoodsListPresenter2 presenter) {
        this.goodsPresenter = presenter;
    }

    @Override
    public void init() {
        // The adapter built here is used by initListeners, so the order matters; loadData then
        // requests the first page.
        initRecyclerView();
        initListeners();
        loadData();
        loaded = true;
    }

    private void initListeners() {
        adapter.setListener(new SupplierGoodsManagerAdapter.OnItemActionListener() {
            @Override
            public void onMoreMenuClick(final int position, View target) {
                popupMenu = new MoreMenuPopup(getActivity())
                        .setListener(new ItemClickListener() {
                            @Override
                            public void onItemClick(View itemView, int which, int extra) {
                                // Menu item 0 opens the editor, 1 calls putaway and 2 asks for
                                // delete confirmation; the popup is dismissed whichever was
                                // chosen.
                                if (which == 2) {
                                    // 删除商品
                                    showDeleteDialog(position);
                                } else if (which == 1) {
                                    goodsPresenter.putaway(goods.get(position).getId_(), true, position, GoodsListPresenter2.GoodsStatus.ON_HOUSE);
                                } else if (which == 0) {
                                    // 编辑商品
                                    Intent intent = new Intent(getActivity(), AddGoodActivity.class);
                                    intent.putExtra("goods_id", goods.get(position).getId_());
                                    startActivity(intent);
                                }

                                popupMenu.dismiss();
                            }
                        }).setClassifyPopup(MoreMenuPopup.ShelfStatus.ON_HOUSE).build(target);

                popupMenu.show();
            }

            @Override
            public void onItemClick(int position) {
                // 查看商品
                Intent intent = new Intent(getContext(), GoodsDetailActivity.class);
                // The detail screen gets the id under "goodsId" and isPre set to true, while the
                // editor above uses the key "goods_id".
                intent.putExtra("goodsId", goods.get(position).getId_());
                intent.putExtra("isPre", true);
                startActivity(intent);
            }
        });

        // Listens for RxBusSendBean events on the shared bus; only type REFRESH_ONHOUSE_GOODS_S
        // triggers refresh, and null events are ignored.
        busSubscription = RxBus.getInstance().toObservable(SubscriptionBean.RxBusSendBean.class)
                .subscribe(new Action1() {
                    @Override
                    public void call(Object event) {
                        handleBusEvent((SubscriptionBean.RxBusSendBean) event);
                    }

                    public void handleBusEvent(SubscriptionBean.RxBusSendBean event) {
                        if (event != null) {
                            if (event.type == SubscriptionBean.REFRESH_ONHOUSE_GOODS_S) {
                                refresh();
                            }
                        }
                    }
                });
    }

    /**
     * The dialog closes on either button; only the positive one sends deleteGoods with the row's
     * id, position and ON_HOUSE status.
     */
    private void showDeleteDialog(final int position) {
        DialogManager.getInstance().createBuilder(getActivity())
                .setTitle("删除商品")
                .setHasTitle(true)
                .setMessage("确定删除该商品？")
                .setLeftText("取消")
                .setRightText("删除")
                .setButtonStyle(CommonDialog.CommonDialogBuilder.ButtonStyle.TYPE_DELETE)
                .setClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // 删除商品
                            goodsPresenter.deleteGoods(goods.get(position).getId_(), position, GoodsListPresenter2.GoodsStatus.ON_HOUSE);
                        }
                    }
                }).create().showWithTouchCancel(false);
    }

    /**
     * setQueryId(-1) stores 0, so requests carry "0"; any other value, such as 42, is kept and
     * sent as "42".
     */
    public void setQueryId(long queryId) {
        this.queryId = (queryId == -1 ? 0 : queryId);
    }

    /**
     * Mode 0 is not 2, so the reply replaces the list and stops the refresh spinner in updateData;
     * without a presenter nothing is requested.
     */
    public void refresh() {
        page = 1;
        loadMode = 0;
        if (goodsPresenter != null) {
            goodsPresenter.searchInWarehouse(page, queryId + "");
        }
    }

    /**
     * The list entry is removed only when position is below its size; the adapter's onItemRemoved
     * is called either way.
     */
    public void removeItem(int position) {
        if (goods != null && goods.size() > position) {
            goods.remove(position);
        }
        adapter.onItemRemoved(position);
    }

    /**
     * Everything is skipped while the adapter is null, so data arriving before init is dropped
     * rather than stored; total is used here only for the paging decision.
     */
    public void updateData(int total, List<GoodsListBean_S> _goods) {
        if (adapter != null) {
            if (loadMode == 2) {
                // Append mode ends the load-more indicator before adding the page, creating the
                // list when absent; a null or empty page adds nothing.
                recyclerView.setLoadingMore(false);
                if (this.goods == null) {
                    this.goods = new ArrayList<>();
                }

                if (_goods != null && _goods.size() > 0) {
                    this.goods.addAll(_goods);
                }
            } else {
                // Replace mode keeps the caller's list object and ends the pull-to-refresh
                // spinner.
                this.goods = _goods;
                recyclerView.setRefreshing(false);
            }

            adapter.setGoodsList(this.goods);
            if (adapter.getItemCount() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }

            // There is no lower bound on total. A null list or a total above the size
            // registers the load-more listener instead.
            if (this.goods != null && total <= this.goods.size()) {
                // Reached, for example, with total 20 and 20 loaded goods: no more pages are
                // requested and the footer is hidden.
                recyclerView.removeMoreListener();
                recyclerView.hideMoreProgress();
            } else {
                recyclerView.setupMoreListener(new OnMoreListener() {
                    @Override
                    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                        // Advances the page and enters append mode before the request, so the next
                        // page is added after the current rows.
                        page++;
                        loadMode = 2;
                        goodsPresenter.searchInWarehouse(page, queryId + "");
                    }
                }, 1);
            }
        }
    }

    private void initRecyclerView() {
        adapter = new SupplierGoodsManagerAdapter(getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new GoodsItemDivider(getActivity(), 1));
        recyclerView.hideMoreProgress();

        recyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Mode 1 makes updateData replace the list with the first page.
                page = 1;
                loadMode = 1;
                if (goodsPresenter != null) {
                    goodsPresenter.searchInWarehouse(page, queryId + "");
                } else {
                    // Without a presenter no reply will arrive, so the spinner is stopped here.
                    recyclerView.setRefreshing(false);
                }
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
                // Glide loads pause during scrolling and resume at rest.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Glide.with(OnHouseFragment.this).resumeRequests();
                } else {
                    Glide.with(OnHouseFragment.this).pauseRequests();
                }
            }
        });
    }

    /**
     * On a fresh fragment page is 1 and loadMode 0, so the reply replaces the list; without a
     * presenter nothing is requested.
     */
    private void loadData() {
        if (goodsPresenter != null) {
            goodsPresenter.searchInWarehouse(page, queryId + "");
        }
    }

    /**
     * Returns the live list, which stays null until updateData has run with the adapter in place.
     */
    public List<GoodsListBean_S> getGoods() {
        return goods;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribes once so bus refresh events stop calling refresh after destruction.
        if (busSubscription != null && !busSubscription.isUnsubscribed()) {
            busSubscription.unsubscribe();
        }
    }
}
