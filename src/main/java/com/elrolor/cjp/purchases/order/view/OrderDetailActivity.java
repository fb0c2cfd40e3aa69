/*
 * Shows one purchase order to the buyer and offers the actions its status allows. The launching
 * intent supplies the order id, chat account id and group flag, and OrderDetailPresenter loads the
 * order; showDetail then fills the status, address, goods, logistics and bottom-button sections
 * from the returned bean. Button clicks are dispatched by their current label through handleAction
 * to OrderAfterSaleHandler, whose result callbacks dismiss the loading dialog, post a refresh
 * event on RxBus and reload the order, which redraws everything. A DragLayout flips between the
 * detail page and a tracking-log page, unpaid orders run a per-minute countdown subscription that
 * each reload replaces and onDestroy cancels, and the order is reloaded whenever the screen
 * returns after being stopped.
 */
package com.elrolor.cjp.purchases.order.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.base.ItemClickListener;
import com.elrolor.cjp.common.entity.SubscriptionBean;
import com.elrolor.cjp.common.manager.DialogManager;
import com.elrolor.cjp.common.manager.RxBus;
import com.elrolor.cjp.common.photovideo.view.LookPhotoActivity;
import com.elrolor.cjp.common.view.YellowBaseActivity;
import com.elrolor.cjp.live.constant.MsgAttachmentType;
import com.elrolor.cjp.purchases.findgood.view2.GoodsDetailActivity;
import com.elrolor.cjp.purchases.findgood.view2.GroupGoodsDetailJoinActivity;
import com.elrolor.cjp.purchases.findgood.view.widget.DragLayout;
import com.elrolor.cjp.purchases.mine.callback.IdClickListener;
import com.elrolor.cjp.purchases.order.aftersale.OrderAfterSaleHandler;
import com.elrolor.cjp.purchases.order.adapter.OrderGoodsAdapter;
import com.elrolor.cjp.purchases.order.adapter.OrderLogAdapter;
import com.elrolor.cjp.purchases.order.adapter.OrderLogisticsAdapter;
import com.elrolor.cjp.purchases.order.bean.OrderDetailBean;
import com.elrolor.cjp.purchases.order.contract.OrderActionPresenter;
import com.elrolor.cjp.purchases.order.contract.OrderDetailView;
import com.elrolor.cjp.purchases.order.contract.OrderSummaryView;
import com.elrolor.cjp.purchases.order.presenter.OrderDetailPresenter;
import com.elrolor.cjp.purchases.order.presenter.OrderOperatePresenter;
import com.elrolor.cjp.supplier.customer.ChatP2PActivity;
import com.elrolor.cjp.utils.PriceUtils;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.ToastUtil;
import com.elrolor.cjp.widget.LoadingDialog;
import com.elrolor.cjp.widget.NormalNameValueItem;
import com.elrolor.cjp.widget.ScrollDisableListView;
import com.elrolor.cjp.widget.TitlePanelLayout;

import java.util.concurrent.TimeUnit;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Activity whose layout is bound by the xUtils ContentView annotation; it acts as both the detail
 * view and the summary view for the presenters and handler it creates.
 */
@ContentView(R.layout.layout_activity_order_detail)
public class OrderDetailActivity extends YellowBaseActivity implements OrderDetailView, OrderSummaryView {


    @Override
    public String getName() {
        return OrderDetailActivity.class.getName();
    }

    @Override
    public boolean isBar() {
        return true;
    }

