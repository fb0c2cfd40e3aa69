/*
 * Shows one order's details to the supplier and runs the supplier's actions on it. initViews reads
 * the order id from the launching intent, builds the presenters and puts a detail page and a
 * tracking page into the two frames of the drag layout. initData asks OrderDetailPresenter for the
 * order, which answers through showDetail; that stores the bean and has helper methods fill each
 * group of views. showActions picks the bottom-button labels from the order status, and doAction
 * maps a pressed label to a call on the after-sale listener. onOperationFinished tells the order
 * list to refresh over RxBus and reloads the detail, and onStop/onStart reload it again after the
 * screen comes back to the foreground.
 */
package com.elrolor.cjp.supplier.mine.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.base.ItemClickListener;
import com.elrolor.cjp.common.entity.SubscriptionBean;
import com.elrolor.cjp.common.manager.RxBus;
import com.elrolor.cjp.common.photovideo.view.LookPhotoActivity;
import com.elrolor.cjp.common.view.BlackBaseActivity;
import com.elrolor.cjp.purchases.findgood.view2.GoodsDetailActivity;
import com.elrolor.cjp.purchases.findgood.view2.GroupGoodsDetailStartActivity;
import com.elrolor.cjp.purchases.findgood.view.widget.DragLayout;
import com.elrolor.cjp.purchases.mine.callback.IdClickListener;
import com.elrolor.cjp.purchases.order.contract.OrderSummaryView;
import com.elrolor.cjp.purchases.order.contract.OrderAfterSaleListener;
import com.elrolor.cjp.purchases.order.adapter.OrderLogAdapter;
import com.elrolor.cjp.purchases.order.adapter.OrderGoodsAdapter;
import com.elrolor.cjp.purchases.order.adapter.OrderLogisticsAdapter;
import com.elrolor.cjp.purchases.order.bean.OrderDetailBean;
import com.elrolor.cjp.purchases.order.presenter.OrderDetailPresenter;
import com.elrolor.cjp.purchases.order.view.OrderRemarkActivity;
import com.elrolor.cjp.purchases.order.view.SendDetailActivity;
import com.elrolor.cjp.utils.ImageUrlUtils;
import com.elrolor.cjp.utils.PriceUtils;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.ToastUtil;
import com.elrolor.cjp.widget.CircleCropTransformation;
import com.elrolor.cjp.widget.CircleImageView;
import com.elrolor.cjp.widget.CommonDialog.CommonDialogBuilder;
import com.elrolor.cjp.widget.LoadingDialog;
import com.elrolor.cjp.widget.NormalNameValueItem;
import com.elrolor.cjp.widget.ScrollDisableListView;
import com.elrolor.cjp.widget.TitlePanelLayout;
import com.elrolor.cjp.widget.ElroLorEditText;
import com.elrolor.cjp.supplier.mine.callback.SupplierMineView;
import com.elrolor.cjp.supplier.mine.presenter.SupplierDrawbackPresenter;
import com.elrolor.cjp.supplier.mine.presenter2.OrderDrawbackPresenter;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_activity_order_detail_supplier)
public class OrderDetailSupplierActivity extends BlackBaseActivity implements OrderSummaryView, SupplierMineView {
    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout titlePanel;
    @ViewInject(R.id.dl_area)
    private DragLayout dragLayout;
    @ViewInject(R.id.first)
    private FrameLayout firstFrame;
    @ViewInject(R.id.second)
    private FrameLayout secondFrame;
    private TextView logisticsMessage;
    @ViewInject(R.id.tv_function)
    private TextView tvFunction;
    @ViewInject(R.id.tv_function2)
    private TextView tvFunction2;
    @ViewInject(R.id.ll_write_remark)
    private LinearLayout llWriteRemark;
    /**
     * The detail page, inflated into firstFrame; most view fields below are found inside it.
     */
    private View orderDetailView;
    /**
     * The tracking page, inflated into secondFrame; only the track list is looked up in it.
     */
    private View logisticsView;

    private ScrollDisableListView logisticsList;
    private NormalNameValueItem statusItem;
    private NormalNameValueItem codeItem;
    private NormalNameValueItem createTimeItem;
    private NormalNameValueItem messageItem;
    private TextView takerName;
    private TextView takerAddress;
    private TextView shopName;
    private TextView goodsCount;
    private TextView orderPrice;
    private TextView deliveryWay;
    private ImageView indicatorImage;

