/*
 * Loads paged order lists from three search endpoints and changes an order's total. getOrderList,
 * queryOrderList and findOrderList share one filter rule: a status from 1 to 7 becomes the state,
 * and any other status sends null. The page size is fixed at 20 and the keyword is passed
 * unchanged. Each of the three hands its original status and page back through onOrdersLoaded.
 * Every request runs on the io scheduler, delivers on the main thread and ends at the activity's
 * DESTROY event.
 */
package com.elrolor.cjp.purchases.order.presenter;

import com.trello.rxlifecycle.android.ActivityEvent;
import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.entity.SubscriptionBean;
import com.elrolor.cjp.common.manager.BasePresenter;
import com.elrolor.cjp.common.manager.ErrorSubscriber;
import com.elrolor.cjp.common.manager.RxBus;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.purchases.order.bean.OrderDetailBean;
import com.elrolor.cjp.purchases.order.bean.OrderListBean;
import com.elrolor.cjp.purchases.order.contract.OrderListView;
import com.elrolor.cjp.utils.ToastUtil;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class OrderListPresenter extends BasePresenter<OrderListView> {

    public OrderListPresenter(OrderListView oderListView) {
        super(oderListView);
    }


    /**
     * Page size is fixed at 20. status and page are final because the callback hands them back to
     * onOrdersLoaded, so the view can place the page under the status it was requested for. For
     * example, status 9 sends a null state but 9 is still returned to the view.
     */
    public void getOrderList(final int status, final int page, String keyword) {
        // only states 1..7 are sent as a filter
        Integer state = null;
        if (status > 0 && status < 8) {
            state = status;
        }
        ApiClient.getService(ApiService.class)
                .searchOrderListV1_5(20, page, state, null, keyword)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getActivityLifecycleProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        onResult((CJPResult) o);
                    }

                    public void onResult(CJPResult<OrderListBean> result) {
                        if (result.status == CJPResult.SUCCESS) {
                            mView.onOrdersLoaded(result.data, status, page);
                        } else {
                            // On a failure status onOrdersLoaded is not called for this page, and
                            // only the server message appears.
                            ToastUtil.show(result.message);
                        }
                    }
                }, new ErrorSubscriber(mView));
    }

    /**
     * Uses the same filter and page size as getOrderList, but sends them to the supplier search
     * endpoint. For example, status 0 sends a null state and status 3 sends 3.
     */
    public void queryOrderList(final int status, final int page, String keyword) {
        Integer state = null;
        if (status > 0 && status < 8) {
            state = status;
        }
        ApiClient.getService(ApiService.class)
                .searchSupplierOrderListV1_2(20, page, state, null, keyword)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getActivityLifecycleProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        onResult((CJPResult) o);
                    }

                    public void onResult(CJPResult<OrderListBean> result) {
                        if (result.status == CJPResult.SUCCESS) {
                            mView.onOrdersLoaded(result.data, status, page);
                        } else {
                            ToastUtil.show(result.message);
                        }
                    }
                }, new ErrorSubscriber(mView));
    }

    /**
     * On success this does not call the view. It posts a REFRESH_ORDER_LIST event with no payload
     * on the RxBus singleton, so listeners for that event learn of the change rather than this
     * view directly.
     */
    public void updateOrderPrice(long orderId, double total) {
        ApiClient.getService(ApiService.class)
                .modifyOrderTotal(orderId, total)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getActivityLifecycleProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        onResult((CJPResult) o);
                    }

                    // The result is typed as an order detail, but its data is never read. Only the
                    // status decides between posting the bus event and showing the toast.
                    public void onResult(CJPResult<OrderDetailBean> result) {
                        if (result.status == CJPResult.SUCCESS) {
                            RxBus.getInstance().post(SubscriptionBean.createSendBean(SubscriptionBean.REFRESH_ORDER_LIST, null));
                        } else {
                            ToastUtil.show(result.message);
                        }
                    }
                }, new ErrorSubscriber(mView));
    }

    /**
     * The group-order search keeps the same state rule, but its endpoint takes no fourth filter
     * argument, so only size, page, state and keyword are sent.
     */
    public void findOrderList(final int status, final int page, String keyword) {
        Integer state = null;
        if (status > 0 && status < 8) {
            state = status;
        }
        ApiClient.getService(ApiService.class)
                .searchGroupOrderListV1_5(20, page, state, keyword)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getActivityLifecycleProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        onResult((CJPResult) o);
                    }

                    public void onResult(CJPResult<OrderListBean> result) {
                        if (result.status == CJPResult.SUCCESS) {
                            mView.onOrdersLoaded(result.data, status, page);
                        } else {
                            ToastUtil.show(result.message);
                        }
                    }
                }, new ErrorSubscriber(mView));
    }
}
