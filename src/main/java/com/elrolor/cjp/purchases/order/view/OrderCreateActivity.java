/*
 * Runs the order-confirmation screen: it reads a JSON shop detail plus liveId, type and groupId
 * from the launching intent, shows the goods and total, and lets the user choose an address,
 * message, delivery and stock options and a payment method. On submit it validates the input and
 * asks CreateOrderPresenter to create the order. The presenter then reads the form through the
 * OrderFormView getters and reports back through setAddress, setOrderId or cjpError. initData
 * depends on the presenter and adapter that initViews creates. The selected state of the three pay
 * images is the single record of the chosen payment method, and it is read by validation,
 * getPayWay and the payment step.
 */
package com.elrolor.cjp.purchases.order.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.manager.ActivityStack;
import com.elrolor.cjp.common.manager.DialogManager;
import com.elrolor.cjp.common.manager.PayManager;
import com.elrolor.cjp.common.view.YellowBaseActivity;
import com.elrolor.cjp.purchases.findgood.view2.GroupActivityPayDetailActivity;
import com.elrolor.cjp.purchases.findgood.view2.GroupGoodsDetailJoinActivity;
import com.elrolor.cjp.purchases.findgood.view2.GroupGoodsDetailStartActivity;
import com.elrolor.cjp.purchases.mine.bean.BookDetailShopBean;
import com.elrolor.cjp.purchases.mine.bean.BookItemListBean;
import com.elrolor.cjp.purchases.mine.bean.DeliveryAddressBean;
import com.elrolor.cjp.purchases.mine.view.DeliveryAddressActivity;
import com.elrolor.cjp.purchases.mine.view.NewAddressActivity;
import com.elrolor.cjp.purchases.order.OrderGoodsAdapter;
import com.elrolor.cjp.purchases.order.contract.OrderFormView;
import com.elrolor.cjp.purchases.order.contract.PayResultListener;
import com.elrolor.cjp.purchases.order.presenter.CreateOrderPresenter;
import com.elrolor.cjp.utils.LogUtils;
import com.elrolor.cjp.utils.PriceUtils;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.ToastUtil;
import com.elrolor.cjp.widget.LoadingDialog;
import com.elrolor.cjp.widget.MCheckBox;
import com.elrolor.cjp.widget.NormalNameValueItem;
import com.elrolor.cjp.widget.ScrollDisableListView;
import com.elrolor.cjp.widget.TitlePanelLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * xUtils inflates this layout and fills every field marked ViewInject from it; the doClick method
 * marked Event is wired to its rows the same way.
 */
@ContentView(R.layout.layout_activity_new_order)
public class OrderCreateActivity extends YellowBaseActivity implements OrderFormView {

    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout titlePanel;

    // 选择地址部分
    @ViewInject(R.id.ll_address)
    private LinearLayout addressLayout;
    @ViewInject(R.id.tv_no_address)
    private TextView noAddressText;
    @ViewInject(R.id.tv_name_phone)
    private TextView namePhoneText;
    @ViewInject(R.id.tv_address_detail)
    private TextView addressDetailText;

    // 商品部分
    @ViewInject(R.id.tv_shop_name)
    private TextView shopNameText;
    @ViewInject(R.id.lv_goods_list)
    private ScrollDisableListView goodsListView;
    @ViewInject(R.id.iv_call)
    private ImageView callImage;
    @ViewInject(R.id.tv_price)
    private TextView priceText;

    // 填写信息部分
    @ViewInject(R.id.nnvi_write_message)
    private NormalNameValueItem writeMessageItem;
    /**
     * supplierSendCheck and takeOfflineCheck form one pair that bindCheckListeners keeps mutually
     * exclusive; getDeliveryType reads only supplierSendCheck.
     */
    @ViewInject(R.id.check_supplier_send)
    private MCheckBox supplierSendCheck;
    @ViewInject(R.id.check_take_offline)
    private MCheckBox takeOfflineCheck;
    /**
     * sendInstokeCheck and notSendOutstokeCheck form the second exclusive pair; getSendWay reads
     * only sendInstokeCheck.
     */
    @ViewInject(R.id.check_send_instoke)
    private MCheckBox sendInstokeCheck;
    @ViewInject(R.id.check_notsend_outstoke)
    private MCheckBox notSendOutstokeCheck;
    @ViewInject(R.id.nnvi_logistics)
    private NormalNameValueItem logisticsItem;

