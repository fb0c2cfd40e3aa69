/*
 * Shows a list of on-sale goods that is loaded one page at a time through a presenter passed to
 * the constructor; the presenter sends its result back through onGoodsLoaded. init builds the list
 * view, attaches the row, menu and event-bus listeners, and then asks for page 1. Pull-to-refresh,
 * the bus event and reloadData all restart at page 1, while reaching the list end asks for the
 * next page. The shared page and loadMode fields tell onGoodsLoaded whether to replace the held
 * list or append to it. Row menu actions open confirmation dialogs whose positive button passes
 * the goods id and row position to the presenter.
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

@ContentView(R.layout.layout_fragment_supplier_goods_on_sale)
@SuppressLint("ValidFragment")
public class OnSaleFragment extends BaseFragment {

    @ViewInject(R.id.rv_goods)
    private SuperRecyclerView recyclerView;
    @ViewInject(R.id.nev_empty)
    private NormalEmptyView emptyView;

    /**
     * Created in initRecyclerView, so setupListeners and onGoodsLoaded rely on init having run
     * first.
     */
    private SupplierGoodsManagerAdapter adapter;

    /**
     * Reset to 1 by every refresh path and incremented only in the load-more callback, just before
     * its request goes out.
     */
    private int page = 1; //从第一页开始
    /**
     * Sent to the presenter as a decimal string by concatenation, so 37 becomes "37"; it stays 0
     * until setClassifyId is called.
     */
    private long classifyId;

    /**
     * Null when the no-argument constructor is used, in which case the first-page, reload and
     * pull-to-refresh requests are skipped.
     */
    private GoodsListPresenter2 presenter;

    /**
     * Replaced on refresh by the list the presenter returns, which may be null, and grown in place
     * on load-more; row clicks index into it by adapter position.
     */
    private List<GoodsListBean_S> goodsList;

    /**
     * Set before each request and read when the response reaches onGoodsLoaded, which appends only
     * for 2.
     */
    private int loadMode; //0为刷新 1为下拉刷新 2为loadmore

    /**
     * Kept in a field so the action listener created with it can dismiss it once an action is
     * chosen.
     */
    private MoreMenuPopup popupMenu;

    private boolean initialized; //数据是否加载过了

    /**
     * Held so onDestroy can end the bus listener.
     */
    private Subscription busSubscription;

    /**
     * Leaves presenter null, so requests guarded by a presenter check are not sent.
     */
    public OnSaleFragment() {
    }

    public OnSaleFragment(GoodsListPresenter2 presenter) {
        this.presenter = presenter;
    }

    /**
     * initRecyclerView must run before setupListeners because the listeners attach to the adapter
     * it creates; the first request then goes out with page 1 and loadMode 0, so its result
     * replaces the list.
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
                        // Runs after every action id, including an id that matches none of the
                        // three branches.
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

        // Events of other types are ignored; a matching event reloads page 1 and replaces the
        // list. The subscription stays active until onDestroy.
        busSubscription = RxBus.getInstance().toObservable(SubscriptionBean.RxBusSendBean.class).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                onBusMessage((SubscriptionBean.RxBusSendBean)o);
            }

            public void onBusMessage(SubscriptionBean.RxBusSendBean value){
                // 112：需要重新加载在售商品
                if(value != null && value.type== SubscriptionBean.REFRESH_ONSALE_GOODS_S){
                    reloadData();
                }
            }
        });
    }

    public void setClassifyId(long classifyId) {
        // -1 is mapped to 0, so setClassifyId(-1) and setClassifyId(0) both send "0"; all other
        // values are kept unchanged. The new value takes effect only on the next request.
        this.classifyId = classifyId == -1 ? 0 : classifyId;
    }

    /**
     * 从后台取新的数据刷新列表
     */
    public void reloadData() {
        // Mode 0 makes onGoodsLoaded replace the list instead of appending to it.
        page = 1;
        loadMode = 0;
        if (presenter != null) {
            presenter.searchOnSale(page,classifyId + "");
        }
    }

    /**
     * 移除某条商品数据
     * @param position
     */
    public void removeGoods(int position){
        // The size check protects only the list; the adapter is told about the removal in every
        // case.
        if (goodsList != null && goodsList.size() > position){
            goodsList.remove(position);
        }
        adapter.onItemRemoved(position);
    }

    /**
     * total is compared with the held list's size to decide whether more pages remain. For
     * example, with total 25 and pages of 10, page 1 replaces the list and registers load-more,
     * page 2 appends up to 20 (still below 25), and page 3 appends 5 to reach 25, which removes
     * load-more.
     */
    public void onGoodsLoaded(int total, List<GoodsListBean_S> goods) {
        // Only load-more clears the loading-more indicator and appends; a null or empty page
        // leaves the list unchanged.
        if (loadMode == 2) {
            recyclerView.setLoadingMore(false);
            if (this.goodsList == null) {
                this.goodsList = new ArrayList<>();
            }
            if(goods != null && goods.size() > 0){
                this.goodsList.addAll(goods);
            }
        } else {
            // Reload and pull-to-refresh adopt the returned list object itself, possibly null, and
            // stop the refresh spinner.
            this.goodsList = goods;
            recyclerView.setRefreshing(false);
        }
        adapter.setGoodsList(this.goodsList);
        // Uses the adapter's count rather than goodsList, which may be null at this point.
        if (adapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        // With a null list, or a total above the list size (total 3 with 2 items), the
        // load-more listener is registered. Otherwise (total 20 with 20 items) the removeMoreListener() and hideMoreProgress()
        // branch runs.
        if (this.goodsList != null && total <= this.goodsList.size()) {
            recyclerView.removeMoreListener();
            recyclerView.hideMoreProgress();
        } else {
            recyclerView.setupMoreListener(new OnMoreListener() {
                @Override
                public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                    // The counter moves to the next page before the request goes out, and mode 2
                    // makes the response append.
                    page++;
                    loadMode = 2;
                    presenter.searchOnSale(page,classifyId + ""); // 加载下一页
                }
            }, 1);
        }
    }

    /**
     * 删除商品
     * @param position item位置
     */
    private void showDeleteDialog(final int position){
        // Either button closes the dialog; only the positive button asks the presenter to delete
        // the item, tagged with the ON_SALE status.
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
                            // The id is read from goodsList at confirmation time, using the row
                            // position captured when the menu was opened.
                            presenter.deleteGoods(goodsList.get(position).getId_(), position, GoodsListPresenter2.GoodsStatus.ON_SALE);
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
        // Either button closes the dialog; only the positive one calls putaway with false, the row
        // position and ON_SALE.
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
                            presenter.putaway(goodsList.get(position).getId_(),false,position,GoodsListPresenter2.GoodsStatus.ON_SALE);
                        }
                    }
                })
                .create().showWithTouchCancel(false);
    }

    private void initRecyclerView() {
        // A new adapter is created on each init call; every later list reaches it through
        // setGoodsList.
        adapter = new SupplierGoodsManagerAdapter(getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new GoodsItemDivider(getActivity(), LinearLayoutManager.VERTICAL));
        // Load-more progress starts hidden until onGoodsLoaded decides whether more pages exist.
        recyclerView.hideMoreProgress();

        recyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadMode = 1; //下拉刷新
                // Without a presenter the spinner is stopped here, because no request is sent that
                // would lead to onGoodsLoaded.
                if (presenter != null) {
                    presenter.searchOnSale(page, classifyId + "");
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
                // State 0 is RecyclerView.SCROLL_STATE_IDLE, so image loading resumes when
                // scrolling stops and is paused while dragging or flinging.
                if (newState == 0) {
                    Glide.with(OnSaleFragment.this)
                            .resumeRequests();
                } else {
                    Glide.with(OnSaleFragment.this)
                            .pauseRequests();
                }
            }
        });
    }

    private void requestFirstPage() {
        // Uses the default page 1 and whatever classifyId was set before init.
        if(presenter != null){
            presenter.searchOnSale(page, classifyId + "");
        }
    }

    /**
     * Returns the held list itself, which is null before the first response or after a refresh
     * that returned null.
     */
    public List<GoodsListBean_S> getGoodsList() {
        return goodsList;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops bus events from triggering reloads after destruction; the check skips a missing or
        // already ended subscription.
        if (busSubscription!=null&&!busSubscription.isUnsubscribed()){
            busSubscription.unsubscribe();
        }
    }

}
