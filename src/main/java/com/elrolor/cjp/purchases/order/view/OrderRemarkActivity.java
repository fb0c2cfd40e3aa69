/*
 * Screen where the user types a remark for one order and posts it to the server. initViews reads
 * the order id from the intent and builds the form in code, bindEvents puts a listener on the save
 * button, and save sends the trimmed text. initViews must run before bindEvents, because the
 * listener is attached to the button that initViews creates. The save button is disabled during a
 * request and re-enabled on every outcome, and a successful save returns RESULT_OK and closes the
 * screen.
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
import com.elrolor.cjp.purchases.order.bean.OrderLogBean;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.ToastUtil;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Writes a remark on order "id" (写备注). The remark joins the order's log.
 */
public class OrderRemarkActivity extends YellowBaseActivity implements ErrorListener {

    /**
     * Order the remark is attached to; 0 when the intent has no "id" extra.
     */
    private long orderId;
    private EditText remarkEdit;
    private Button saveButton;

    @Override
    public String getName() {
        return OrderRemarkActivity.class.getName();
    }

    @Override
    public boolean isBar() {
        return true;
    }

    @Override
    public void initViews() {
        if (getIntent() != null) {
            orderId = getIntent().getLongExtra("id", 0);
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // Converts 16dp to pixels by screen density, so density 2.0 gives 32px; the cast drops any
        // fraction.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        TextView titleView = new TextView(this);
        titleView.setText("订单备注");
        titleView.setTextSize(18);
        root.addView(titleView);
        remarkEdit = new EditText(this);
        remarkEdit.setHint("请输入备注内容");
        remarkEdit.setMinLines(3);
        root.addView(remarkEdit);
        saveButton = new Button(this);
        saveButton.setText("保存");
        root.addView(saveButton);
        setContentView(root);
    }

    @Override
    public void bindEvents() {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = remarkEdit.getText().toString().trim();
                // The text is trimmed first, so input of only spaces is rejected as empty and
                // nothing is sent.
                if (!StringUtils.isNotEmpty(content)) {
                    ToastUtil.show("请输入备注内容");
                    return;
                }
                save(content);
            }
        });
    }

    @Override
    public void initData() {
    }

    private void save(String content) {
        // Disabled before the call so that repeated taps cannot post the same remark twice while
        // the request is running.
        saveButton.setEnabled(false);
        // The request runs on the IO scheduler, and its reply is handled on the main thread, where
        // the views and finish may be used.
        ApiClient.getService(ApiService.class)
                .addOrderRemark(orderId, content, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<List<OrderLogBean>>>() {
                    @Override
                    public void call(CJPResult<List<OrderLogBean>> result) {
                        // Re-enabled on both the success and the server-failure branch; on failure
                        // the screen stays open with the typed text, ready for another try.
                        saveButton.setEnabled(true);
                        if (result.status == CJPResult.SUCCESS) {
                            ToastUtil.show("备注已保存");
                            // RESULT_OK is set before finish so the calling screen can tell a
                            // saved remark from a back press.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            ToastUtil.show(result.message);
                        }
                    }
                }, new ErrorSubscriber(this));
    }

    /**
     * Error callback for the ErrorSubscriber that was given this activity; it only re-enables the
     * button so the user can retry.
     */
    @Override
    public void cjpError(int code) {
        saveButton.setEnabled(true);
    }
}
