/*
 * Reads the order id, item count, totals and group flag from the launch intent, builds the screen
 * in code with three pay choices, and on confirm sets up the shared PayManager and starts the
 * chosen payment. Alipay reports back through a PayResultListener and ends the screen with
 * RESULT_OK on success; WeChat reports only failure here; offline hands over to PayOfflineActivity
 * and ends with RESULT_OK once that returns OK. The two start overloads let an Activity or a
 * Fragment receive the result under its own request code. bindEvents uses payButton, which
 * initViews creates, so initViews must run first.
 */
package com.elrolor.cjp.purchases.order.view;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elrolor.cjp.common.manager.PayManager;
import com.elrolor.cjp.common.view.YellowBaseActivity;
import com.elrolor.cjp.purchases.findgood.view2.GroupActivityPayDetailActivity;
import com.elrolor.cjp.purchases.order.contract.PayResultListener;
import com.elrolor.cjp.utils.ToastUtil;

/**
 * Pays an unpaid order from the order list or detail (付款): WeChat, Alipay or offline. A paid
 * order returns RESULT_OK to the caller; a paid group order goes on to its pay detail.
 */
public class OrderPayActivity extends YellowBaseActivity {

    /**
     * Used only for this screen's own launch of PayOfflineActivity; callers' request codes come in
     * through start.
     */
    private static final int REQUEST_PAY_OFFLINE = 20;

    public static void start(Activity activity, long orderId, int count, double goodsTotal, double orderTotal,
                             int isGroup, int requestCode) {
        activity.startActivityForResult(buildIntent(activity, orderId, count, goodsTotal, orderTotal, isGroup), requestCode);
    }

    public static void start(Fragment fragment, long orderId, int count, double goodsTotal, double orderTotal,
                             int isGroup, int requestCode) {
        // The fragment must be attached, since the intent is built from getActivity(); the result
        // goes to the fragment.
        fragment.startActivityForResult(buildIntent(fragment.getActivity(), orderId, count, goodsTotal, orderTotal, isGroup), requestCode);
    }

    private static Intent buildIntent(Activity activity, long orderId, int count, double goodsTotal, double orderTotal, int isGroup) {
        Intent intent = new Intent(activity, OrderPayActivity.class);
        // These keys must match the reads in initViews; isGroup travels as an int, where 1 means a
        // group order.
        intent.putExtra("orderId", orderId);
        intent.putExtra("count", count);
        intent.putExtra("goodsTotal", goodsTotal);
        intent.putExtra("orderTotal", orderTotal);
        intent.putExtra("isGroup", isGroup);
        return intent;
    }

    private long orderId;
    private int count;
    private double goodsTotal;
    private double orderTotal;
    private boolean isGroup;

    private RadioButton wechatButton;
    private RadioButton alipayButton;
    private RadioButton offlineButton;
    private Button payButton;

    @Override
    public String getName() {
        return OrderPayActivity.class.getName();
    }

    @Override
    public boolean isBar() {
        return true;
    }

    @Override
    public void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras fall back to 0, so an intent without orderId gives orderId 0.
            orderId = intent.getLongExtra("orderId", 0);
            count = intent.getIntExtra("count", 0);
            goodsTotal = intent.getDoubleExtra("goodsTotal", 0);
            orderTotal = intent.getDoubleExtra("orderTotal", 0);
            // Only exactly 1 counts as a group order; 0 or any other value is a normal order.
            isGroup = intent.getIntExtra("isGroup", 0) == 1;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // 16dp in pixels, e.g. 32 at density 2.0, used for the outer padding and the summary's
        // vertical gap.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);

        TextView titleView = new TextView(this);
        titleView.setText("订单支付");
        titleView.setTextSize(18);
        root.addView(titleView);
        TextView summaryView = new TextView(this);
        // Amounts print with two decimals, e.g. 99.5 as 99.50, and \n puts the payable total on
        // its own line.
        summaryView.setText(String.format("共%d件商品  商品金额：\u00a5%.2f\n应付金额：\u00a5%.2f", count, goodsTotal, orderTotal));
        summaryView.setPadding(0, padding, 0, padding);
        root.addView(summaryView);

        RadioGroup payGroup = new RadioGroup(this);
        wechatButton = new RadioButton(this);
        wechatButton.setText("微信支付");
        // Buttons built in code have no id, and RadioGroup needs one to track the checked button
        // and for check() to select it.
        wechatButton.setId(View.generateViewId());
        alipayButton = new RadioButton(this);
        alipayButton.setText("支付宝支付");
        alipayButton.setId(View.generateViewId());
        offlineButton = new RadioButton(this);
        offlineButton.setText("线下支付");
        offlineButton.setId(View.generateViewId());
        payGroup.addView(wechatButton);
        payGroup.addView(alipayButton);
        payGroup.addView(offlineButton);
        // WeChat starts out selected, as on the order screen.
        payGroup.check(wechatButton.getId());
        root.addView(payGroup);

        payButton = new Button(this);
        payButton.setText("确认支付");
        root.addView(payButton);
        setContentView(root);
    }

    @Override
    public void bindEvents() {
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
    }

    @Override
    public void initData() {
        PayManager.getInstance().init(this);
    }

    private void pay() {
        // PayManager is shared, so the type and order id are set again on every tap before
        // payOrder; a group order gets 2 and a normal one 1.
        PayManager.getInstance().setPayType(isGroup ? 2 : 1);
        PayManager.getInstance().setOrderId(orderId);
        if (alipayButton.isChecked()) {
            // payOrder uses 1 for Alipay and 2 for WeChat.
            PayManager.getInstance().payOrder(1, orderId, new PayResultListener() {
                @Override
                public void payResult(boolean result) {
                    if (result) {
                        // Success ends the screen through onPaid; failure only shows a toast and
                        // keeps the screen open for another try.
                        onPaid();
                    } else {
                        ToastUtil.show("支付失败");
                    }
                }
            });
        } else if (wechatButton.isChecked()) {
            // A WeChat payment completes in WXPayEntryActivity; only a failure comes back here.
            PayManager.getInstance().payOrder(2, orderId, new PayResultListener() {
                @Override
                public void payResult(boolean result) {
                    if (!result) {
                        ToastUtil.show("支付失败");
                    }
                }
            });
        } else if (offlineButton.isChecked()) {
            // Offline payment is completed on PayOfflineActivity; onActivityResult receives its
            // answer.
            Intent intent = new Intent(this, PayOfflineActivity.class);
            intent.putExtra("orderId", orderId);
            startActivityForResult(intent, REQUEST_PAY_OFFLINE);
        }
    }

    private void onPaid() {
        // The pay detail screen is started before finish, so it opens while this one closes, and
        // the caller still gets RESULT_OK.
        if (isGroup) {
            Intent intent = new Intent(this, GroupActivityPayDetailActivity.class);
            intent.putExtra("orderId", orderId);
            startActivity(intent);
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK from the offline screen ends this one, and unlike onPaid no group detail is
        // opened; any other result keeps the pay choices open.
        if (requestCode == REQUEST_PAY_OFFLINE && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
