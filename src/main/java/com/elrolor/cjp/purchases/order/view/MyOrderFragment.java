/*
 * Shows one paged, searchable list of orders inside a host screen and turns taps on each order
 * card into presenter calls, calls, chats or screen launches. The host must call setPresenter, and
 * init must run loadArguments, then setupRecycler, then setListeners, because each step reads what
 * the previous one set. Loaded pages are cached per order type in pageStates, so switchType can
 * show another type's cached list without a new request. Every load goes through loadOrders, whose
 * result comes back in onOrdersLoaded, which merges it into the cache and redraws through
 * updateListState. Presenter callbacks for order actions come back through handleActionResult or
 * onOperationFinished, which trigger a fresh reload of page one.
 */
package com.elrolor.cjp.purchases.order.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.entity.SubscriptionBean;
import com.elrolor.cjp.common.manager.DialogManager;
import com.elrolor.cjp.common.manager.RxBus;
import com.elrolor.cjp.common.view.BaseFragment;
import com.elrolor.cjp.live.constant.MsgAttachmentType;
import com.elrolor.cjp.purchases.PurchasesMainActivity;
import com.elrolor.cjp.purchases.findgood.view2.ShopActivity;
import com.elrolor.cjp.purchases.homepage.view.widget.DivItemDecoration;
import com.elrolor.cjp.purchases.order.adapter.MyOrderAdapter;
import com.elrolor.cjp.purchases.order.aftersale.OrderAfterSaleHandler;
import com.elrolor.cjp.purchases.order.bean.OrderDetailBean;
import com.elrolor.cjp.purchases.order.bean.OrderListBean;
import com.elrolor.cjp.purchases.order.contract.OrderActionPresenter;
import com.elrolor.cjp.purchases.order.contract.OrderAfterSaleListener;
import com.elrolor.cjp.purchases.order.contract.OrderDetailView;
import com.elrolor.cjp.purchases.order.presenter.OrderListPresenter;
import com.elrolor.cjp.purchases.order.presenter.OrderOperatePresenter;
import com.elrolor.cjp.supplier.customer.ChatP2PActivity;
import com.elrolor.cjp.supplier.mine.callback.SupplierMineView;
import com.elrolor.cjp.supplier.mine.presenter.SupplierDrawbackPresenter;
import com.elrolor.cjp.supplier.mine.presenter2.OrderDrawbackPresenter;
import com.elrolor.cjp.supplier.mine.view.OrderDetailSupplierActivity;
import com.elrolor.cjp.utils.PriceUtils;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.ToastUtil;
import com.elrolor.cjp.widget.CommonDialog;
import com.elrolor.cjp.widget.LoadingDialog;
import com.elrolor.cjp.widget.NormalEmptyView;
import com.elrolor.cjp.widget.ElroLorEditText;
import com.google.gson.Gson;
import com.malinskiy.superrecyclerview.OnMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

@ContentView(R.layout.layout_fragment_myorder)
public class MyOrderFragment extends BaseFragment implements OrderDetailView, SupplierMineView {

    @ViewInject(R.id.recv_my_order)
    private SuperRecyclerView recyclerView;

    @ViewInject(R.id.nev_empty)
    private NormalEmptyView emptyView;

    /**
     * Order type whose list is on screen; it is also the key into pageStates for loads, paging and
     * redraws.
     */
    private int orderType;

    /**
     * Selects the data source in loadOrders and the variant of phone, chat, detail and empty-view
     * behaviour; values 1, 2 and 3 are the only ones handled.
     */
    private int part;

    private OrderListPresenter orderPresenter;

    private OrderListBean orderList;

    /**
     * Set once setupRecycler has bound the views; until then onOrdersLoaded only caches data and
     * does not touch the list.
     */
    private boolean ready;

    private MyOrderAdapter adapter;

    private boolean hasLoaded = true;

    private SwipeRefreshLayout.OnRefreshListener refreshListener;

    private OrderActionPresenter orderActionPresenter;

    private OrderOperatePresenter listPresenter;

    private OrderAfterSaleListener refundPresenter;

    private OrderDrawbackPresenter mineModel;

    private String keyword;