    @ViewInject(R.id.tv_submit)
    private TextView submitText;

    /**
     * After selectPayType runs, exactly one of these three images is selected, and that selection
     * is how the chosen payment method is stored.
     */
    @ViewInject(R.id.iv_pay_with_wechat)
    private ImageView wechatPayImage;
    @ViewInject(R.id.iv_pay_with_alipay)
    private ImageView alipayPayImage;

    @ViewInject(R.id.iv_pay_offline)
    private ImageView offlinePayImage;
    /**
     * Hidden by initData for order types 2 and 3, so offline payment cannot be chosen for those
     * types.
     */
    @ViewInject(R.id.ll_pay_offline)
    private LinearLayout offlinePayLayout;

    private CreateOrderPresenter presenter;
    /**
     * Stays null until presenter.loadAddress or a picker result supplies an address;
     * checkOrderInput refuses to submit while it is null.
     */
    private DeliveryAddressBean deliveryAddress;
    private OrderGoodsAdapter adapter;
    /**
     * Parsed from the "data" extra; it stays null when that extra is missing or empty, and the
     * goods, shop name and price are then left unset.
     */
    private BookDetailShopBean shopDetail;
    /**
     * Holds only the items whose status is 2. The adapter displays this list and getGoodsList
     * hands the same list to the presenter.
     */
    private List<BookItemListBean> bookItems;
    private long liveId;                    // 直播Id
    /**
     * Read from the "type" extra, defaulting to 0. It controls offline-payment visibility, the
     * PayManager pay type and where the user is sent after paying.
     */
    private int orderType;                  // 订单类型
    /**
     * Read from the "groupId" extra, defaulting to 0, and passed unchanged to createOrder.
     */
    private long groupId;

    @Override
    public String getName() {
        return getClass().getSimpleName();
    }

    @Override
    public boolean isBar() {
        return true;
    }

    @Override
    public void initViews() {
        // Both the presenter and the adapter are created here because initData and the click
        // listeners use them.
        presenter = new CreateOrderPresenter(this);
        adapter = new OrderGoodsAdapter(this, goodsListView);
        goodsListView.setAdapter(adapter);

        if (getIntent() != null) {
            String data = getIntent().getStringExtra("data");
            liveId = getIntent().getLongExtra("liveId", 0);
            orderType = getIntent().getIntExtra("type", 0);
            groupId = getIntent().getLongExtra("groupId", 0);
            // The TypeToken gives Gson the target type; a non-empty string that is not valid JSON
            // would make fromJson throw here.
            if (StringUtils.isNotEmpty((CharSequence) data)) {
                Gson gson = new Gson();
                shopDetail = gson.fromJson(data, new TypeToken<BookDetailShopBean>() {
                }.getType());
            }
        }
        // The wechat option is preselected, so a payment method is already chosen before the user
        // touches the pay rows.
        PayManager.getInstance().init(this);
        selectPayType(1);
    }

