/*
 * Loads an order's details and submits its shipment for a supplier, reporting to the
 * OrderDetailView that BasePresenter holds as mView. Both requests run on the IO scheduler and
 * deliver on the main thread, and transport errors go to an ErrorSubscriber built with the same
 * view. Only the detail load is composed with bindToLifecycle from the activity lifecycle
 * provider, so its subscription ends with that lifecycle. The shipment subscription is not bound
 * and can deliver after the screen is gone.
 */
package com.elrolor.cjp.supplier.mine.presenter2;

import com.google.gson.Gson;
import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.manager.BasePresenter;
import com.elrolor.cjp.common.manager.ErrorSubscriber;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.purchases.order.bean.OrderDetailBean;
import com.elrolor.cjp.supplier.goods.bean.OrderSendRequestBean;
import com.elrolor.cjp.supplier.mine.bean.SendGoodRequestItem;
import com.elrolor.cjp.supplier.mine.callback.OrderDetailView;
import com.elrolor.cjp.utils.ToastUtil;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class OrderSendPresenter extends BasePresenter<OrderDetailView> {

    public OrderSendPresenter(OrderDetailView mView) {
        super(mView);
    }

    /**
     * On success the OrderDetailBean goes to showOrderDetail; on a failed status only a toast
     * appears and the view gets no call.
     */
    public void loadOrderDetail(long orderId) {
        ApiClient.getService(ApiService.class).getOrderDetailById(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getActivityLifecycleProvider().bindToLifecycle())
                .subscribe(new Action1<CJPResult<OrderDetailBean>>() {
                    @Override
                    public void call(CJPResult<OrderDetailBean> orderDetailBeanCJPResult) {
                        handleResult(orderDetailBeanCJPResult);
                    }

                    public void handleResult(CJPResult<OrderDetailBean> result) {
                        if (result.status == CJPResult.SUCCESS) {
                            mView.showOrderDetail(result.data);
                        } else {
                            ToastUtil.show(result.message);
                        }
                    }
        }, new ErrorSubscriber(mView));
    }

    /**
     * Builds the request bean from the order id, item list and shipping code and name, then sends
     * the whole bean as a single Gson JSON string rather than as separate fields.
     */
    public void shipOrder(long orderId, List<SendGoodRequestItem> list, String code, String name, String remark) {

        OrderSendRequestBean requestBean = new OrderSendRequestBean();
        requestBean.setItemList(list);
        requestBean.setOrder_id_(orderId);
        requestBean.setShipping_code_(code);
        requestBean.setShipping_name_(name);
        ApiClient.getService(ApiService.class)
                .sendOrderGoods(new Gson().toJson(requestBean))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<OrderDetailBean>>() {
                    @Override
                    public void call(CJPResult<OrderDetailBean> orderDetailBeanCJPResult) {
                        handleResult(orderDetailBeanCJPResult);
                    }

                    public void handleResult(CJPResult<OrderDetailBean> result) {
                        // Only success reaches the view, as onShipped(true). A failed status shows
                        // the server message and never calls onShipped(false), so the view must
                        // not wait for a false callback.
                        if (result.status == CJPResult.SUCCESS) {
                            mView.onShipped(true);
                        } else {
                            ToastUtil.show(result.message);
                        }
                    }
                } , new ErrorSubscriber(mView));
    }




}