    private View logisticsLine;
    private View logisticsLine2;
    private TextView sendRequire;
    private TextView requireLogistics;

    private OrderGoodsAdapter goodsAdapter;
    private ScrollDisableListView goodsList;
    private ScrollDisableListView logisticsTrackList;

    private OrderLogisticsAdapter sendListAdapter;
    private OrderLogAdapter logisticsTrackAdapter;

    private TextView tip;

    /**
     * Loads the order detail and sends the new total chosen in the edit-price dialog.
     */
    private OrderDetailPresenter orderPresenter;
    private OrderDrawbackPresenter supplierService;
    /**
     * Built as a SupplierDrawbackPresenter around supplierService; every bottom-button action and
     * every activity result goes through it.
     */
    private OrderAfterSaleListener afterSaleListener;


    /**
     * Read from the "id" extra, and 0 when it is missing; each load of the detail is skipped
     * unless it is above 0.
     */
    private long orderId;

    /**
     * Null until showDetail runs, and set back to null if a null bean arrives; the click handlers
     * that read it depend on that call having run first.
     */
    private OrderDetailBean orderDetail;

    /**
     * Starts at 1 and is passed as the "type" extra when a send record is opened.
     */
    private int shippingType = 1;

    /**
     * Set by onStop and cleared by onStart, so the detail is reloaded once each time the screen
     * returns from the background.
     */
    private boolean pendingRefresh;
    private LinearLayout purchasesHead;
    private LinearLayout supplierHead;
    private TextView userName;
    private TextView userPhone;
    private CircleImageView avatar;
    private ImageView editPriceImage;

    @Override
    public String getName() {
        return OrderDetailSupplierActivity.class.getName();
    }

    @Override
    public boolean isBar() {
        return true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        pendingRefresh = true;
    }