    @Override
    public void bindEvents() {
        addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 选择地址
                Intent intent = new Intent(OrderCreateActivity.this, DeliveryAddressActivity.class);
                // The current address is passed so the picker can show it. Request codes 17, 18
                // and 19 are matched in onActivityResult.
                intent.putExtra("data", deliveryAddress);
                intent.putExtra("type", 1);
                startActivityForResult(intent, 17);
            }
        });
        noAddressText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 添加地址
                Intent intent = new Intent(OrderCreateActivity.this, NewAddressActivity.class);
                startActivityForResult(intent, 18);
            }
        });
        writeMessageItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 填写留言
                Intent intent = new Intent(OrderCreateActivity.this, WriteMessageActivity.class);
                intent.putExtra("data", writeMessageItem.getContent());
                startActivityForResult(intent, 19);
            }
        });
        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 生成订单
                if (checkOrderInput()) {
                    // The submit button stays disabled while the request is pending, so repeated
                    // taps cannot start more createOrder calls. cjpError re-enables it and
                    // dismisses the loading dialog.
                    LoadingDialog.create(OrderCreateActivity.this).setMessage("正在生成订单").show();
                    submitText.setEnabled(false);
                    presenter.createOrder(liveId, orderType, groupId);
                }
            }
        });
        titlePanel.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        callImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 拨打商家电话
                if (shopDetail != null && StringUtils.isNotEmpty((CharSequence) shopDetail.getShop_phone_())) {
                    dialPhone(shopDetail.getShop_phone_());
                } else {
                    DialogManager.showDialog(OrderCreateActivity.this, "提示", "商家没有留下电话");
                }
            }
        });
        bindCheckListeners();
    }

    @Override
    public void initData() {
        bookItems = new ArrayList<>();
        // The loaded address comes back through setAddress, which switches between the address
        // block and the add-address prompt.
        presenter.loadAddress();
        if (shopDetail != null) {
            if (shopDetail.getItemList() != null && shopDetail.getItemList().size() > 0) {
                // 只保留状态为 2 的商品
                for (BookItemListBean item : shopDetail.getItemList()) {
                    // Example: items with statuses 1, 2 and 2 leave two entries in bookItems.
                    if (item.getStatus_() == 2) bookItems.add(item);
                }
            }
            // The adapter receives the list even when it is empty, so an empty list renders no
            // rows instead of leaving stale ones.
            adapter.setItems(bookItems);
            shopNameText.setText(shopDetail.getShop_name_());
            // The total comes straight from shopDetail.getAllTakePrice, formatted by PriceUtils
            // and prefixed with the yuan sign.
            priceText.setText("￥" + PriceUtils.formatPrice(shopDetail.getAllTakePrice()));
        }
        if (orderType == 3 || orderType == 2) {
            // 类型 2、3 不显示线下支付
            offlinePayLayout.setVisibility(View.GONE);
        } else {
            offlinePayLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setAddress(DeliveryAddressBean address) {
        deliveryAddress = address;
        if (address != null) {
            noAddressText.setVisibility(View.GONE);
            addressLayout.setVisibility(View.VISIBLE);
            namePhoneText.setText(address.getName_() + "  " + address.getPhone_());
            addressDetailText.setText(address.getAddress_() + " " + address.getDetail_());
        } else {
            noAddressText.setVisibility(View.VISIBLE);
            addressLayout.setVisibility(View.GONE);
        }
    }

    private void dialPhone(String phone) {
        Uri uri = Uri.parse("tel:" + phone);
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        // FLAG_ACTIVITY_NEW_TASK starts the dialer in its own task; ACTION_DIAL only fills in the
        // number and does not place the call.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public List<BookItemListBean> getGoodsList() {
        return bookItems;
    }

    @Override
    public String getLogisticsNote() {
        return logisticsItem.getContent();
    }

    @Override
    public String getMessage() {
        return writeMessageItem.getContent();
    }

    @Override
    public int getSendWay() {
        // A checked sendInstokeCheck gives 1; otherwise notSendOutstokeCheck is the checked one
        // and the value is 2.
        return sendInstokeCheck.isCheckedState() ? 1 : 2;
    }

    @Override
    public int getDeliveryType() {
        // A checked supplierSendCheck gives 1; otherwise takeOfflineCheck is the checked one and
        // the value is 2.
        return supplierSendCheck.isCheckedState() ? 1 : 2;
    }

    @Override
    public DeliveryAddressBean getDeliveryAddress() {
        return deliveryAddress;
    }

    @Override
    public long getShopId() {
        // Requires shopDetail to have been parsed from the intent.
        return shopDetail.getShop_id_();
    }

    @Override
    public int getPayWay() {
        // 1 微信，2 支付宝，3 线下支付
        return wechatPayImage.isSelected() ? 1 : alipayPayImage.isSelected() ? 2
                : 3;
    }

    @Override
    public void setOrderId(final long orderId) {
        LogUtils.logDebug("OrderCreateActivity", "创建订单成功， 订单id :" + orderId +"===pay type : "+orderType);
        ActivityStack.getInstance().finishActivity(GroupGoodsDetailJoinActivity.class);
        ActivityStack.getInstance().finishActivity(GroupGoodsDetailStartActivity.class);
        // Maps orderType to the PayManager pay type: 2 gives 2, 3 gives 3, 0 gives 1, and any
        // other value, such as 1, gives 0.
        if (orderType == 2) {
            PayManager.getInstance().setPayType(2);
        } else if (orderType == 3) {
            PayManager.getInstance().setPayType(3);
        } else if (orderType == 0) {
            PayManager.getInstance().setPayType(1);
        } else {
            PayManager.getInstance().setPayType(0);
        }

        PayManager.getInstance().setOrderId(orderId);
        // payOrder uses its own codes: 1 on the alipay path and 2 on the wechat path, the reverse
        // of getPayWay's numbering.
        if (alipayPayImage.isSelected()) {
            PayManager.getInstance().payOrder(1, orderId, new PayResultListener() {
                @Override
                public void payResult(boolean result) {
                    if (result) {
                        // On success, group orders (types 2 and 3) open the group pay detail
                        // screen with the order id. Other orders, and every failure, reopen the
                        // order list.
                        if (orderType == 3 || orderType == 2) {
                            Intent intent = new Intent(OrderCreateActivity.this, GroupActivityPayDetailActivity.class);
                            intent.putExtra("orderId", orderId);
                            startActivity(intent);
                            finish();
                        } else {
                            // Any MineOrderActivity tracked by ActivityStack is closed before a
                            // new one starts, so the list reopens freshly instead of stacking up.
                            ActivityStack.getInstance().finishActivity(MineOrderActivity.class);
                            Intent intent = new Intent(OrderCreateActivity.this, MineOrderActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        ActivityStack.getInstance().finishActivity(MineOrderActivity.class);
                        Intent intent = new Intent(OrderCreateActivity.this, MineOrderActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            });
        } else if (wechatPayImage.isSelected()) {
            PayManager.getInstance().payOrder(2, orderId, new PayResultListener() {
                @Override
                public void payResult(boolean result) {
                    // This listener acts only on a failed result: it shows a toast and reopens the
                    // group order list for types 2 and 3, or the plain order list for other types.
                    if (!result) {
                        if (orderType == 3 || orderType == 2) {
                            ToastUtil.show("支付失败");
                            ActivityStack.getInstance().finishActivity(MineGroupOrderActivity.class);
                            Intent intent = new Intent(OrderCreateActivity.this, MineGroupOrderActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            ToastUtil.show("支付失败");
                            ActivityStack.getInstance().finishActivity(MineOrderActivity.class);
                            Intent intent = new Intent(OrderCreateActivity.this, MineOrderActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                }
            });
        } else if (offlinePayImage.isSelected()) {
            // Offline payment goes through a separate screen; its result arrives in
            // onActivityResult under request code 20.
            Intent intent = new Intent(this, PayOfflineActivity.class);
            intent.putExtra("orderId", orderId);
            startActivityForResult(intent, 20);
        }
    }

    @Override
    public void finishThis() {
        finish();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void cjpError(int typeId) {
        submitText.setEnabled(true);
        LoadingDialog.dismissDialog();
    }

    @Event({R.id.ll_pay_with_wechat, R.id.ll_pay_with_alipay, R.id.ll_pay_offline})
    private void doClick(View view) {
        // Each pay row maps to a selectPayType code: wechat 1, alipay 2, offline 3.
        if (view.getId() == R.id.ll_pay_with_wechat)
            selectPayType(1);
        else if (view.getId() == R.id.ll_pay_with_alipay)
            selectPayType(2);
        else if (view.getId() == R.id.ll_pay_offline) {
            selectPayType(3);
        }
    }

    /**
     * Any value other than 1 or 2 selects offline; for example, 3 leaves only offlinePayImage
     * selected.
     */
    private void selectPayType(int payType) {
        if (payType == 1) {
            wechatPayImage.setSelected(true);
            alipayPayImage.setSelected(false);
            offlinePayImage.setSelected(false);
        } else if (payType == 2) {
            wechatPayImage.setSelected(false);
            alipayPayImage.setSelected(true);
            offlinePayImage.setSelected(false);
        }else{
            wechatPayImage.setSelected(false);
            alipayPayImage.setSelected(false);
            offlinePayImage.setSelected(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker result of RESULT_OK with no data clears the address and shows the add-address
        // prompt; a cancelled pick keeps the current address.
        if (requestCode == 17) {
            if (resultCode == RESULT_OK && data != null) {
                setAddress((DeliveryAddressBean) data.getParcelableExtra("result"));
            } else if (resultCode == RESULT_OK) {
                setAddress((DeliveryAddressBean) null);
            }
        } else if (requestCode == 18) {
            // A newly added address replaces the current one only when the screen returns it;
            // cancelling changes nothing.
            if (resultCode == RESULT_OK && data != null) {
                setAddress((DeliveryAddressBean) data.getParcelableExtra("result"));
            }
        } else if (requestCode == 19) {
            if (resultCode == RESULT_OK && data != null) {
                // The returned text replaces the message that getMessage later reports to the
                // presenter.
                writeMessageItem.setContent(data.getStringExtra("result"));
            }
        } else if (requestCode == 20) {
            // A completed offline payment closes any tracked order list and opens a new one in
            // place of this screen.
            if (resultCode == RESULT_OK) {
                ActivityStack.getInstance().finishActivity(MineOrderActivity.class);
                startActivity(new Intent(this, MineOrderActivity.class));
                finish();
            }
        }
    }

    /**
     * Checks the address, then the goods, then the payment method. The first failing check shows
     * its tip and stops, so only one dialog appears per tap.
     */
    private boolean checkOrderInput() {
        if (deliveryAddress == null) {
            showTipDialog("请选择收货的地址");
            return false;
        }
        if (bookItems == null || bookItems.size() == 0) {
            showTipDialog("您还没有选择商品");
            return false;
        }
        if (!alipayPayImage.isSelected() && !wechatPayImage.isSelected() && !offlinePayImage.isSelected()) {
            showTipDialog("请选择支付方式");
            return false;
        }
        return true;
    }

    /**
     * Each pair acts like radio buttons: tapping the unchecked box checks it and clears its
     * partner, and tapping the checked box does nothing, so one box in each pair always stays
     * checked.
     */
    private void bindCheckListeners() {
        supplierSendCheck.setOnCheckClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!(((MCheckBox) v).isCheckedState())) {
                    supplierSendCheck.setChecked(true);
                    takeOfflineCheck.setChecked(false);
                }
            }
        });
        takeOfflineCheck.setOnCheckClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!((MCheckBox) v).isCheckedState()) {
                    supplierSendCheck.setChecked(false);
                    takeOfflineCheck.setChecked(true);
                }
            }
        });
        sendInstokeCheck.setOnCheckClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!((MCheckBox) v).isCheckedState()) {
                    sendInstokeCheck.setChecked(true);
                    notSendOutstokeCheck.setChecked(false);
                }
            }
        });
        notSendOutstokeCheck.setOnCheckClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!((MCheckBox) v).isCheckedState()) {
                    notSendOutstokeCheck.setChecked(true);
                    sendInstokeCheck.setChecked(false);
                }
            }
        });
    }

    /**
     * Builds a cancellable dialog whose single button only dismisses it. checkOrderInput uses it
     * for every validation message.
     */
    public void showTipDialog(String tip) {
        DialogManager.getInstance().createBuilder(OrderCreateActivity.this)
                .setTitle("提示")
                .setMessage((CharSequence) tip)
                .setCancelable(true)
                .setRightText("知道了")
                .setClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }
}
