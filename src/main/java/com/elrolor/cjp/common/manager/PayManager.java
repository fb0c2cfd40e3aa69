/*
 * Starts Alipay and WeChat payments for an order. payOrder asks the server for payment parameters,
 * then hands them to payWithAlipay or payWithWeChat. init must be called with an Activity before
 * any payment, because both SDK paths use the stored activity and wxApi. orderId and payType are
 * stored separately through setters for other callers and are cleared by reset; payOrder does not
 * change them. Results reach the PayResultListener on the main thread, and a successful Alipay
 * payment also posts an order-list refresh on RxBus.
 */
package com.elrolor.cjp.common.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.base.ErrorListener;
import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.entity.PayResult;
import com.elrolor.cjp.common.entity.SubscriptionBean;
import com.elrolor.cjp.common.entity.WXPayParamsBean;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.purchases.order.contract.PayResultListener;
import com.elrolor.cjp.utils.LogUtils;
import com.elrolor.cjp.utils.ToastUtil;

import java.net.URLDecoder;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PayManager {

    /**
     * Set by init and used for the WeChat app id and for the Alipay PayTask, so paying before init
     * fails.
     */
    private Activity activity;

    private IWXAPI wxApi;

    /**
     * Held only through setOrderId and getOrderId; payOrder takes its own orderId argument.
     */
    private long orderId;

    /**
     * Defaults to 0, the same value reset restores.
     */
    private int payType = 0;

    private PayManager() {
    }

    public long getOrderId() {
        return orderId;
    }

    /**
     * The holder class is loaded on the first getInstance call, which creates the instance once
     * without locking.
     */
    private static class SingletonHolder {
        private static final PayManager INSTANCE = new PayManager();
    }

    public static PayManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void init(Activity activity) {
        this.activity = activity;
        // The API object is created and registered with the same app id from resources, which
        // payWithWeChat also puts in each request.
        wxApi = WXAPIFactory.createWXAPI(this.activity, activity.getString(R.string.wechat_app_id));

        wxApi.registerApp(activity.getString(R.string.wechat_app_id));
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public int getPayType() {
        return payType;
    }


    public void reset() {
        this.payType = 0;
        this.orderId = 0;
    }

    /**
     * The listener is told only when sendReq returns false; when the request goes out, this method
     * reports nothing more.
     */
    public void payWithWeChat(String partnerid, String prepayid, String noncestr, String timestamp, String sign, PayResultListener listener) {
        PayReq request = new PayReq();
        request.appId = activity.getString(R.string.wechat_app_id);
        request.partnerId = partnerid;
        request.prepayId = prepayid;
        // Fixed package value that WeChat's SDK requires for app payments.
        request.packageValue = "Sign=WXPay";
        request.nonceStr = noncestr;
        request.timeStamp = timestamp;
        request.sign = sign;
        boolean result = wxApi.sendReq(request);
        LogUtils.logWarnDefaultTag("调起微信支付:" + result);
        if (!result && listener != null) {
            listener.payResult(false);
        }
    }

    public void payOrder(int payType, long orderId, PayResultListener listener) {

        // Only 1 selects Alipay; any other value, 0 included, goes down the WeChat branch.
        if (payType == 1) {
            // The request runs on the io scheduler and its result comes back on the main thread,
            // so toasts and listener calls are made on the UI thread.
            ApiClient.getService(ApiService.class)
                    .alipayOrder(orderId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<CJPResult<String>>() {
                        @Override
                        public void call(CJPResult<String> stringCJPResult) {
                            handleResult(stringCJPResult);
                        }

                        public void handleResult(CJPResult<String> result) {
                            if (result.status == CJPResult.SUCCESS) {
                                // result.data is the signed order string passed straight to
                                // Alipay; decoding it below only affects the log.
                                payWithAlipay(result.data, listener);
                                LogUtils.logWarnDefaultTag(result.data);
                                try {
                                    LogUtils.logWarnDefaultTag(URLDecoder.decode(result.data, "utf-8"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // A non-success status shows the server message and does not call
                                // the listener.
                                ToastUtil.show(result.message);
                            }
                        }
                    }, new ErrorSubscriber<Throwable>(new ErrorListener() {
                        @Override
                        public void cjpError(int error) {
                            // Every error code gives the same toast and a false result.
                            ToastUtil.show("支付失败");
                            if (listener != null) {
                                listener.payResult(false);
                            }
                        }
                    }));
        } else {

            ApiClient.getService(ApiService.class)
                    .wechatOrder(orderId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<CJPResult<WXPayParamsBean>>() {
                        @Override
                        public void call(CJPResult<WXPayParamsBean> wxPayParamsBeanCJPResult) {
                            handleResult(wxPayParamsBeanCJPResult);
                        }

                        public void handleResult(CJPResult<WXPayParamsBean> result) {
                            if (result.status == CJPResult.SUCCESS) {
                                payWithWeChat(result.data.getPartnerid(),
                                        result.data.getPrepayid(),
                                        result.data.getNoncestr(),
                                        result.data.getTimestamp(),
                                        result.data.getSign(), listener);
                            } else {
                                ToastUtil.show(result.message);
                            }
                        }
                    }, new ErrorSubscriber<Throwable>(null));
        }
    }

    public void payWithAlipay(final String orderInfo, final PayResultListener listener) {
        Observable
                .create(new Observable.OnSubscribe<Map<String, String>>() {

                    @Override
                    public void call(Subscriber<? super Map<String, String>> subscriber) {
                        // payV2 blocks until Alipay returns, which is why this runs on the io
                        // scheduler.
                        PayTask alipay = new PayTask(activity);
                        Map<String, String> result = alipay.payV2(orderInfo, true);
                        subscriber.onNext(result);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Map<String, String>>() {
                    @Override
                    public void call(Map<String, String> stringStringMap) {
                        handleResult(stringStringMap);
                    }

                    public void handleResult(Map<String, String> data) {
                        PayResult payResult = new PayResult(data);
                        String resultInfo = payResult.getResult();
                        String resultStatus = payResult.getResultStatus();
                        // 判断resultStatus 为9000则代表支付成功
                        LogUtils.logWarnDefaultTag(resultInfo.toString());
                        // Any status other than "9000", including a null one, is treated as
                        // failure.
                        if (TextUtils.equals(resultStatus, "9000")) {
                            ToastUtil.show("支付成功");
                            if (listener != null) {
                                listener.payResult(true);
                            }
                            // Posted after the listener, so other screens refresh their order
                            // lists only on Alipay success.
                            RxBus.getInstance().post(SubscriptionBean.createSendBean(SubscriptionBean.REFRESH_ORDER_LIST_2, null));
                        } else {
                            ToastUtil.show("支付失败");
                            if (listener != null) {
                                listener.payResult(false);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors thrown inside the Alipay call are only printed; the listener is
                        // not told.
                        handleError(throwable);
                    }

                    public void handleError(Throwable t) {
                        t.printStackTrace();
                    }
                });
    }

}
