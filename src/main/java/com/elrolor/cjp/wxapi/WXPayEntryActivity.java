/*
 * Receives WeChat pay results. onCreate and onNewIntent hand the intent to the SDK API with this
 * activity as handler. onResp turns a pay response into success or failure. After 500ms,
 * handlePayResult reads PayManager's shared pay type and order id to choose where to navigate,
 * then resets PayManager. The pay type and order id must be stored in PayManager before payment
 * starts.
 */
package com.elrolor.cjp.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.elrolor.cjp.R;
import com.elrolor.cjp.ElroLorApplication;
import com.elrolor.cjp.common.entity.SubscriptionBean;
import com.elrolor.cjp.common.manager.ActivityStack;
import com.elrolor.cjp.common.manager.PayManager;
import com.elrolor.cjp.common.manager.RxBus;
import com.elrolor.cjp.purchases.findgood.view2.GroupActivityPayDetailActivity;
import com.elrolor.cjp.purchases.order.view.MineGroupOrderActivity;
import com.elrolor.cjp.purchases.order.view.MineOrderActivity;
import com.elrolor.cjp.purchases.order.view.OrderCreateActivity;
import com.elrolor.cjp.utils.LogUtils;

public class WXPayEntryActivity extends Activity implements
		IWXAPIEventHandler {

	private IWXAPI wxApi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);

		wxApi = WXAPIFactory.createWXAPI(this, getString(R.string.wechat_app_id));
		wxApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent newIntent) {
		super.onNewIntent(newIntent);

		// Keeps getIntent() pointing at the latest intent for this reused activity.
		setIntent(newIntent);
		wxApi.handleIntent(newIntent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// 5: pay command response
		if (resp.getType() == 5) {
			// Only errCode 0 counts as success; -2 and every other code are handled alike as
			// failure.
			if (resp.errCode == 0) {
            	handlePayResult(true);
			} else if (resp.errCode == -2) {
            	handlePayResult(false);
			} else {
            	handlePayResult(false);
			}
		}
	}

	private void handlePayResult(final boolean success) {
		// The Handler is bound to the calling thread's looper, and the runnable runs there after
		// 500ms.
		Handler handle = new Handler();
		handle.postDelayed(new Runnable() {
			@Override
			public void run() {
				LogUtils.logDebug("MicroMsg.SDKSample.WXPayEntryActivity", "微信支付结果 payType = " + PayManager.getInstance().getPayType() + "order id = " + PayManager.getInstance().getOrderId());
				// Routing by pay type: 0 opens the order list. 1 posts a refresh event and closes.
				// 2 or 3 with a positive order id goes to the group pages. Any other case opens
				// the order list. The success flag only matters for types 2 and 3.
				if (PayManager.getInstance().getPayType() == 0) {
					openMineOrders();
				} else if (PayManager.getInstance().getPayType() == 1) {
					RxBus.getInstance().post(SubscriptionBean.createSendBean(SubscriptionBean.REFRESH_ORDER_LIST_2, null));
					finish();
				} else {
					if ((PayManager.getInstance().getPayType() == 2 || PayManager.getInstance().getPayType() == 3)
							&& PayManager.getInstance().getOrderId() > 0) {
						LogUtils.logDebug("MicroMsg.SDKSample.WXPayEntryActivity", "拼团 支付成功 ：" + success);
						if (success) {
							// Closes the order-creation page, then starts the detail page from the
							// app's current activity, passing the order id.
							ActivityStack.getInstance().finishActivity(OrderCreateActivity.class);
							Intent intent = new Intent(ElroLorApplication.getInstance().getCurrentActivity(), GroupActivityPayDetailActivity.class);
							intent.putExtra("orderId", PayManager.getInstance().getOrderId());
							ElroLorApplication.getInstance().getCurrentActivity().startActivity(intent);
							finish();
						} else {
							// Finishes any open group order list before starting a fresh one, so
							// the stack does not hold two.
							ActivityStack.getInstance().finishActivity(MineGroupOrderActivity.class);
							ActivityStack.getInstance().finishActivity(OrderCreateActivity.class);
							Intent intent = new Intent(ElroLorApplication.getInstance().getCurrentActivity(), MineGroupOrderActivity.class);
							ElroLorApplication.getInstance().getCurrentActivity().startActivity(intent);
							finish();
						}
					} else {
						openMineOrders();
					}
				}
				// Runs after every branch, including those that already called finish(). The
				// shared state is cleared only once it has been read.
				PayManager.getInstance().reset();
			}
		}, 500);
	}

	/**
	 * Finishes any existing order list and order-creation page, opens a new order list from the
	 * current activity, then closes this activity.
	 */
	private void openMineOrders() {
		ActivityStack.getInstance().finishActivity(MineOrderActivity.class);
		ActivityStack.getInstance().finishActivity(OrderCreateActivity.class);
		Intent intent = new Intent(ElroLorApplication.getInstance().getCurrentActivity(), MineOrderActivity.class);
		ElroLorApplication.getInstance().getCurrentActivity().startActivity(intent);
		finish();
	}
}