    /**
     * The flag stays false until the first onStop, so only a start that follows a stop reloads
     * here. Clearing it before the call means one reload per return.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (pendingRefresh && orderId > 0) {
            pendingRefresh = false;
            orderPresenter.getOrderDetail(orderId);
        }
    }

    @Override
    public void initViews() {
        if (getIntent() != null) {
            // getLongExtra gives 0 when the extra is absent, which initData treats as a failed
            // load.
            this.orderId = getIntent().getLongExtra("id", 0);
        }

        orderPresenter = new OrderDetailPresenter(this);
        supplierService = new OrderDrawbackPresenter(this);
        afterSaleListener = new SupplierDrawbackPresenter(this, supplierService);

        // View.inflate with a non-null root attaches the page and returns that root, so
        // orderDetailView is firstFrame itself and the lookups below search the page inside it.
        orderDetailView = View.inflate(this, R.layout.view_order_detail, firstFrame);
        logisticsView = View.inflate(this, R.layout.view_order_logistics, secondFrame);

        logisticsMessage = (TextView) orderDetailView.findViewById(R.id.tv_logistics_message);
        logisticsList = (ScrollDisableListView) orderDetailView.findViewById(R.id.lv_logistics);

        statusItem = (NormalNameValueItem) orderDetailView.findViewById(R.id.nnvi_order_status);
        codeItem = (NormalNameValueItem) orderDetailView.findViewById(R.id.nnvi_order_code);
        createTimeItem = (NormalNameValueItem) orderDetailView.findViewById(R.id.nnvi_create_time);
        messageItem = (NormalNameValueItem) orderDetailView.findViewById(R.id.nnvi_message);

        takerName = (TextView) orderDetailView.findViewById(R.id.tv_take_username);
        takerAddress = (TextView) orderDetailView.findViewById(R.id.tv_take_address_detail);
        shopName = (TextView) orderDetailView.findViewById(R.id.tv_shop_name);

        goodsCount = (TextView) orderDetailView.findViewById(R.id.tv_goods_count);
        orderPrice = (TextView) orderDetailView.findViewById(R.id.tv_order_price);

        deliveryWay = (TextView) orderDetailView.findViewById(R.id.tv_delivery_way);

        logisticsLine = orderDetailView.findViewById(R.id.view_logistics_line);
        logisticsLine2 = orderDetailView.findViewById(R.id.view_logistics_line2);
        sendRequire = (TextView) orderDetailView.findViewById(R.id.tv_send_require);
        requireLogistics = (TextView) orderDetailView.findViewById(R.id.tv_require_logistics);

        tip = (TextView) orderDetailView.findViewById(R.id.tv_tip);
        indicatorImage = (ImageView) orderDetailView.findViewById(R.id.iv_indicator);

        goodsList = (ScrollDisableListView) orderDetailView.findViewById(R.id.lv_goods_list);
        logisticsTrackList = (ScrollDisableListView) logisticsView.findViewById(R.id.lv_logistics_track);
        editPriceImage = (ImageView) orderDetailView.findViewById(R.id.iv_edit_price);
        // The call and chat icons of the shared detail layout are hidden on this screen.
        orderDetailView.findViewById(R.id.iv_call).setVisibility(View.GONE);
        orderDetailView.findViewById(R.id.iv_chat).setVisibility(View.GONE);
        purchasesHead = (LinearLayout) orderDetailView.findViewById(R.id.ll_order_head_purchases);
        supplierHead = (LinearLayout) orderDetailView.findViewById(R.id.ll_order_head_supplier);
        userName = (TextView) orderDetailView.findViewById(R.id.tv_user_name);
        userPhone = (TextView) orderDetailView.findViewById(R.id.tv_user_phone);
        avatar = (CircleImageView) orderDetailView.findViewById(R.id.iv_avatar);


        // The layout holds two headers; this screen shows the supplier one, whose name, phone and
        // avatar are filled from the client fields in showGoodsAndClient.
        supplierHead.setVisibility(View.VISIBLE);
        purchasesHead.setVisibility(View.GONE);


        // Each adapter is given the list it feeds; they stay empty until showDetail passes them
        // data.
        sendListAdapter = new OrderLogisticsAdapter(this, logisticsList);
        logisticsList.setAdapter(sendListAdapter);

        goodsAdapter = new OrderGoodsAdapter(this, goodsList);
        goodsList.setAdapter(goodsAdapter);

        logisticsTrackAdapter = new OrderLogAdapter(this, logisticsTrackList);
        logisticsTrackList.setAdapter(logisticsTrackAdapter);

    }

    @Override
    public void bindEvents() {
        // Switches the title, arrow and hint text when the drag layout moves between the detail
        // page and the tracking page.
        DragLayout.DragListener dragListener = new DragLayout.DragListener() {
            @Override
            public void onDragNext() {
                titlePanel.setTitle("订单跟踪");
                indicatorImage.setVisibility(View.GONE);
                tip.setText("“释放”，返回我的订单");
            }

            @Override
            public void onDragPre() {
                titlePanel.setTitle("订单详情");
                indicatorImage.setVisibility(View.VISIBLE);
                tip.setText("上拉，查看订单跟踪");
            }
        };
        titlePanel.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishThis();
            }
        });

        dragLayout.setNextPageListener(dragListener);

        //写备注
        llWriteRemark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The remark screen gets only the order id; any change made there shows up through
                // the reload in onStart.
                Intent intent = new Intent(OrderDetailSupplierActivity.this, OrderRemarkActivity.class);
                intent.putExtra("id", orderId);
                startActivity(intent);
            }
        });


        tvFunction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action is chosen from the button's label. The labels set in showActions() and
                // the strings matched in doAction must stay identical, or the click does nothing.
                doAction(tvFunction.getText().toString());
            }
        });
        // The second button goes through the same label dispatch as the first.
        tvFunction2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doAction(tvFunction2.getText().toString());
            }
        });

        editPriceImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This reads orderDetail, which is only set once showDetail has run. showActions()
                // shows this icon only for status 1.
                OrderDetailSupplierActivity.this.showEditTotalDialog(OrderDetailSupplierActivity.this.orderId, orderDetail.getOrder_total_());
            }
        });
        // The send list is filled only by showLogistics, which runs after orderDetail is set, so
        // orderDetail holds a bean when an item here can be tapped.
        sendListAdapter.setClickListener(new IdClickListener() {
            @Override
            public void onClick(long id) {
                Intent intent = new Intent(OrderDetailSupplierActivity.this, SendDetailActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("type", OrderDetailSupplierActivity.this.shippingType);
                intent.putExtra("name", OrderDetailSupplierActivity.this.orderDetail.getShop_name_());
                startActivity(intent);
            }
        });

        // Opens the tapped image of one track entry in the photo viewer with deletion off; index
        // is the image inside that entry's file list.
        logisticsTrackAdapter.setmItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View item, int position, int index) {
                Intent intent = new Intent(OrderDetailSupplierActivity.this, LookPhotoActivity.class);
                intent.putExtra("paths", logisticsTrackAdapter.getImageFiles(position));
                intent.putExtra("delete", false);
                intent.putExtra("index", index);
                startActivity(intent);
            }
        });

        goodsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Items with goods type 3 open the group-goods page; every other type opens the
                // plain goods page with isPre set.
                if (goodsAdapter.getGoodsItem(i).getGoods_type_() == 3) {
                    //拼团
                    GroupGoodsDetailStartActivity.start(OrderDetailSupplierActivity.this, goodsAdapter.getGoodsItem(i).getGoods_(), 0, true);
                } else {
                    Intent intent = new Intent(OrderDetailSupplierActivity.this, GoodsDetailActivity.class);
                    intent.putExtra("goodsId", goodsAdapter.getGoodsItem(i).getGoods_());
                    intent.putExtra("isPre", true);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Dispatches a bottom-button press by its label. "发货" and "继续发货" both lead to openShipping. An
     * unknown label is ignored.
     */
    private void doAction(String btnText) {
        // The current total comes from orderDetail. This label is set only in showActions, which
        // runs after the bean is stored.
        if (StringUtils.isContentEqual(btnText, "确认收款")) {
            afterSaleListener.confirmPaymentReceived(orderId, orderDetail.getOrder_total_());
        } else if (StringUtils.isContentEqual(btnText, "确认订单")) {
            afterSaleListener.confirmOrder(orderId);
        } else if (StringUtils.isContentEqual(btnText, "同意退款")) {
            afterSaleListener.agreeRefund(orderId);
        } else if (StringUtils.isContentEqual(btnText, "拒绝退款")) {
            afterSaleListener.refuseRefund(orderId);
        } else if (StringUtils.isContentEqual(btnText, "完成退款")) {
            afterSaleListener.finishRefund(orderId);
        } else if (StringUtils.isContentEqual(btnText, "售后处理")) {
            afterSaleListener.processAfterSale(orderId);
        } else if (StringUtils.isContentEqual(btnText, "发货") || StringUtils.isContentEqual(btnText, "继续发货")) {
            afterSaleListener.openShipping(orderId);
        }
    }

