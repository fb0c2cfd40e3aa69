/*
 * Fetches one order's detail for display and sends a new total for an order, reporting each result
 * to the summary view. Both requests run on the io scheduler, deliver on the main thread and are
 * bound to the activity lifecycle, so responses that arrive after teardown are dropped.
 */
package com.elrolor.cjp.purchases.order.presenter;

import com.trello.rxlifecycle.android.ActivityEvent;
import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.manager.BasePresenter;
import com.elrolor.cjp.common.manager.ErrorSubscriber;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.purchases.order.bean.OrderDetailBean;
import com.elrolor.cjp.purchases.order.contract.OrderSummaryView;
import com.elrolor.cjp.utils.ToastUtil;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class OrderDetailPresenter extends BasePresenter<OrderSummaryView> {

    public OrderDetailPresenter(OrderSummaryView orderDetailView) {
        super(orderDetailView);
    }

    public void getOrderDetail(long orderId) {
        // bindToLifecycle ends the subscription at the lifecycle event paired with the one current
        // at subscribe time. updateOrderPrice instead waits specifically for DESTROY.
        ApiClient.getService(ApiService.class)
                .getOrderDetailById(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getActivityLifecycleProvider().bindToLifecycle())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        onResult((CJPResult) o);
                    }

                    public void onResult(CJPResult<OrderDetailBean> result) {
                        if (result.status == CJPResult.SUCCESS) {
                            // On success the whole detail bean goes to showDetail. On a failure
                            // status the view is not called and only the server message is shown.
                            mView.showDetail(result.data);
                        } else {
                            ToastUtil.show(result.message);
                        }
                    }
                }, new ErrorSubscriber(mView));
    }

    public void updateOrderPrice(long orderId, double capital) {
        // capital is passed unchanged as the new order total, with no rounding or range check
        // here.
        ApiClient.getService(ApiService.class)
                .modifyOrderTotal(orderId, capital)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getActivityLifecycleProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        onResult((CJPResult) o);
                    }

                    // The new price is not read from the result; success only tells the view the
                    // operation finished. On failure the view is left unchanged apart from the toast.
                    public void onResult(CJPResult<OrderDetailBean> result) {
                        if (result.status == CJPResult.SUCCESS) {
                            // mView is null-checked only in this callback; getOrderDetail's
                            // success branch calls showDetail without that guard.
                            if (mView != null) {
                                mView.onOperationFinished(true);
                            }
                        } else {
                            ToastUtil.show(result.message);
                        }
                    }
                }, new ErrorSubscriber(mView));
    }
}
