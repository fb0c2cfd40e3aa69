/*
 * Shows a list of sold-out goods that is loaded one page at a time through a presenter passed to
 * the constructor; the presenter answers by calling onGoodsLoaded with a total and one page. init
 * prepares the list view, the row and menu listeners and an event-bus subscription, then requests
 * page 1. Reloads, pull-to-refresh and the bus event start again at page 1, and scrolling to the
 * end fetches the following page. The page and loadMode fields, set before each request, tell
 * onGoodsLoaded whether to replace or append. Row menu choices open confirmation dialogs that pass
 * the goods id and position to the presenter with the SALE_OUT status.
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

@ContentView(R.layout.layout_fragment_supplier_goods_sale_out)
public class SaleOutFragment extends BaseFragment {

    @ViewInject(R.id.rv_goods)
    private SuperRecyclerView recyclerView;
    @ViewInject(R.id.nev_empty)
    private NormalEmptyView emptyView;

    /**
     * Built in initRecyclerView; setupListeners and onGoodsLoaded use it, so init has to have run
     * first.
     */
    private SupplierGoodsManagerAdapter adapter;

    /**
     * Set back to 1 by each refresh path and advanced only in the load-more callback, before the
     * next-page request.
     */
    private int page = 1; //从第一页开始
    /**
     * Passed to the presenter as a string through concatenation, for example 12 as "12"; it is 0
     * until setClassifyId changes it.
     */
    private long classifyId;

    /**
     * Null when the no-argument constructor is used, which makes the first-page, reload and
     * pull-to-refresh paths send nothing.
     */
    private GoodsListPresenter2 presenter;

    /**
     * On refresh it becomes the list the presenter returned, which may be null; on load-more it
     * grows in place. Clicks and dialogs read it by row position.
     */
    private List<GoodsListBean_S> goodsList;

    /**
     * Written before each request and read by onGoodsLoaded when the answer arrives; only 2
     * appends.
     */
    private int loadMode; //0为刷新 1为下拉刷新 2为loadmore

    /**
     * Kept in a field so the action listener can dismiss the popup it belongs to.
     */
    private MoreMenuPopup popupMenu;

    private boolean initialized; //数据是否加载过了

    /**
     * Stored so onDestroy can end the bus listener.
     */
    private Subscription busSubscription;

    /**
     * With no presenter, the requests that check for one are skipped.
     */
    public SaleOutFragment() {
    }

    @SuppressLint("ValidFragment")
    public SaleOutFragment(GoodsListPresenter2 presenter) {
        this.presenter = presenter;
    }

    /**
     * The adapter must exist before setupListeners attaches to it, so initRecyclerView comes
     * first; the first request uses page 1 and loadMode 0, which makes its result replace the
     * list.
     */
    @Override
    public void init() {
        initRecyclerView();

        setupListeners();

        requestFirstPage();
        initialized = true;

    }

    private void setupListeners() {
        adapter.setListener(new SupplierGoodsManagerAdapter.OnItemActionListener() {
            @Override
            public void onMoreMenuClick(final int position, View anchorView) {
                popupMenu = new MoreMenuPopup(getActivity()).setListener(new ItemClickListener() {
                    @Override
                    public void onItemClick(View view, int actionId, int position2) {
                        if (actionId == 2) { // 删除
                            showDeleteDialog(position);
                        }else if (actionId == 1){ // 下架
                            showOffShelfDialog(position);
                        }else if (actionId == 0){ // 编辑
                            Intent intent = new Intent(getActivity(), AddGoodActivity.class);
                            intent.putExtra("goods_id", goodsList.get(position).getId_());
                            startActivity(intent);
                        }
                        // Runs for every action id, even one that matches no branch above.
                        popupMenu.dismiss();
                    }
                }).build(anchorView);
                popupMenu.show();
            }

            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getContext(), GoodsDetailActivity.class);
                intent.putExtra("goodsId", goodsList.get(position).getId_());
                intent.putExtra("isPre", true);
                startActivity(intent);
            }
        });
        // Only events of the sold-out refresh type reload; all others are dropped. The
        // subscription lasts until onDestroy.
        busSubscription = RxBus.getInstance()
                .toObservable(SubscriptionBean.RxBusSendBean.class)
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        onBusMessage((SubscriptionBean.RxBusSendBean) o);

                    }

                    public void onBusMessage(SubscriptionBean.RxBusSendBean value){
                        // 114：需要重新加载售罄商品
                        if(value!=null&&value.type== SubscriptionBean.REFRESH_SALEOUT_GOODS_S){
                            reloadData();
                        }
                    }
                });
    }

    /**
     * -1 becomes 0, so both values send "0" as the filter; any other id is stored as given and
     * used from the next request on.
     */
    public void setClassifyId(long classifyId) {
        this.classifyId = classifyId == -1 ? 0 : classifyId;
    }

    /**
     * 从后台取新的数据刷新列表
     */
    public void reloadData() {
        page = 1;
        // Mode 0 tells onGoodsLoaded to replace the list rather than extend it.
        loadMode = 0;
        if (presenter != null) {
            presenter.searchSoldOut(page,classifyId + "");
        }
    }

    /**
     * 移除某条商品数据
     * @param position
     */
    public void removeGoods(int position){
        // Only the list removal is guarded; the adapter is notified even when the index was out of
        // range or the list was null.
        if (goodsList != null && goodsList.size() > position){
            goodsList.remove(position);
        }
        adapter.onItemRemoved(position);
    }

    /**
     * The size of the held list is compared with total to decide whether more pages remain. For
     * example, with total 12 and pages of 5, page 1 replaces the list and adds load-more, page 2
     * brings it to 10 (below 12), and page 3 adds 2 to reach 12, so load-more is removed.
     */
    public void onGoodsLoaded(int total, List<GoodsListBean_S> goods) {
        // Only a load-more answer stops the loading-more indicator and appends; a null or empty
        // page leaves the list unchanged, creating an empty one if none was held.
        if (loadMode == 2) {
            recyclerView.setLoadingMore(false);
            if (this.goodsList == null) {
                this.goodsList = new ArrayList<>();
            }
            if(goods!=null&&goods.size()>0){
                this.goodsList.addAll(goods);
            }

        } else {
            // Refresh answers take the returned list object as is, null included, and end the
            // refresh spinner.
            this.goodsList = goods;
            recyclerView.setRefreshing(false);
        }
        adapter.setGoodsList(this.goodsList);

        // Checks the adapter's count because goodsList may be null here.
        if (adapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        // A null list, or a total larger than the list size (total 2 with 1 item), registers
        // the load-more listener. Otherwise (total 15 with 15 items) removeMoreListener() and hideMoreProgress() are called.
        if (this.goodsList != null && total <= this.goodsList.size()) {
            recyclerView.removeMoreListener();
            recyclerView.hideMoreProgress();
        } else {
            recyclerView.setupMoreListener(new OnMoreListener() {
                @Override
                public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                    // The page number is advanced before asking, and mode 2 makes the response
                    // append to what is shown.
                    page++;
                    loadMode = 2;
                    presenter.searchSoldOut(page,classifyId + ""); // 加载下一页
                }
            }, 1);
        }
    }

    /**
     * 删除商品
     * @param position item位置
     */
    private void showDeleteDialog(final int position){
        // The dialog closes on either button; only the positive button asks the presenter to
        // delete the item with SALE_OUT status.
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
                            // The goods id is read from goodsList when the user confirms, at the
                            // position captured when the menu was opened.
                            presenter.deleteGoods(goodsList.get(position).getId_(), position, GoodsListPresenter2.GoodsStatus.SALE_OUT);
                        }
                    }
                })
                .create().showWithTouchCancel(false);
    }

    /**
     * 下架商品
     * @param position item位置
     */
    private void showOffShelfDialog(final int position){
        // The dialog closes on either button; confirming calls putaway with false, the position
        // and SALE_OUT.
        DialogManager.getInstance().createBuilder(getActivity())
                .setTitle("操作提示")
                .setHasTitle(true)
                .setMessage("确定下架该商品？")
                .setLeftText("取消")
                .setRightText("确定")
                .setClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which == DialogInterface.BUTTON_POSITIVE){
                            presenter.putaway(goodsList.get(position).getId_(),false,position,GoodsListPresenter2.GoodsStatus.SALE_OUT);
                        }
                    }
                })
                .create().showWithTouchCancel(false);
    }

    private void initRecyclerView() {
        // A fresh adapter is created for each init call, and later results reach it through
        // setGoodsList.
        adapter = new SupplierGoodsManagerAdapter(getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new GoodsItemDivider(getActivity(), LinearLayoutManager.VERTICAL));
        // Load-more progress is hidden at first and shown again only if onGoodsLoaded registers
        // load-more.
        recyclerView.hideMoreProgress();

        recyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadMode = 1; //下拉刷新
                // Without a presenter nothing is requested, so the spinner has to be stopped here
                // or it would keep spinning.
                if (presenter != null) {
                    presenter.searchSoldOut(page, classifyId + "");
                } else {
                    recyclerView.setRefreshing(false);
                }
            }
        });

        // 监听recyclerView滚动来加载多图
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // State 0 is RecyclerView.SCROLL_STATE_IDLE: Glide requests resume once scrolling
                // stops and are paused while the list moves.
                if (newState == 0) {
                    Glide.with(SaleOutFragment.this)
                            .resumeRequests();
                } else {
                    Glide.with(SaleOutFragment.this)
                            .pauseRequests();
                }
            }
        });
    }

    private void requestFirstPage() {
        // Sends page 1 with whatever classifyId was set before init.
        if(presenter != null){
            presenter.searchSoldOut(page, classifyId + "");
        }

    }

    /**
     * Returns the field itself, which is null until a response arrives or after a refresh returned
     * null.
     */
    public List<GoodsListBean_S> getGoodsList() {
        return goodsList;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Keeps bus events from calling reloadData after destruction; a null or already ended
        // subscription is left alone.
        if (busSubscription!=null&&!busSubscription.isUnsubscribed()){
            busSubscription.unsubscribe();
        }

    }
}
