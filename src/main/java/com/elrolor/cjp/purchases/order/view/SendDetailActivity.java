/*
 * Shows one shipment. initViews builds an empty scrolling page that shows the shop name passed in
 * the intent, initData asks SendInfoPresenter for the shipment by id, and onSendInfoLoaded fills
 * in the carrier, waybill, ship time and one line per item in the parcel. The presenter is created
 * in initData, after initViews, so the views that the callback writes to already exist. A second
 * load replaces the goods lines instead of adding to them.
 */
package com.elrolor.cjp.purchases.order.view;

import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elrolor.cjp.common.view.YellowBaseActivity;
import com.elrolor.cjp.purchases.mine.bean.OrderGoodInfo;
import com.elrolor.cjp.purchases.mine.bean.sendinfoBean;
import com.elrolor.cjp.purchases.order.contract.SendInfoListener;
import com.elrolor.cjp.purchases.order.presenter.SendInfoPresenter;
import com.elrolor.cjp.utils.StringUtils;

/**
 * One shipment of an order (发货详情): the shop, the carrier and waybill number, and the goods in
 * the parcel. Extras: "id" the shipment, "name" the shop name shown until the shipment loads.
 */
public class SendDetailActivity extends YellowBaseActivity implements SendInfoListener {

    /**
     * Shipment id from the "id" extra, 0 if absent; it is passed to the presenter unchanged.
     */
    private long sendId;
    private TextView shopView;
    private TextView shippingView;
    private TextView timeView;
    private LinearLayout goodsArea;
    private SendInfoPresenter presenter;

    @Override
    public String getName() {
        return SendDetailActivity.class.getName();
    }

    @Override
    public boolean isBar() {
        return true;
    }

    @Override
    public void initViews() {
        String shopName = null;
        if (getIntent() != null) {
            sendId = getIntent().getLongExtra("id", 0);
            shopName = getIntent().getStringExtra("name");
        }
        ScrollView scroll = new ScrollView(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        TextView titleView = new TextView(this);
        titleView.setText("发货详情");
        titleView.setTextSize(18);
        root.addView(titleView);
        shopView = new TextView(this);
        // Shows the passed name, or nothing when it is null or empty, until the loaded shipment
        // supplies its own.
        shopView.setText(StringUtils.isNotEmpty(shopName) ? shopName : "");
        root.addView(shopView);
        shippingView = new TextView(this);
        root.addView(shippingView);
        timeView = new TextView(this);
        root.addView(timeView);
        goodsArea = new LinearLayout(this);
        goodsArea.setOrientation(LinearLayout.VERTICAL);
        goodsArea.setPadding(0, padding, 0, 0);
        root.addView(goodsArea);
        scroll.addView(root);
        setContentView(scroll);
    }

    @Override
    public void bindEvents() {
    }

    @Override
    public void initData() {
        // Created here with this activity as listener, so onSendInfoLoaded is the only path by
        // which results reach the views.
        presenter = new SendInfoPresenter(this);
        presenter.getSendInfo(sendId);
    }

    @Override
    public void onSendInfoLoaded(sendinfoBean sendInfo) {
        // A null result leaves the page as it is, with the intent's shop name and empty detail
        // lines.
        if (sendInfo == null) {
            return;
        }
        // The intent's shop name is kept when the shipment's own name is null or empty.
        if (StringUtils.isNotEmpty(sendInfo.getShop_name_())) {
            shopView.setText(sendInfo.getShop_name_());
        }
        // A null carrier or waybill value prints as nothing after its label instead of the text
        // "null"; for example, a shipment with no code shows "运单号：" followed by nothing.
        shippingView.setText("物流公司：" + (sendInfo.getShipping_name_() == null ? "" : sendInfo.getShipping_name_())
                + "\n运单号：" + (sendInfo.getShipping_code_() == null ? "" : sendInfo.getShipping_code_()));
        timeView.setText("发货时间：" + (sendInfo.getCreate_time_() == null ? "" : sendInfo.getCreate_time_()));
        // Cleared first so that a repeated load shows each item once instead of appending to the
        // old list.
        goodsArea.removeAllViews();
        if (sendInfo.getInfoList() != null) {
            for (OrderGoodInfo goods : sendInfo.getInfoList()) {
                TextView goodsView = new TextView(this);
                // Each line is name, format and count separated by two spaces; for example, format
                // "XL" and count 3 give "<name>  XL  x3", and a null format prints as nothing.
                goodsView.setText(goods.getGoods_name_() + "  " + (goods.getFormat_() == null ? "" : goods.getFormat_())
                        + "  x" + goods.getCount_());
                goodsArea.addView(goodsView);
            }
        }
    }
}