    /**
     * Set in onStop and read in onStart, so a reload happens only when the screen comes back after
     * being hidden; the first load is done by initData instead.
     */
    private boolean stopped;
    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The flag is cleared only when orderId is valid, so an invalid id never produces a
        // request here.
        if (stopped && orderId > 0) {
            stopped = false;
            presenter.getOrderDetail(orderId);
        }
    }

    private OrderDetailPresenter presenter;
    private OrderOperatePresenter operatePresenter;
    /**
     * Read from the "id" extra with default 0; any value not above 0 blocks the initial load, the
     * onStart reload and the post-operation reload in onOperationFinished.
     */
    private long orderId;
    /**
     * Chat account for the shop; the chat icon refuses to open a conversation while this is empty.
     */
    private String accId;
    /**
     * From the "isGroup" extra; picks pay mode 1 instead of 0 in handleAction and turns on the
     * goods adapter's mask.
     */
    private boolean isGroup;


    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout titlePanel;
    @ViewInject(R.id.dl_area)
    private DragLayout dragLayout;

    @ViewInject(R.id.first)
    private FrameLayout firstFrame;

    @ViewInject(R.id.second)
    private FrameLayout secondFrame;

    @ViewInject(R.id.tv_not_pay_tip)
    private TextView tvNotPayTip;

    @ViewInject(R.id.tv_function)
    private TextView tvFunction;

    @ViewInject(R.id.tv_function3)
    private TextView tvFunction3;

    @ViewInject(R.id.tv_function2)
    private TextView tvFunction2;

    @ViewInject(R.id.ll_write_remark)
    private LinearLayout llWriteRemark;

    @ViewInject(R.id.ll_bottom)
    private LinearLayout llBottom;

    /**
     * The views below are looked up in initViews from the two inflated page layouts, not injected
     * by annotation.
     */
    private View orderDetailView;
    private View logisticsView;
    private TextView tvLogisticsMessage;
    private ScrollDisableListView lvLogistics;
    private NormalNameValueItem nnviOrderStatus;
    private NormalNameValueItem nnviOrderCode;
    private NormalNameValueItem nnviCreateTime;
    private NormalNameValueItem nnviMessage;
    private TextView tvTakeUsername;
    private TextView tvTakeAddressDetail;
    private TextView tvShopName;
    private TextView tvGoodsCount;
    private TextView tvOrderPrice;
    private TextView tvDeliveryWay;
    private ImageView ivCall;
    private ImageView ivChat;
    private View viewLogisticsLine;
    private View viewLogisticsLine2;
    private TextView tvSendRequire;
    private TextView tvRequireLogistics;
    private TextView tvTip;
    private ImageView ivIndicator;
    private ScrollDisableListView lvGoodsList;
    private OrderLogisticsAdapter sendAdapter;
    private ScrollDisableListView lvLogisticsTrack;
    private OrderGoodsAdapter goodsAdapter;
    private OrderLogAdapter logisticsAdapter;
    private LinearLayout llOrderHeadSupplier;
    private LinearLayout llOrderHeadPurchases;
    /**
     * Seconds left to pay, copied from the order on each load and reduced by 60 on every countdown
     * tick.
     */
    private long payExpired;
    /**
     * Handle of the running countdown interval; it is only started while the loaded order has
     * status 1.
     */
    private Subscription payCountdown;



    /**
     * Cancelling here stops the io-scheduler interval from updating views or reloading the order
     * after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (payCountdown != null) {
            payCountdown.unsubscribe();
        }
    }

    /**
     * Last bean passed to showDetail, stored even when it is null; button and chat handlers read
     * it.
     */
    private OrderDetailBean orderDetail;
    /**
     * Set by updateGoods, so it always holds the last non-null order; the send-list click reads
     * the shop name from it.
     */
    private OrderDetailBean shopOrderDetail;
    @Override
    public void initViews() {
        // Extras are read before anything else uses orderId; if the intent carries no id, orderId
        // stays 0 and initData shows the failure toast.
        if (getIntent()!=null) {
            orderId = getIntent().getLongExtra("id", 0);
            accId = getIntent().getStringExtra("accId");
            isGroup = getIntent().getBooleanExtra("isGroup", false);
        }
        presenter = new OrderDetailPresenter(this);
        operatePresenter = new OrderOperatePresenter(this);
        // The handler shares operatePresenter and reports back through this activity's
        // OrderSummaryView callbacks.
        orderOperator = new OrderAfterSaleHandler(this,operatePresenter);

        // With a non-null root, inflate attaches the layout to the frame and returns the frame
        // itself, so the lookups that follow search inside firstFrame and secondFrame.
        orderDetailView = View.inflate(this, R.layout.view_order_detail, firstFrame);
        logisticsView = View.inflate(this, R.layout.view_order_logistics, secondFrame);

        tvLogisticsMessage = (TextView) orderDetailView.findViewById(R.id.tv_logistics_message);
        lvLogistics = (ScrollDisableListView) orderDetailView.findViewById(R.id.lv_logistics);
        nnviOrderStatus = (NormalNameValueItem) orderDetailView.findViewById(R.id.nnvi_order_status);
        nnviOrderCode = (NormalNameValueItem) orderDetailView.findViewById(R.id.nnvi_order_code);
        nnviCreateTime = (NormalNameValueItem) orderDetailView.findViewById(R.id.nnvi_create_time);
        nnviMessage = (NormalNameValueItem) orderDetailView.findViewById(R.id.nnvi_message);
        tvTakeUsername = (TextView) orderDetailView.findViewById(R.id.tv_take_username);
        tvTakeAddressDetail = (TextView) orderDetailView.findViewById(R.id.tv_take_address_detail);
        tvShopName = (TextView) orderDetailView.findViewById(R.id.tv_shop_name);
        tvGoodsCount = (TextView) orderDetailView.findViewById(R.id.tv_goods_count);
        tvOrderPrice = (TextView) orderDetailView.findViewById(R.id.tv_order_price);
        tvDeliveryWay = (TextView) orderDetailView.findViewById(R.id.tv_delivery_way);
        viewLogisticsLine = orderDetailView.findViewById(R.id.view_logistics_line);
        viewLogisticsLine2 = orderDetailView.findViewById(R.id.view_logistics_line2);
        tvSendRequire = (TextView) orderDetailView.findViewById(R.id.tv_send_require);
        tvRequireLogistics = (TextView) orderDetailView.findViewById(R.id.tv_require_logistics);
        tvTip = (TextView) orderDetailView.findViewById(R.id.tv_tip);
        ivIndicator = (ImageView) orderDetailView.findViewById(R.id.iv_indicator);
        lvGoodsList = (ScrollDisableListView) orderDetailView.findViewById(R.id.lv_goods_list);
        ivCall = (ImageView) orderDetailView.findViewById(R.id.iv_call);
        ivChat = (ImageView) orderDetailView.findViewById(R.id.iv_chat);


        lvLogisticsTrack = (ScrollDisableListView) logisticsView.findViewById(R.id.lv_logistics_track);

        llOrderHeadPurchases = (LinearLayout) orderDetailView.findViewById(R.id.ll_order_head_purchases);
        llOrderHeadSupplier = (LinearLayout) orderDetailView.findViewById(R.id.ll_order_head_supplier);

        // This screen always shows the purchaser header; the supplier header stays hidden.
        llOrderHeadSupplier.setVisibility(View.GONE);
        llOrderHeadPurchases.setVisibility(View.VISIBLE);


        sendAdapter = new OrderLogisticsAdapter(this, lvLogistics);
        lvLogistics.setAdapter(sendAdapter);
        goodsAdapter = new OrderGoodsAdapter(this, lvGoodsList);
        lvGoodsList.setAdapter(goodsAdapter);
        logisticsAdapter = new OrderLogAdapter(this, lvLogisticsTrack);
        lvLogisticsTrack.setAdapter(logisticsAdapter);
        // Must run after the goods adapter exists and after isGroup is read from the intent.
        goodsAdapter.setShowMask(isGroup);

    }

    private OrderActionPresenter orderOperator;

    @Override
    public void bindEvents() {
        // Tapping a shipment opens its send detail by id, adding the shop name only once an order
        // has been loaded.
        sendAdapter.setClickListener(new IdClickListener() {
            @Override
            public void onClick(long id) {
                Intent intent = new Intent(OrderDetailActivity.this,SendDetailActivity.class);
                if (shopOrderDetail != null) {
                    intent.putExtra("name", shopOrderDetail.getShop_name_());
                }
                intent.putExtra("id",id);
                startActivity(intent);
            }
        });
        // Dragging to the next page switches the title and tip to the tracking view and hides the
        // arrow indicator; dragging back restores the detail labels.
        DragLayout.DragListener dl = new DragLayout.DragListener() {
            @Override
            public void onDragNext() {
                titlePanel.setTitle("订单跟踪");
                ivIndicator.setVisibility(View.GONE);
                tvTip.setText("“释放”，返回我的订单");
            }

            @Override
            public void onDragPre() {
                titlePanel.setTitle("订单详情");
                ivIndicator.setVisibility(View.VISIBLE);
                tvTip.setText("上拉，查看订单跟踪");
            }
        };
        titlePanel.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               finishThis();
            }
        });
        dragLayout.setNextPageListener(dl);
        llWriteRemark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(OrderDetailActivity.this, OrderRemarkActivity.class);
                intent.putExtra("id", orderId);
                startActivity(intent);
            }
        });

        // The two main buttons carry no action of their own: they pass their visible label to
        // handleAction, so labels set in updateButtons must match the strings handleAction
        // compares.
        tvFunction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleAction(tvFunction.getText().toString());
            }
        });
        tvFunction2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleAction(tvFunction2.getText().toString());
            }
        });
        tvFunction3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The third button passes the order's remaining auto-receipt time to the prolong
                // action; updateButtons shows it only when the order reports isCanAfter.
                orderOperator.prolongReceipt(orderId, orderDetail.getLeftAutoTakeTime());
            }
        });

        // Tapping an image in a log entry opens the photo viewer on that entry's files, read-only
        // (delete false), starting at the tapped image index given by extra.
        logisticsAdapter.setmItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, int extra) {
                Intent intent = new Intent(OrderDetailActivity.this, LookPhotoActivity.class);
                intent.putExtra("paths",logisticsAdapter.getImageFiles(position));
                intent.putExtra("delete",false);
                intent.putExtra("index",extra);
                startActivity(intent);
            }
        });

        ivCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (orderDetail != null) {
                    dialPhone(orderDetail.getShop_phone_());
                }
            }
        });

        // Goods of type 3 in an order with a non-zero group id open the group join page for that
        // group with mode 1; every other case opens the normal goods detail by goods id.
        lvGoodsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (goodsAdapter.getGoodsItem(i).getGoods_type_() == 3) {
                    if (orderDetail.getGroup_() == 0) {
                        Intent intent = new Intent(OrderDetailActivity.this,GoodsDetailActivity.class);
                        intent.putExtra("goodsId", goodsAdapter.getGoodsItem(i).getGoods_());
                        startActivity(intent);
                    } else {
                        GroupGoodsDetailJoinActivity.start(OrderDetailActivity.this, orderDetail.getGroup_(), 1);
                    }
                } else {
                    Intent intent = new Intent(OrderDetailActivity.this,GoodsDetailActivity.class);
                    intent.putExtra("goodsId", goodsAdapter.getGoodsItem(i).getGoods_());
                    startActivity(intent);
                }
            }
        });

        ivChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Chat needs both a loaded order and a shop account; the order is serialized with
                // Gson and sent along as an order-type attachment.
                if (orderDetail == null || !StringUtils.isNotEmpty(accId)) {
                    DialogManager.showDialog(OrderDetailActivity.this, "提示", "暂无商家联系方式");
                }else{
                    String order = new Gson().toJson(orderDetail);
                    ChatP2PActivity.startPurchaseChat(OrderDetailActivity.this, accId,MsgAttachmentType.TYPE_FROM_ORDER,order);
                }
            }
        });


    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
     * needed; an empty number does nothing.
     */
    private void dialPhone(String phone){
        if (!StringUtils.isEmpty(phone)) {//拨打电话
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phone));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Maps a button label to one handler call; a label matching none of these strings does
     * nothing. Paying passes 1 as the last argument for group orders and 0 otherwise, with the
     * order's count, goods total and order total.
     */
    private void handleAction(String action) {
        if (StringUtils.isContentEqual(action, "取消付款")) {
            orderOperator.cancelOrder(orderId);
        } else if (StringUtils.isContentEqual(action, "付款")) {
            if (isGroup) {
                orderOperator.payOrder(orderId, orderDetail.getCount(), orderDetail.getGoods_total_(), orderDetail.getOrder_total_(), 1);
            } else {
                orderOperator.payOrder(orderId, orderDetail.getCount(), orderDetail.getGoods_total_(), orderDetail.getOrder_total_(), 0);
            }
        } else if (StringUtils.isContentEqual(action, "删除订单")) {
            orderOperator.deleteOrder(orderId);
        } else if (StringUtils.isContentEqual(action, "确认收货")) {
            orderOperator.confirmReceipt(orderId);
        } else if (StringUtils.isContentEqual(action, "完成售后")) {
            orderOperator.finishAfterSale(orderId);
        } else if (StringUtils.isContentEqual(action, "申请售后")) {
            orderOperator.applyAfterSale(orderId);
        } else if (StringUtils.isContentEqual(action, "申请超级批介入")) {
            orderOperator.applyIntervention(orderId);
        } else if (StringUtils.isContentEqual(action, "申请退款") || StringUtils.isContentEqual(action, "申请退款/退货")) {
            orderOperator.applyRefund(orderId);
        }
    }

    /**
     * Performs the single initial load; later loads come from onStart, the countdown and operation
     * callbacks.
     */
    @Override
    public void initData() {
        if (orderId >0) {
            presenter.getOrderDetail(orderId);
        } else {
            ToastUtil.show("获取订单详情失败，请重试");
        }

    }



    /**
     * Sections are only redrawn for a non-null bean, so a null result leaves the previous content
     * on screen while orderDetail becomes null.
     */
    @Override
    public void showDetail(OrderDetailBean detail) {
        orderDetail = detail;
        if (detail != null) {
            updateStatus(detail);
            updateAddress(detail);
            updateGoods(detail);
            updateLogistics(detail);
            updateButtons(detail);

        }
    }


    /**
     * Posts the summary refresh whatever the outcome, then reloads the order when the id is valid.
     */
    @Override
    public void onOperationFinished(boolean success) {
        RxBus.getInstance().post(SubscriptionBean.createSendBean(REFRESH_SUMMARY,null));
        if (orderId > 0) {
            presenter.getOrderDetail(orderId);
        }

    }

    /**
     * Event code posted on RxBus after order changes so that subscribers listening for it can
     * refresh.
     */
    private static final int REFRESH_SUMMARY = 122;

    /**
     * Status colour depends on isNoFinish. When isCanAfter holds, the bar stacks vertically with
     * the third button shown and 10dp side padding; otherwise it is horizontal with 18dp padding
     * and the third button hidden. The switch then sets the first two buttons by status code: 1
     * gives cancel and pay, 11/21/31/36 give refund, 41 gives refund/return plus confirm receipt,
     * 51 gives after-sale, 61 gives delete, 71/81/141 give intervention, 91 gives intervention
     * plus finish after-sale, and any other code hides both.
     */
    private  void updateButtons(OrderDetailBean detail) {
        if (detail.isNoFinish()) {
            //未完成订单
            nnviOrderStatus.setColor(ContextCompat.getColor(this,R.color.color_primary_f6a623));
        } else {
            nnviOrderStatus.setColor(ContextCompat.getColor(this,R.color.color_primary_99));
        }
        if (detail.isCanAfter()) {
            llBottom.setOrientation(LinearLayout.VERTICAL);
            tvFunction3.setVisibility(View.VISIBLE);
            tvFunction.setPadding(DensityUtil.dip2px(10),DensityUtil.dip2px(5),DensityUtil.dip2px(10),DensityUtil.dip2px(5));
            tvFunction2.setPadding(DensityUtil.dip2px(10),DensityUtil.dip2px(5),DensityUtil.dip2px(10),DensityUtil.dip2px(5));
            tvFunction3.setPadding(DensityUtil.dip2px(10),DensityUtil.dip2px(5),DensityUtil.dip2px(10),DensityUtil.dip2px(5));
        } else {
            llBottom.setOrientation(LinearLayout.HORIZONTAL);
            tvFunction3.setVisibility(View.GONE);
            tvFunction.setPadding(DensityUtil.dip2px(18),DensityUtil.dip2px(5),DensityUtil.dip2px(18),DensityUtil.dip2px(5));
            tvFunction2.setPadding(DensityUtil.dip2px(18),DensityUtil.dip2px(5),DensityUtil.dip2px(18),DensityUtil.dip2px(5));
        }

        switch (detail.getStatus_()) {

            case  1: {
                    tvFunction.setVisibility(View.VISIBLE);
                    tvFunction2.setVisibility(View.VISIBLE);
                    tvFunction.setText("取消付款");
                    tvFunction2.setText("付款");
                    break;
                }
                case 36:
                case 31:
                case 21:
                case 11: {
                    tvFunction.setVisibility(View.VISIBLE);
                    tvFunction2.setVisibility(View.GONE);
                    tvFunction.setText("申请退款");
                    break;
                }
                case 41: {
                    tvFunction.setVisibility(View.VISIBLE);
                    tvFunction2.setVisibility(View.VISIBLE);
                    tvFunction2.setText("确认收货");
                    tvFunction.setText("申请退款/退货");
                    break;
                }
                case 71: {
                    tvFunction.setVisibility(View.VISIBLE);
                    tvFunction2.setVisibility(View.GONE);
                    tvFunction.setText("申请超级批介入");
                    break;
                }
                case 51: {
                    tvFunction.setVisibility(View.VISIBLE);
                    tvFunction2.setVisibility(View.GONE);
                    tvFunction.setText("申请售后");
                    break;
                }
                case 81: {
                    tvFunction.setVisibility(View.VISIBLE);
                    tvFunction2.setVisibility(View.GONE);
                    tvFunction.setText("申请超级批介入");
                    break;
                }
                case 61: {
                    tvFunction.setVisibility(View.VISIBLE);
                    tvFunction2.setVisibility(View.GONE);
                    tvFunction.setText("删除订单");
                    break;
                }
                case 91: {
                    tvFunction.setVisibility(View.VISIBLE);
                    tvFunction2.setVisibility(View.VISIBLE);
                    tvFunction.setText("申请超级批介入");
                    tvFunction2.setText("完成售后");
                    break;
                }
                case 141: {
                    tvFunction.setVisibility(View.VISIBLE);
                    tvFunction2.setVisibility(View.GONE);
                    tvFunction.setText("申请超级批介入");
                    break;
                }
                default: {
                    tvFunction.setVisibility(View.GONE);
                    tvFunction2.setVisibility(View.GONE);
                    break;
                }
            }
    }

    /**
     * A null or empty send list hides both divider lines and the shipment header; otherwise the
     * list is handed to the send adapter. Send choice 1 shows the ship-what-is-in-stock text, any
     * other value the do-not-ship-if-short text.
     */
    private void updateLogistics(OrderDetailBean bean) {
        if (bean.getSendList() == null || bean.getSendList().size() <=0) {
            viewLogisticsLine.setVisibility(View.GONE);
            tvLogisticsMessage.setVisibility(View.GONE);
            viewLogisticsLine2.setVisibility(View.GONE);
        } else {
            viewLogisticsLine.setVisibility(View.VISIBLE);
            viewLogisticsLine2.setVisibility(View.VISIBLE);
            tvLogisticsMessage.setVisibility(View.VISIBLE);
            sendAdapter.setLogisticsList(bean.getSendList());
        }
        tvSendRequire.setText(bean.getSend_choose_() == 1?"先发有货商品":"缺货不发");
        // Only a non-empty logistics requirement replaces the text, so otherwise the view keeps
        // whatever it already shows.
        if (StringUtils.isNotEmpty(bean.getLogistics_())) {
            tvRequireLogistics.setText(bean.getLogistics_());
        }


        // The tracking log is only pushed to its adapter when the order has at least one entry.
        if (bean.getLogList() != null && bean.getLogList().size() > 0) {
            logisticsAdapter.setLogs(bean.getLogList());
        }

    }

    /**
     * Builds the goods summary and colours only the count. For count 12 the tip is "共12件商品", and
     * the span runs from index 1 to indexOf("件商品") = 3, covering "12". The freight suffix is
     * appended after the first "件商品", so indexOf still finds the right position.
     */
    private void updateGoods(OrderDetailBean bean) {
        shopOrderDetail = bean;
        tvShopName.setText(bean.getShop_name_());
        String tip = "共" + bean.getCount() + "件商品";
        if (StringUtils.isContentEqual(bean.getShipping_fee_(), "运费到付")) {
            tip = tip + "(运费到付)";
        }
        SpannableString spannableString = new SpannableString(tip);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#F6A623")),1,
                tip.indexOf("件商品"), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvGoodsCount.setText(spannableString);
        tvOrderPrice.setText(PriceUtils.formatDecimal(bean.getOrder_total_()));

        goodsAdapter.setGoods(bean.getItemList());
    }

    /**
     * Fills the status rows, then stops any previous countdown before deciding whether to start
     * one, so repeated reloads never leave two intervals running. showPayCountdown writes the tip
     * for every order, but for statuses other than 1 the tip is then replaced or hidden.
     */
    private void updateStatus(OrderDetailBean detail) {
        nnviOrderStatus.setContent(detail.getStatusText());
        nnviMessage.setContent(detail.getMsg_());
        nnviOrderCode.setContent(detail.getCode_());
        nnviCreateTime.setContent(detail.getCreate_time_());
        payExpired = detail.getPay_expired_();
        showPayCountdown(payExpired);
        if (payCountdown != null) {
            payCountdown.unsubscribe();
            payCountdown = null;
        }
        // The first tick comes 60 s after subscribing and then every 60 s, on the io scheduler but
        // delivered on the main thread. Example: payExpired 150 gives 90 on the first tick, shown
        // as 1 minute; the second tick gives 30, not above 0, so the order is reloaded, and that
        // reload's updateStatus cancels this interval.
        if (detail.getStatus_() == 1) {
            tvNotPayTip.setVisibility(View.VISIBLE);
            //每分钟刷新一次付款倒计时
            payCountdown = Observable.interval(60,60, TimeUnit.SECONDS, Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long atLong) {
                            payExpired = payExpired - 60;
                            if (payExpired > 0) {
                                showPayCountdown(payExpired);
                            } else {
                                if (orderId > 0) {
                                    presenter.getOrderDetail(orderId);
                                }
                            }

                        }
                    }, new Action1<Throwable>() {
                        // Errors from the interval are swallowed, which simply ends the countdown.
                        @Override
                        public void call(Throwable throwable) {

                        }
                    });

        } else if (detail.getStatus_() == 41) {
            // Status 41 shows the fixed notice that receipt is confirmed automatically after 7
            // days.
            tvNotPayTip.setVisibility(View.VISIBLE);
            tvNotPayTip.setText("超过7天未确认收货，系统将自动确认");
        } else {
            tvNotPayTip.setVisibility(View.GONE);
        }
    }

    /**
     * Integer division truncates. Under an hour only minutes are shown, so 3599 s shows 59
     * minutes. From an hour up, 7384 s gives 7384 / 3600 = 2 hours and 7384 % 3600 / 60 = 184 / 60
     * = 3 minutes.
     */
    public void showPayCountdown(long seconds) {
        if (seconds < 60 * 60) {
            //不足一个小时，显示分
            int minutes = (int) (seconds / 60);
            tvNotPayTip.setText("订单将在"+minutes+"分钟后自动关闭，请尽快付款");
        } else {
            //显示小时
            int hours = (int) seconds / 3600;
            int minutes = (int)(seconds % 3600 / 60);
            tvNotPayTip.setText("订单将在"+hours+"小时"+minutes+"分钟后自动关闭，请尽快付款");
        }
    }


    /**
     * Name and phone are joined by three spaces. Shipping way 1 shows supplier delivery, and any
     * other value shows self pickup.
     */
    private void updateAddress(OrderDetailBean detail) {
        tvTakeUsername.setText(detail.getTaker_name_()+"   "+detail.getTaker_phone_());
        tvTakeAddressDetail.setText(detail.getTaker_address_()+" "+detail.getTaker_detail_());
        tvDeliveryWay.setText(detail.getShipping_way_() == 1?"供货商发货":"线下自提");
    }


    @Override
    public void finishThis() {
        finish();
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Errors only dismiss the loading dialog; the code is not read and the screen keeps its
     * current content.
     */
    @Override
    public void cjpError(int code) {
        LoadingDialog.dismissLoading();
    }

    /**
     * Every result is forwarded unchanged to the after-sale handler after the base class has seen
     * it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        orderOperator.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onOrderCancelled(OrderDetailBean order, boolean success) {
        // All operation callbacks funnel into refreshAfterOperation. Their boolean is treated as
        // success.
        refreshAfterOperation(success);
    }

    /**
     * Deleting ends the screen instead of reloading the order. It still posts the summary refresh
     * so that subscribers can update, and the success argument is not read.
     */
    @Override
    public void onOrderDeleted(boolean success) {
        ToastUtil.show("删除成功");
        RxBus.getInstance().post(SubscriptionBean.createSendBean(REFRESH_SUMMARY,null));
        finish();
    }

    @Override
    public void onRefundApplied(boolean success) {
        refreshAfterOperation(success);
    }

    @Override
    public void onAfterSaleApplied(boolean success) {
        refreshAfterOperation(success);
    }

    @Override
    public void onInterventionApplied(boolean success) {
        refreshAfterOperation(success);
    }

    @Override
    public void onAfterSaleFinished(boolean success) {
        refreshAfterOperation(success);
    }

    /**
     * The dialog is dismissed on every outcome, but the broadcast and reload only happen on
     * success. The reload uses orderId directly, without the positive-id check used elsewhere.
     */
    private void refreshAfterOperation(boolean success) {
        LoadingDialog.dismissLoading();
        if (success) {
            RxBus.getInstance().post(SubscriptionBean.createSendBean(REFRESH_SUMMARY, null));
            presenter.getOrderDetail(orderId);
        }
    }

    @Override
    public void showUploadingDialog() {
        // This shows the loading dialog with the tip 上传中.
        // refreshAfterOperation is what dismisses it.
        LoadingDialog.with(this).setTip("上传中").show();
    }

    /**
     * True is passed regardless of the argument, so a receipt confirmation always triggers the
     * broadcast and reload.
     */
    @Override
    public void onReceiptConfirmed(boolean success) {
        refreshAfterOperation(true);
    }

    /**
     * As with receipt confirmation, payment always triggers the broadcast and reload, whatever
     * flag it reports.
     */
    @Override
    public void onPaid(boolean success) {
        refreshAfterOperation(true);
    }

    @Override
    public void onReceiptProlonged(boolean success) {
        // The refresh happens only when success is true, so the loading dialog stays up otherwise.
        if (success) {
            refreshAfterOperation(true);
        }
    }
}