    /**
     * Cache of paging state per order type, filled lazily by getPageState.
     */
    private Map<Integer, PageState> pageStates = new HashMap<>();

    /**
     * Starts a new search from page one for the current type; the keyword is kept so later pages
     * of the same search reuse it. Nothing loads if setPresenter has not been called yet.
     */
    public void searchOrders(String keyword) {
        this.keyword = keyword;
        if (orderPresenter != null) {
            getPageState(orderType).page = 1;
            loadOrders(orderType, 1, this.keyword);
        }
    }

    @Override
    public void init() {
        // loadArguments has to come first because setupRecycler passes part to the adapter.
        // setupRecycler has to come before setListeners, which registers callbacks on the adapter
        // it creates.
        loadArguments();
        setupRecycler();

        setListeners();
    }

    /**
     * Only swaps the displayed items for the cached ones of the new type and sends no request, so
     * a type not loaded yet shows an empty list until the next refresh.
     */
    public void switchType(int type) {
        orderType = type;
        if (adapter != null) {
            adapter.setOrders(getPageState(type).items);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each time the fragment starts, the list is reloaded from page one.
        scheduleRefresh();
    }

    /**
     * Waits 500 ms off the main thread and then refreshes on the main thread. Together with the
     * 1500 ms delay in reloadOrders, the first request goes out about two seconds after onStart.
     */
    private void scheduleRefresh() {
        Observable.timer(500L, TimeUnit.MILLISECONDS, Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long l) {
                        refreshList();
                    }

                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    private void setListeners() {
        // Opens the main purchases screen with "current" set to 2. The button itself is shown or
        // hidden by setupRecycler and updateListState, depending on part and on whether a keyword
        // is active.
        emptyView.setOnActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), PurchasesMainActivity.class);
                intent.putExtra("current", 2);
                startActivity(intent);
            }
        });

        // Hidden at setup; updateListState decides later whether paging is still possible.
        recyclerView.hideMoreProgress();
        refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadOrders();
            }
        };

        recyclerView.setRefreshListener(refreshListener);

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // State 0 is RecyclerView.SCROLL_STATE_IDLE. Image requests are paused while the list
            // moves and resumed once it stops, which saves loading for cards that only scroll
            // past.
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == 0) {
                    Glide.with(MyOrderFragment.this).resumeRequests();
                } else {
                    Glide.with(MyOrderFragment.this).pauseRequests();
                }
            }
        });

        adapter.setListener(new MyOrderAdapter.OrderActionListener() {
            @Override
            public void onFunctionClick(int position, int type, String name) {
                if (StringUtils.isContentEqual(name, "取消付款")) {
                    orderActionPresenter.cancelOrder(adapter.getItem(position).getId_());
                } else if (StringUtils.isContentEqual(name, "付款")) {
                    // The last argument of payOrder is 1 for a group order and 0 otherwise; every
                    // other value is the same in both branches.
                    if (adapter.getItem(position).isGroupOrder()) {
                        orderActionPresenter.payOrder(adapter.getItem(position).getId_(), adapter.getItem(position).getCount_(),
                                        adapter.getItem(position).getGoods_total_(), adapter.getItem(position).getOrder_total_(), 1);
                    } else {
                        orderActionPresenter.payOrder(adapter.getItem(position).getId_(), adapter.getItem(position).getCount_(),
                                        adapter.getItem(position).getGoods_total_(), adapter.getItem(position).getOrder_total_(), 0);
                    }

                } else if (StringUtils.isContentEqual(name, "删除订单")) {
                    orderActionPresenter.deleteOrder(adapter.getItem(position).getId_());
                } else if (StringUtils.isContentEqual(name, "申请退款") || StringUtils.isContentEqual(name, "申请退款/退货")) {
                    orderActionPresenter.applyRefund(adapter.getItem(position).getId_());
                } else if (StringUtils.isContentEqual(name, "确认收货")) {
                    orderActionPresenter.confirmReceipt(adapter.getItem(position).getId_());
                } else if (StringUtils.isContentEqual(name, "完成售后")) {
                    orderActionPresenter.finishAfterSale(adapter.getItem(position).getId_());
                } else if (StringUtils.isContentEqual(name, "申请售后")) {
                    orderActionPresenter.applyAfterSale(adapter.getItem(position).getId_());
                } else if (StringUtils.isContentEqual(name, "申请超级批介入")) {
                    orderActionPresenter.applyIntervention(adapter.getItem(position).getId_());
                } else if (StringUtils.isContentEqual(name, "确认收款")) {
                    refundPresenter.confirmPaymentReceived(adapter.getItem(position).getId_(), adapter.getItem(position).getOrder_total_());
                } else if (StringUtils.isContentEqual(name, "确认订单")) {
                    refundPresenter.confirmOrder(adapter.getItem(position).getId_());
                } else if (StringUtils.isContentEqual(name, "同意退款")) {
                    refundPresenter.agreeRefund(adapter.getItem(position).getId_());
                } else if (StringUtils.isContentEqual(name, "拒绝退款")) {
                    refundPresenter.refuseRefund(adapter.getItem(position).getId_());
                } else if (StringUtils.isContentEqual(name, "完成退款")) {
                    refundPresenter.finishRefund(adapter.getItem(position).getId_());
                } else if (StringUtils.isContentEqual(name, "售后处理")) {
                    refundPresenter.processAfterSale(adapter.getItem(position).getId_());
                } else if (StringUtils.isContentEqual(name,"发货")||StringUtils.isContentEqual(name,"继续发货")) {
                    refundPresenter.openShipping(adapter.getItem(position).getId_());
                }else if (StringUtils.isContentEqual(name,"延长收货")){
                    // Passes the remaining auto-receipt time with the order id so the presenter
                    // can act on it.
                    orderActionPresenter.prolongReceipt(adapter.getItem(position).getId_(),adapter.getItem(position).getLeftAutoTakeTime());
                }
            }

            @Override
            public void onPhoneClick(int position) {
                // When part is 1, the shop's phone is dialled; for any other part, the client's
                // phone is used. An empty number shows a notice instead of opening the dialer.
                if (part == 1) {
                    if (StringUtils.isNotEmpty((CharSequence) adapter.getItem(position).getShop_phone_())) {
                        dialPhone(adapter.getItem(position).getShop_phone_());
                    } else {
                        DialogManager.showDialog(getActivity(), "提示", "商家没有留下电话");
                    }
                } else {
                    if (StringUtils.isNotEmpty((CharSequence) adapter.getItem(position).getClient_phone_())) {
                        dialPhone(adapter.getItem(position).getClient_phone_());
                    } else {
                        DialogManager.showDialog(getActivity(), "提示", "没有客户电话信息");
                    }
                }
            }

            @Override
            public void onChatClick(int position) {
                if (part == 1) {
                    if (StringUtils.isNotEmpty((CharSequence) adapter.getItem(position).getServiceAccId())) {
                        // Serialises the whole order with Gson so the chat screen can attach it as
                        // an order card, tagged with TYPE_FROM_ORDER.
                        String json = new Gson().toJson(adapter.getItem(position));
                        ChatP2PActivity.startPurchaseChat(getActivity(), adapter.getItem(position).getServiceAccId(), MsgAttachmentType.TYPE_FROM_ORDER, json);
                    } else {
                        DialogManager.showDialog(getActivity(), "提示", "暂无商家联系方式");
                    }
                } else {
                    // For parts other than 1, a plain chat opens with the order's account id and
                    // no order data.
                    if (StringUtils.isNotEmpty((CharSequence) adapter.getItem(position).getAcc_id_())) {
                        ChatP2PActivity.startChat(getActivity(), adapter.getItem(position).getAcc_id_());
                    } else {
                        DialogManager.showDialog(getActivity(), "提示", "暂无买家联系方式");
                    }
                }
            }

            @Override
            public void onGoodsClick(int position) {
                // Parts 1 and 3 open OrderDetailActivity with the id, account id and group flag.
                // Any other part opens the supplier detail screen, which gets only the id.
                if (part == 1||part==3) {
                    Intent intent_Main = new Intent(getActivity(), OrderDetailActivity.class);
                    intent_Main.putExtra("id", adapter.getItem(position).getId_());
                    intent_Main.putExtra("accId", adapter.getItem(position).getAcc_id_());
                    intent_Main.putExtra("isGroup", adapter.getItem(position).isGroupOrder());
                    startActivity(intent_Main);
                } else {
                    Intent intentOrder = new Intent(getActivity(), OrderDetailSupplierActivity.class);
                    intentOrder.putExtra("id", adapter.getItem(position).getId_());

                    startActivity(intentOrder);
                }
            }

            @Override
            public void onStoreClick(int position) {
                Intent intent = new Intent(getContext(), ShopActivity.class);
                intent.putExtra("shopId", adapter.getItem(position).getShop_());
                intent.putExtra("isPre", false);
                startActivity(intent);
            }

            @Override
            public void onEditPriceClick(int position) {
                showEditTotalDialog(adapter.getItem(position).getId_(), adapter.getItem(position).getOrder_total_());
            }

        });
    }

    /**
     * Returns the cached state for a type, creating and storing one that starts at page 1 on first
     * use. Later calls therefore share the same object, and writes to its fields persist.
     */
    private PageState getPageState(int type) {
        PageState state;
        if (pageStates == null || pageStates.keySet().size() == 0 || pageStates.get(type) == null) {
            state = new PageState();
            state.page = 1;
            pageStates.put(type, state);
        } else {
            state = pageStates.get(type);
        }

        return state;
    }

    /**
     * Hides the empty view at once, then after 1500 ms resets the current type to page one and
     * loads it without a keyword. A search in progress is dropped on a pull-to-refresh.
     */
    private void reloadOrders() {
        emptyView.setVisibility(View.GONE);
        Observable.timer(1500L, TimeUnit.MILLISECONDS, Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long l) {
                        if (orderPresenter != null) {
                            getPageState(orderType).page = 1;
                            loadOrders(orderType,1, null);
                        }
                    }

                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Clears the search keyword. Posting to the swipe view runs the code after that view is laid
     * out, so setRefreshing(true) shows the spinner; calling onRefresh by hand then starts the
     * same path as a user pull.
     */
    public void refreshList() {
        keyword = null;
        if (recyclerView != null) {
            recyclerView.getSwipeToRefresh().post(new Runnable() {
                @Override public void run() {
                    recyclerView.setRefreshing(true);
                    refreshListener.onRefresh();
                }
            });
        }
    }

    /**
     * Ends a load-more cycle: resets the loading flag and removes the footer spinner.
     */
    public void finishLoadingMore() {
        recyclerView.setLoadingMore(false);
        recyclerView.hideMoreProgress();
    }

    /**
     * Asks for a new total for one order and shows the current total formatted as the hint
     * context.
     */
    private void showEditTotalDialog(final long orderId, double total) {
        View contentView = View.inflate(getActivity(), R.layout.view_dialog_gathering_confirm, null);
        final ElroLorEditText amountEdit = (ElroLorEditText) contentView.findViewById(R.id.tv_total);
        TextView tvExplain = (TextView) contentView.findViewById(R.id.tv_explain);
        tvExplain.setText("当前订单金额为￥" + PriceUtils.formatPrice(total));

        amountEdit.setText("");
        amountEdit.setHint("请输入新的订单金额");

        new CommonDialog.CommonDialogBuilder(getActivity())
                .setTitle("修改订单金额").setHasTitle(true).setMessageView(contentView).setLeftText("取消")
                .setRightText("确定").setButtonStyle(CommonDialog.CommonDialogBuilder.ButtonStyle.TYPE_DELETE)
                .setClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(which == DialogInterface.BUTTON_POSITIVE) {
                            // Strips any "￥" before parsing, so "￥12.5" becomes 12.5 and is sent
                            // with orderId to updateOrderPrice. Empty input, input that does not
                            // parse to more than 0, and zero all show a toast, and this branch
                            // does not dismiss the dialog, so the user can correct the value.
                            if (StringUtils.isNotEmpty((CharSequence) amountEdit.getTextString()) && PriceUtils.parseDoubleSafe(amountEdit.getTextString().replaceAll("￥","")) > 0) {
                                orderPresenter.updateOrderPrice(orderId, PriceUtils.parseDoubleSafe(amountEdit.getTextString().replaceAll("￥","")));
                                dialog.dismiss();
                            } else {
                                ToastUtil.show("请输入新的订单金额");
                            }
                        } else {
                            dialog.dismiss();
                        }
                    }
                }).create().show();
    }

    private void setupRecycler() {
        // Marks the views as bound so onOrdersLoaded may redraw from now on.
        ready = true;
        adapter = new MyOrderAdapter(getActivity());

        // Each action presenter is built around its helper and receives this fragment as the view
        // that gets the callbacks below.
        listPresenter = new OrderOperatePresenter(this);
        orderActionPresenter=new OrderAfterSaleHandler(this,listPresenter);

        mineModel = new OrderDrawbackPresenter(this);
        refundPresenter = new SupplierDrawbackPresenter(this, mineModel);
        adapter.setMode(part);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DivItemDecoration(20, false, true));

        // Initial empty-view button: shown only when part is 1. updateListState later sets it
        // again from the keyword and part.
        if (part == 1) {
            emptyView.showActionButton();
        } else {
            emptyView.hideActionButton();
        }
    }

    /**
     * Closes the loading dialog and broadcasts a REFRESH_ORDER_LIST event, even on failure, so
     * other listening order lists can update. Only on success does it show the tip, when
     * non-empty, and reload this list.
     */
    private void handleActionResult(String tips, boolean success) {
        LoadingDialog.dismissLoading();
        RxBus.getInstance().post(SubscriptionBean.createSendBean(SubscriptionBean.REFRESH_ORDER_LIST, null));
        if (success) {
            if(StringUtils.isNotEmpty((CharSequence) tips)) {
                ToastUtil.show(tips);
            }
            refreshList();
        }
    }

    public void loadArguments() {
        // Both values default to 1 when missing. getArguments() must not be null, so the fragment
        // has to be created with an arguments bundle.
        orderType = getArguments().getInt("type", 1);
        part = getArguments().getInt("part", 1);
    }

    /**
     * Must be called before any load; each load path is skipped or depends on this presenter.
     */
    public void setPresenter(OrderListPresenter presenter) {
        orderPresenter = presenter;
    }

    /**
     * Result callback for a load of one type and page. Page 1 replaces the cached items with the
     * new list, which may be null. Later pages append to the cache, creating it if needed. The
     * page and total are stored even when orders is null.
     */
    public void onOrdersLoaded(OrderListBean orders, int type, int page, int total) {
        hasLoaded = false;
        orderList = orders;
        getPageState(type).page = page;
        getPageState(type).total = total;
        if (orderList != null) {
            if (page == 1) {
                getPageState(type).items = orderList.getPdList();
            } else {
                if (getPageState(type).items == null) {
                    getPageState(type).items = new ArrayList<>();
                }
                if (orderList.getPdList() != null) {
                    getPageState(type).items.addAll(orderList.getPdList());
                }
            }
        }
        // Before setupRecycler has run there are no bound views, so the data waits in the cache
        // for the next redraw.
        if (ready) {
            updateListState();
        }
    }

    /**
     * Always draws the current orderType, so a result that arrives for another type is cached but
     * not shown until switchType selects it.
     */
    private void updateListState() {
        recyclerView.setLoadingMore(false);
        recyclerView.setRefreshing(false);
        // Paging stops once the loaded count reaches the total. For example, with a total of 25,
        // after pages of 10, 10 and 5 the size is 25, so the more listener is removed; at size 10
        // or 20 it stays.
        if (getPageState(orderType).items != null && getPageState(orderType).total <= getPageState(orderType).items.size()) {
            recyclerView.removeMoreListener();
            recyclerView.hideMoreProgress();
        } else {
            recyclerView.setupMoreListener(new OnMoreListener() {
                // Advances the page before requesting it, so the stored page is the one asked for;
                // onOrdersLoaded then writes back the page the server reports.
                @Override public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
                    getPageState(orderType).page ++;

                    if (orderPresenter != null) {
                        loadOrders(orderType, getPageState(orderType).page, keyword);
                    }
                }
            }, 1);
        }

        if (getPageState(orderType) == null || getPageState(orderType).items == null || getPageState(orderType).items.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            // An active keyword means the list is a search result, so the "not found" text
            // replaces the default empty message and the action button is hidden. Part 2 also
            // hides the button.
            if (StringUtils.isNotEmpty((CharSequence) keyword)) {
                emptyView.hideActionButton();
                emptyView.setText("没有找到相关订单");
            } else if (part == 2) {
                emptyView.hideActionButton();
                emptyView.setText("暂无相关订单数据");
            } else {
                emptyView.showActionButton();
                emptyView.setText("暂无相关订单数据");
            }
        } else {
            emptyView.setVisibility(View.GONE);
        }
        adapter.setOrders(getPageState(orderType).items);
    }

    private void dialPhone(String phone) {
        // ACTION_DIAL only fills the dialer with the number and needs no call permission; the user
        // still places the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void loadOrders(int type, int page, String keyword) {
        // Each part uses a different presenter query with the same type, page and keyword; a part
        // other than 1, 2 or 3 sends no request.
        if (part == 1) {
            orderPresenter.getOrderList(type, page, keyword);
        } else if (part == 2) {
            orderPresenter.queryOrderList(type, page, keyword);
        } else if(part==3) {
            orderPresenter.findOrderList(type, page, keyword);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both action presenters get every result, and each one handles its own request codes.
        orderActionPresenter.onActivityResult(requestCode,resultCode,data);
        refundPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onOrderCancelled(OrderDetailBean orderDetailBean, boolean isSuccess) {
        // Only a successful cancel is handled here; a failed one skips the toast, the broadcast
        // and the reload.
        if (isSuccess) {
            handleActionResult("成功取消订单", isSuccess);
        }
    }

    @Override
    public void onOrderDeleted(boolean isSuccess) {
        handleActionResult("删除订单成功", isSuccess);
    }

    @Override
    public void onRefundApplied(boolean isSuccess) {
        handleActionResult("已提交退款申请", isSuccess);
    }

    @Override
    public void onAfterSaleApplied(boolean isSuccess) {
        handleActionResult("已提交售后申请", isSuccess);
    }

    @Override
    public void onInterventionApplied(boolean isSuccess) {
        handleActionResult("申请已提交", isSuccess);
    }

    @Override
    public void onAfterSaleFinished(boolean isSuccess) {
        handleActionResult("已完成售后", isSuccess);
    }

    @Override
    public void showUploadingDialog() {
        LoadingDialog.with(getActivity()).setTip("上传中").show();
    }

    /**
     * Same steps as handleActionResult but with no toast, used for actions whose outcome needs no
     * message.
     */
    @Override
    public void onOperationFinished(boolean isSuccess) {
        LoadingDialog.dismissLoading();
        RxBus.getInstance().post(SubscriptionBean.createSendBean(SubscriptionBean.REFRESH_ORDER_LIST, null));
        if (isSuccess) {
            refreshList();
        }
    }

    @Override
    public void onReceiptConfirmed(boolean isSuccess) {
        handleActionResult("已确认收货", isSuccess);
    }

    @Override
    public void onPaid(boolean isSuccess) {
        handleActionResult("支付成功",isSuccess);
    }

    @Override
    public void onReceiptProlonged(boolean isSuccess) {
        handleActionResult("延长收货成功",isSuccess);
    }

    /**
     * Stops every progress indicator so the list can be refreshed or scrolled again; the cached
     * items and page numbers are left as they are.
     */
    @Override
    public void cjpError(int errorCode) {
        LoadingDialog.dismissLoading();
        recyclerView.setLoadingMore(false);
        recyclerView.hideMoreProgress();
        recyclerView.setRefreshing(false);
        recyclerView.hideProgress();
    }

    // Paging state of one order type: current page, total count and loaded items
    class PageState {
        /**
         * Last page stored for this type, set by loads and advanced by onMoreAsked; it starts at
         * 1.
         */
        int page;
        /**
         * Total number of orders reported with the last result, compared with items.size() to
         * decide whether more pages exist.
         */
        int total;
        /**
         * Items of all pages loaded so far; a page-one result with no list sets this to null, and
         * updateListState treats that as empty.
         */
        List<OrderListBean.PdListBean> items = new ArrayList<>();
    }

}
