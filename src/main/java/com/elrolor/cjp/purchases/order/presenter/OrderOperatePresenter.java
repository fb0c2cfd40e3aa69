/*
 * Sends single-order actions such as cancel, delete, refund, after-sale, intervention, finishing
 * an after-sale, and confirming or extending receipt. Each outcome reaches the order detail view
 * through a matching callback that carries a success flag. Each request runs on the io scheduler
 * and returns on the Android main thread. A server status other than success shows the server
 * message as a toast. Transport failures bypass onResult and go to an ErrorSubscriber built from
 * the same view. The view is the class's only state, and no request is bound to an activity
 * lifecycle, so callbacks fire whenever the response arrives.
 */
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

public class OrderOperatePresenter{
    /**
     * This is the view every callback reports to. It is set once in the constructor and also
     * handed to each ErrorSubscriber. Only confirmReceipt and prolongReceipt check it for null.
     */
    private OrderDetailView view;

    public OrderOperatePresenter(OrderDetailView view) {
        this.view = view;
    }

    /**
     * Makes no request and reports a paid state to the view directly, with a true flag.
     */
    public void onPaid() {
        view.onPaid(true);

    }

    /**
     * Cancels one unpaid order. The view gets the data together with a success flag, so
     * onOrderCancelled must accept whatever data a failed result carries when the flag is false.
     */
    public void cancelOrder(long orderId) {
        ApiClient.getService(ApiService.class)
                .cancelOrder(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        // The raw cast lets onResult declare a typed result. A response of another
                        // class would throw ClassCastException here, which RxJava routes to the
                        // error action instead of onResult.
                        onResult((CJPResult) o);
                    }

                    public void onResult(CJPResult<OrderDetailBean> result) {
                        if (result.status == CJPResult.SUCCESS) {
                            view.onOrderCancelled(result.data,true);
                        } else {
                            view.onOrderCancelled(result.data,false);

                            ToastUtil.show(result.message);
                        }
                    }
                }, new ErrorSubscriber(view));
    }

    /**
     * Deletion's payload is never read, so the result is typed CJPResult<Object> and only its
     * status matters.
     */
    public void deleteOrder(long orderId) {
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
                        if (result.status == CJPResult.SUCCESS) {
                            view.onOrderDeleted(true);
                        } else {
                            // The toast is shown before onOrderDeleted(false), the reverse of the
                            // order in the other failure branches.
                            ToastUtil.show(result.message);
                            view.onOrderDeleted(false);
                        }
                    }
                }, new ErrorSubscriber(view));
    }

    /**
     * applyAfterSale and applyIntervention share this shape. Order id, cause and reason are passed
     * through unchanged, and the image list is converted before the request is built. Transport
     * errors go to ErrorSubscriber rather than to onResult, so onRefundApplied(false) reports only
     * a status other than 1.
     */
    public void applyDrawback(long orderId, String cause, String reason, List<ImageUrlBean> images) {
        // A fresh Gson serializes the images into a JSON array string. An empty list is sent as []
        // and a null list as the string null.
        ApiClient.getService(ApiService.class)
                .applyRefund(orderId, cause, reason, new Gson().toJson(images))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        onResult((CJPResult) o);
                    }

                    public void onResult(CJPResult<DrawbackDetailBean> result) {
                        if (result.status == CJPResult.SUCCESS) {
                            view.onRefundApplied(true);
                        } else {
                            view.onRefundApplied(false);
                            ToastUtil.show(result.message);
                        }
                    }
                }, new ErrorSubscriber(view));
    }


    /**
     * Follows the same flow as applyDrawback, but against the after-sale endpoint. The result
     * data, typed as an after-sale detail, is never read.
     */
    public void applyAfterSale(long orderId, String cause, String reason, List<ImageUrlBean> images) {
        ApiClient.getService(ApiService.class)
                .applyAfterSale(orderId, cause, reason, new Gson().toJson(images))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        onResult((CJPResult) o);
                    }

                    public void onResult(CJPResult<AfterSaleDetailBean> result) {
                        if (result.status == CJPResult.SUCCESS) {
                            view.onAfterSaleApplied(true);
                        } else {
                            view.onAfterSaleApplied(false);
                            ToastUtil.show(result.message);
                        }
                    }
                }, new ErrorSubscriber(view));
    }

    /**
     * Follows the same flow as applyDrawback, but against the intervene endpoint, and reports
     * through onInterventionApplied.
     */
    public void applyIntervention(long orderId, String cause, String reason, List<ImageUrlBean> images) {
        ApiClient.getService(ApiService.class)
                .applyIntervene(orderId, cause, reason, new Gson().toJson(images))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        onResult((CJPResult) o);
                    }

                    public void onResult(CJPResult<OrderDetailBean> result) {
                        if (result.status == CJPResult.SUCCESS) {
                            view.onInterventionApplied(true);
                        } else {
                            view.onInterventionApplied(false);
                            ToastUtil.show(result.message);
                        }
                    }
                }, new ErrorSubscriber(view));
    }

    /**
     * Sends only the order id. Success and failure both reach onAfterSaleFinished with the
     * matching flag.
     */
    public void finishAfterSale(long orderId) {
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
                        if (result.status == CJPResult.SUCCESS) {
                            view.onAfterSaleFinished(true);
                        } else {
                            view.onAfterSaleFinished(false);
                            ToastUtil.show(result.message);
                        }
                    }
                }, new ErrorSubscriber(view));
    }

    /**
     * Unlike the other handlers, this one and prolongReceipt check view for null before calling
     * back. The toast is still shown when the view is null.
     */
    public void confirmReceipt(long orderId) {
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
                        if (result.status == CJPResult.SUCCESS) {

                            if (view != null) {
                                view.onReceiptConfirmed(true);
                            }
                        } else {
                            if (view != null) {
                                view.onReceiptConfirmed(false);
                            }
                            ToastUtil.show(result.message);
                        }
                    }
                }, new ErrorSubscriber(view));
    }

    /**
     * Mirrors confirmReceipt against the prolong endpoint, with the same null-guarded reporting
     * through onReceiptProlonged.
     */
    public void prolongReceipt(long orderId) {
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
                        if (result.status == CJPResult.SUCCESS) {

                            if (view != null) {
                                view.onReceiptProlonged(true);
                            }
                        } else {
                            if (view != null) {
                                view.onReceiptProlonged(false);
                            }
                            ToastUtil.show(result.message);
                        }
                    }
                }, new ErrorSubscriber(view));
    }

    /**
     * Tells the view that an upload starts (it shows its loading dialog); no request is made.
     */
    public void showUploading(boolean isShow) {
        view.showUploadingDialog();
    }
}