    /**
     * Shows the current total and an empty field for the new one. The positive button sends the
     * new amount only when it parses above 0, and otherwise shows a toast and leaves the dialog
     * open. Any other button just closes it.
     */
    private void showEditTotalDialog(final long orderId, double orderPrice) {
        View view = View.inflate(this, R.layout.view_dialog_gathering_confirm, null);
        final ElroLorEditText editTextTotal = (ElroLorEditText) view.findViewById(R.id.tv_total);
        TextView tvExplain = (TextView) view.findViewById(R.id.tv_explain);
        tvExplain.setText("当前订单金额为\uffe5" + PriceUtils.formatDecimal(orderPrice));
        editTextTotal.setText("");
        editTextTotal.setHint("请输入新的订单金额");
        new CommonDialogBuilder(this)
                .setTitle("修改订单金额")
                .setHasTitle(true)
                .setMessageView(view)
                .setLeftText("取消")
                .setRightText("确定")
                .setButtonStyle(CommonDialogBuilder.ButtonStyle.TYPE_DELETE)
                .setClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            if (StringUtils.isNotEmpty(editTextTotal.getTextString())
                                    && PriceUtils.parseDoubleSafe(editTextTotal.getTextString().replaceAll("\uffe5", "")) > 0) {
                                orderPresenter.updateOrderPrice(orderId, PriceUtils.parseDoubleSafe(editTextTotal.getTextString().replaceAll("\uffe5", "")));
                                // The dialog closes only after a valid amount is sent. The
                                // refreshed total arrives later through the presenter's callbacks.
                                dialog.dismiss();
                            } else {
                                ToastUtil.show("请输入新的订单金额");
                            }
                        } else {
                            dialog.dismiss();
                        }
                    }
                })
                .create()
                .show();
    }


    @Override
    public void initData() {
        // Without a valid id no request is made, and the views keep their empty layout values.
        if (this.orderId > 0) {
            orderPresenter.getOrderDetail(this.orderId);
        } else {
            ToastUtil.show("获取订单详情失败，请重试");
        }
    }

    @Override
    public void showDetail(OrderDetailBean orderDetailBean) {

        // The bean is stored before the null check, so a null result also clears orderDetail.
        orderDetail = orderDetailBean;

        // For order type 3 the goods adapter is told to show a mask; any other type, or a null
        // bean, turns it off.
        if (orderDetail != null && orderDetail.getType_() == 3) {
            goodsAdapter.setShowMask(true);
        } else {
            goodsAdapter.setShowMask(false);
        }

        // The helpers only overwrite views, so after a null bean the screen keeps showing the
        // previous order.
        if (orderDetailBean != null) {
            // Each helper fills its own group of views from the same bean. showActions() sets
            // the status-dependent buttons.
            showOrderInfo(orderDetailBean);
            showReceiver(orderDetailBean);
            showGoodsAndClient(orderDetailBean);
            showLogistics(orderDetailBean);
            showActions(orderDetailBean);
        }
    }

    @Override
    public void showUploadingDialog() {
        // Each call creates a new loading dialog; onOperationFinished and cjpError close it
        // through the static dismissLoading.
        LoadingDialog.create(this).setText("上传中").show();
    }

    /**
     * Runs the same steps whether success is true or false: it closes the loading dialog, posts
     * REFRESH_ORDER_LIST so the order list reloads, then fetches this order again so the status
     * and buttons are redrawn.
     */
    @Override
    public void onOperationFinished(boolean success) {

        LoadingDialog.dismissLoading();
        RxBus.getInstance().post(SubscriptionBean.createSendBean(SubscriptionBean.REFRESH_ORDER_LIST, null));

        if (orderId > 0) {
            orderPresenter.getOrderDetail(this.orderId);
        }
    }

    /**
     * The edit-price icon shows only for status 1, and the status text is coloured by isNoFinish.
     * Then each listed status gets its buttons. Example: status 71 shows both, with "拒绝退款" on the
     * left and "同意退款" on the right. Status 1, or any status not listed, hides both buttons.
     */
    private void showActions(OrderDetailBean orderDetailBean) {

        if (orderDetailBean.getStatus_() == 1) {
            editPriceImage.setVisibility(View.VISIBLE);
        } else {
            editPriceImage.setVisibility(View.GONE);
        }

        if (orderDetailBean.isNoFinish()) {
            statusItem.setColor(ContextCompat.getColor(this, R.color.color_primary_f6a623));
        } else {
            statusItem.setColor(ContextCompat.getColor(this, R.color.color_primary_99));
        }

        // 按订单状态显示对应的操作按钮
        switch (orderDetailBean.getStatus_()) {
            case 11:
                tvFunction.setVisibility(View.GONE);
                tvFunction2.setVisibility(View.VISIBLE);
                tvFunction2.setText("确认收款");
                break;
            case 21:
                tvFunction.setVisibility(View.GONE);
                tvFunction2.setVisibility(View.VISIBLE);
                tvFunction2.setText("确认订单");
                break;
            case 31:
                tvFunction.setVisibility(View.GONE);
                tvFunction2.setVisibility(View.VISIBLE);
                tvFunction2.setText("发货");
                break;
            case 36:
                tvFunction.setVisibility(View.GONE);
                tvFunction2.setVisibility(View.VISIBLE);
                tvFunction2.setText("继续发货");
                break;
            case 81:
                tvFunction.setVisibility(View.GONE);
                tvFunction2.setVisibility(View.VISIBLE);
                tvFunction2.setText("售后处理");
                break;
            case 71:
                tvFunction.setVisibility(View.VISIBLE);
                tvFunction2.setVisibility(View.VISIBLE);
                tvFunction.setText("拒绝退款");
                tvFunction2.setText("同意退款");
                break;
            case 121:
                tvFunction.setVisibility(View.GONE);
                tvFunction2.setVisibility(View.VISIBLE);
                tvFunction2.setText("完成退款");
                break;
            default:
                tvFunction.setVisibility(View.GONE);
                tvFunction2.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * 物流和订单跟踪
     */
    private void showLogistics(OrderDetailBean orderDetailBean) {

        // A null or empty send list hides the logistics lines and message, but the adapter keeps
        // whatever list it was last given.
        if (orderDetailBean.getSendList() != null && orderDetailBean.getSendList().size() > 0) {
            logisticsLine.setVisibility(View.VISIBLE);
            logisticsLine2.setVisibility(View.VISIBLE);
            logisticsMessage.setVisibility(View.VISIBLE);
            sendListAdapter.setLogisticsList(orderDetailBean.getSendList());
        } else {
            logisticsLine.setVisibility(View.GONE);
            logisticsMessage.setVisibility(View.GONE);
            logisticsLine2.setVisibility(View.GONE);
        }
        // send_choose_ equal to 1 gives the first text, and any other value gives the second.
        sendRequire.setText(orderDetailBean.getSend_choose_() == 1 ? "先发有货商品" : "缺货不发");
        // An empty logistics value leaves the text view as it was, so an earlier order's text can
        // remain after a reload.
        if (StringUtils.isNotEmpty(orderDetailBean.getLogistics_())) {
            requireLogistics.setText(orderDetailBean.getLogistics_());
        }


        // The track adapter is only updated when there are log entries; an empty list leaves its
        // earlier entries.
        if (orderDetailBean.getLogList() != null && orderDetailBean.getLogList().size() > 0) {
            logisticsTrackAdapter.setLogs(orderDetailBean.getLogList());
        }
    }

    private void showGoodsAndClient(OrderDetailBean orderDetailBean) {
        // The count string is built first, with the freight note appended when the shipping fee
        // text matches exactly.
        String countStr = "共" + orderDetailBean.getCount() + "件商品";
        if (StringUtils.isContentEqual(orderDetailBean.getShipping_fee_(), "运费到付")) {
            countStr = countStr + "(运费到付)";
        }
        SpannableString goodsCountStr = new SpannableString(countStr);

        ForegroundColorSpan orangeSpan = new ForegroundColorSpan(Color.parseColor("#F6A623"));
        // The span runs from index 1, just after "共", up to the first "件商品", so only the number is
        // orange. Example: a count of 12 gives "共12件商品"; indexOf returns 3 and characters 1 to 2,
        // "12", are coloured. The appended freight note does not move that index.
        int last = countStr.indexOf("件商品");

        goodsCountStr.setSpan(orangeSpan, 1,
                last, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        goodsCount.setText(goodsCountStr);

        // The total is shown through the same formatter the edit dialog uses for its current
        // amount.
        orderPrice.setText(PriceUtils.formatDecimal(orderDetailBean.getOrder_total_()));

        userPhone.setText(orderDetailBean.getClient_phone_());
        userName.setText(orderDetailBean.getClient_nick_name_());
        // Falls back to the client name when the nickname is empty; the line below puts an empty
        // string in place of an empty phone.
        userName.setText(StringUtils.isEmpty(orderDetailBean.getClient_nick_name_()) ? orderDetailBean.getClient_name_() : orderDetailBean.getClient_nick_name_());
        userPhone.setText(StringUtils.isEmpty(orderDetailBean.getClient_phone_()) ? "" : orderDetailBean.getClient_phone_());
        // The avatar is loaded as a bitmap, cropped to a circle, with the default head image shown
        // while loading; with no image path the default is set directly.
        if (StringUtils.isNotEmpty(orderDetailBean.getClient_header_img_())) {
            Glide.with(this).load(ImageUrlUtils.getImageUrl(orderDetailBean.getClient_header_img_())).asBitmap().placeholder(R.drawable.common_icon_head_default_2).transform(new CircleCropTransformation(this)).into(avatar);
        } else {
            avatar.setImageResource(R.drawable.common_icon_head_default_2);
        }

        // Replaces the goods list each time the detail loads.
        goodsAdapter.setGoods(orderDetailBean.getItemList());
    }

    /**
     * Fills the four name-value rows straight from the bean.
     */
    private void showOrderInfo(OrderDetailBean orderDetailBean) {
        statusItem.setContent(orderDetailBean.getStatusText());
        messageItem.setContent(orderDetailBean.getMsg_());
        codeItem.setContent(orderDetailBean.getCode_());
        createTimeItem.setContent(orderDetailBean.getCreate_time_());
    }

    private void showReceiver(OrderDetailBean orderDetailBean) {
        // Name and phone share one line, and region and street address share the next.
        takerName.setText(orderDetailBean.getTaker_name_() + "   " + orderDetailBean.getTaker_phone_());
        takerAddress.setText(orderDetailBean.getTaker_address_() + " " + orderDetailBean.getTaker_detail_());
        // shipping_way_ equal to 1 shows the supplier-ships text, and any other value shows the
        // self-pickup text.
        deliveryWay.setText(orderDetailBean.getShipping_way_() == 1 ? "供货商发货" : "线下自提");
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
     * The error code is not inspected; the method only closes any open loading dialog.
     */
    @Override
    public void cjpError(int code) {
        LoadingDialog.dismissLoading();
    }

    /**
     * Results are handed on to the after-sale listener so the screens it starts for an action can
     * return to it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        afterSaleListener.onActivityResult(requestCode, resultCode, data);
    }
}
