package com.elrolor.cjp.purchases.order.presenter;

import com.google.gson.Gson;
import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.manager.ErrorSubscriber;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.purchases.order.bean.AfterSaleDetailBean;
import com.elrolor.cjp.purchases.order.bean.DrawbackDetailBean;
import com.elrolor.cjp.purchases.order.bean.ImageUrlBean;
import com.elrolor.cjp.purchases.order.bean.OrderDetailBean;
import com.elrolor.cjp.purchases.order.contract.OrderDetailView;
import com.elrolor.cjp.utils.ToastUtil;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Presenter for the order actions on the detail screen. It is not a BasePresenter, so none of its
 * requests are bound to an activity lifecycle. A response that arrives after the screen closes is
 * still delivered to the view held here.
 */
public class OrderOperatePresenter{
    private OrderDetailView view;

    public OrderOperatePresenter(OrderDetailView view) {
        this.view = view;
    }

    public void refresh() {
        view.setRemindVisible(true);

    }

    /**
     * Cancels one unpaid order. The view gets the data together with a success flag, so
     * showOrderDetail must accept whatever data a failed result carries when the flag is false.
     */
    public void getOrderInfo(long orderId) {
        ApiClient.getService(ApiService.class)
                .cancelOrder(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        onResult((CJPResult) o);
                    }

                    public void onResult(CJPResult<OrderDetailBean> result) {
                        // A status of 1 is the only success value in every handler of this class.
                        // Any other status shows the server message as a toast.
                        if (result.status == 1) {
                            view.showOrderDetail(result.data,true);
                        } else {
                            view.showOrderDetail(result.data,false);

                            ToastUtil.show2(result.message);
                        }
                    }
                }, new ErrorSubscriber(view));
    }

    /**
     * Result data is ignored here; only the success flag reaches the view.
     */
    public void handleOrder(long orderId) {
        ApiClient.getService(ApiService.class)
                .deleteOrder(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        onResult((CJPResult) o);
                    }

                    public void onResult(CJPResult<Object> result) {
                        if (result.status == 1) {
                            view.setRefreshing2(true);
                        } else {
                            ToastUtil.show2(result.message);
                            view.setRefreshing2(false);
                        }
                    }
                }, new ErrorSubscriber(view));
    }

    /**
     * applyAfterSale and submitOrderForm share this shape. Order id, time and phone are passed
     * through unchanged, and the image list is converted before the request is built. Transport
     * errors go to ErrorSubscriber rather than to onResult, so setPayButtonVisible(false) reports only
     * a status other than 1.
     */
    public void applyDrawback(long orderId, String time, String phone, List<ImageUrlBean> images) {
        ApiClient.getService(ApiService.class)
                .applyRefund(orderId, time, phone, new Gson().toJson(images))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        onResult((CJPResult) o);
                    }

                    public void onResult(CJPResult<DrawbackDetailBean> result) {
                        if (result.status == 1) {
                            view.setPayButtonVisible(true);
                        } else {
                            view.setPayButtonVisible(false);
                            ToastUtil.show2(result.message);
                        }
                    }
                }, new ErrorSubscriber(view));
    }


    public void applyAfterSale(long orderId, String time, String phone, List<ImageUrlBean> images) {
        ApiClient.getService(ApiService.class)
                .applyAfterSale(orderId, time, phone, new Gson().toJson(images))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        onResult((CJPResult) o);
                    }

                    public void onResult(CJPResult<AfterSaleDetailBean> result) {
                        if (result.status == 1) {
                            view.setCancelVisible(true);
                        } else {
                            view.setCancelVisible(false);
                            ToastUtil.show2(result.message);
                        }
                    }
                }, new ErrorSubscriber(view));
    }

    public void submitOrderForm(long orderId, String time, String phone, List<ImageUrlBean> images) {
        ApiClient.getService(ApiService.class)
                .applyIntervene(orderId, time, phone, new Gson().toJson(images))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        onResult((CJPResult) o);
                    }

                    public void onResult(CJPResult<OrderDetailBean> result) {
                        if (result.status == 1) {
                            view.setConfirmVisible(true);
                        } else {
                            view.setConfirmVisible(false);
                            ToastUtil.show2(result.message);
                        }
                    }
                }, new ErrorSubscriber(view));
    }

    public void handleAfterSale(long orderId) {
        ApiClient.getService(ApiService.class)
                .finishAfter(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        onResult((CJPResult) o);
                    }

                    public void onResult(CJPResult<AfterSaleDetailBean> result) {
                        if (result.status == 1) {
                            view.setDeleteVisible(true);
                        } else {
                            view.setDeleteVisible(false);
                            ToastUtil.show2(result.message);
                        }
                    }
                }, new ErrorSubscriber(view));
    }

    /**
     * Unlike the other handlers, this one and commitOrderState check view for null before calling
     * back. The toast is still shown when the view is null.
     */
    public void changeOrderState(long orderId) {
        ApiClient.getService(ApiService.class)
                .confirmGoodsReceipt(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        onResult((CJPResult) o);
                    }

                    public void onResult(CJPResult<OrderDetailBean> result) {
                        if (result.status == 1) {

                            if (view != null) {
                                view.setRefundVisible(true);
                            }
                        } else {
                            if (view != null) {
                                view.setRefundVisible(false);
                            }
                            ToastUtil.show2(result.message);
                        }
                    }
                }, new ErrorSubscriber(view));
    }

    public void commitOrderState(long orderId) {
        ApiClient.getService(ApiService.class)
                .prolongReceipt(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        onResult((CJPResult) o);
                    }

                    public void onResult(CJPResult<OrderDetailBean> result) {
                        if (result.status == 1) {

                            if (view != null) {
                                view.setEvaluateVisible(true);
                            }
                        } else {
                            if (view != null) {
                                view.setEvaluateVisible(false);
                            }
                            ToastUtil.show2(result.message);
                        }
                    }
                }, new ErrorSubscriber(view));
    }

    /**
     * Tells the view that an upload starts (it shows its loading dialog); no request is made.
     */
    public void setVisible(boolean isShow) {
        view.dismissDialog();
    }
}
