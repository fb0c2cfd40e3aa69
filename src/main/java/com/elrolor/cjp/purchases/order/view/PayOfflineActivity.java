/*
 * Screen where a buyer states that an order was paid outside the app and leaves a message, which
 * is sent to the server as an offline payment. The order id comes from the "orderId" extra,
 * initViews builds the form in code, and the submit button's listener calls submit. No input is
 * checked: submit sends whatever trimmed text is in the field, including none. The button stays
 * disabled while the request runs, and success returns RESULT_OK and closes the screen.
 */
package com.elrolor.cjp.purchases.order.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.base.ErrorListener;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.manager.ErrorSubscriber;
import com.elrolor.cjp.common.view.YellowBaseActivity;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.purchases.order.bean.OrderDetailBean;
import com.elrolor.cjp.utils.ToastUtil;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Declares an offline payment of order "orderId" with a message for the supplier (线下支付). The
 * order then waits for the supplier to confirm the money; RESULT_OK tells the caller it was sent.
 */
public class PayOfflineActivity extends YellowBaseActivity implements ErrorListener {

    /**
     * Set to 0 when the intent has no "orderId" extra; this key differs from the "id" key the
     * remark screen reads.
     */
    private long orderId;
    private EditText messageEdit;
    private Button submitButton;

    @Override
    public String getName() {
        return PayOfflineActivity.class.getName();
    }

    @Override
    public boolean isBar() {
        return true;
    }

    @Override
    public void initViews() {
        if (getIntent() != null) {
            orderId = getIntent().getLongExtra("orderId", 0);
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // The same 16dp padding is also used as the vertical gap above and below the tip text.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        TextView titleView = new TextView(this);
        titleView.setText("线下支付");
        titleView.setTextSize(18);
        root.addView(titleView);
        TextView tipView = new TextView(this);
        tipView.setText("请线下付款给供货商，并留言说明付款方式，供货商确认收款后订单将进入待发货。");
        tipView.setPadding(0, padding, 0, padding);
        root.addView(tipView);
        messageEdit = new EditText(this);
        messageEdit.setHint("留言（付款方式、转账账号等）");
        root.addView(messageEdit);
        submitButton = new Button(this);
        submitButton.setText("提交");
        root.addView(submitButton);
        setContentView(root);
    }

    @Override
    public void bindEvents() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    @Override
    public void initData() {
    }

    private void submit() {
        // Disabled before the call so that a second tap cannot declare the same payment twice.
        submitButton.setEnabled(false);
        // The middle argument of offLinePay is passed as null, and the message is the trimmed
        // field text, which may be empty. Network work runs on IO, and the callback runs on the
        // main thread.
        ApiClient.getService(ApiService.class)
                .offLinePay(orderId, null, messageEdit.getText().toString().trim())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<OrderDetailBean>>() {
                    @Override
                    public void call(CJPResult<OrderDetailBean> result) {
                        // Re-enabled on every reply; on a server-side failure its message is shown
                        // and the form stays open for a retry.
                        submitButton.setEnabled(true);
                        if (result.status == CJPResult.SUCCESS) {
                            ToastUtil.show("提交成功，等待供货商确认收款");
                            // Set before finish so that the result reaches the caller's result
                            // handling.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            ToastUtil.show(result.message);
                        }
                    }
                }, new ErrorSubscriber(this));
    }

    /**
     * Error path for the subscriber built with this listener; it re-enables submit so the user can
     * try again.
     */
    @Override
    public void cjpError(int code) {
        submitButton.setEnabled(true);
    }
}
