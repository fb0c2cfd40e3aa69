/*
 * Sends supplier-side order actions to the API and reports each outcome to a SupplierMineView as a
 * single boolean. The actions are after-sale processing, payment receipt, order confirmation,
 * refund decisions and partial refunds. Every action has the same shape: an Rx request subscribed
 * on the IO scheduler and observed on the main thread. A success status calls
 * onOperationFinished(true), and any other status calls onOperationFinished(false) and then toasts
 * the server message. Transport errors go to an ErrorSubscriber built with the same view, which is
 * the only state the methods share.
 */
package com.elrolor.cjp.supplier.mine.presenter2;

import com.google.gson.Gson;
import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.manager.ErrorSubscriber;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.purchases.order.bean.DrawbackDetailBean;
import com.elrolor.cjp.purchases.order.bean.ImageUrlBean;
import com.elrolor.cjp.purchases.order.bean.OrderDetailBean;
import com.elrolor.cjp.supplier.mine.callback.SupplierMineView;
import com.elrolor.cjp.utils.ToastUtil;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class OrderDrawbackPresenter {

    private SupplierMineView view;

    public OrderDrawbackPresenter(SupplierMineView view) {
        this.view = view;
    }

    /**
     * Only asks the view to show its upload dialog and starts no request, so the caller decides
     * when uploading begins and when it ends.
     */
    public void showUploading() {
        view.showUploadingDialog();
    }

    /**
     * Only the response status is read and the OrderDetailBean body is ignored. The null checks on
     * view keep a null view passed to the constructor from crashing the callback, while the
     * failure toast is still shown.
     */
    public void afterProcess(long orderId) {
        ApiClient.getService(ApiService.class)
                .afterProcess(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<OrderDetailBean>>() {
                    @Override
                    public void call(CJPResult<OrderDetailBean> orderBeanCJPResult) {
                        handleResult(orderBeanCJPResult);
                    }

                    public void handleResult(CJPResult<OrderDetailBean> orderBean) {
                        // On a failed status the view is told first and the message is toasted
                        // afterwards, so the toast shows even when no view is attached.
                        if (orderBean.status == CJPResult.SUCCESS) {
                            if (view != null)
                                view.onOperationFinished(true);
                        } else {
                            if (view != null)
                                view.onOperationFinished(false);
                            ToastUtil.show(orderBean.message);
                        }
                    }
                }, new ErrorSubscriber(view));
    }

    /**
     * factPrice is forwarded to confirmReceipt unchanged; no rounding or range check is done here.
     */
    public void confirmPaymentReceived(long orderId, double factPrice) {
        ApiClient.getService(ApiService.class)
                .confirmReceipt(orderId, factPrice)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<OrderDetailBean>>() {
                    @Override
                    public void call(CJPResult<OrderDetailBean> orderBeanCJPResult) {
                        handleResult(orderBeanCJPResult);
                    }

                    public void handleResult(CJPResult<OrderDetailBean> orderBean) {
                        if (orderBean.status == CJPResult.SUCCESS) {
                            if (view != null)
                                view.onOperationFinished(true);
                        } else {
                            if (view != null)
                                view.onOperationFinished(false);

                            ToastUtil.show(orderBean.message);
                        }
                    }
                }, new ErrorSubscriber(view));
    }

    /**
     * Same success and failure handling as afterProcess. Only the endpoint differs, and the result
     * body is again ignored.
     */
    public void confirmOrder(long orderId) {
        ApiClient.getService(ApiService.class)
                .confirmOrder(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<OrderDetailBean>>() {
                    @Override
                    public void call(CJPResult<OrderDetailBean> orderBeanCJPResult) {
                        handleResult(orderBeanCJPResult);
                    }

                    public void handleResult(CJPResult<OrderDetailBean> orderBean) {
                        if (orderBean.status == CJPResult.SUCCESS) {
                            if (view != null)
                                view.onOperationFinished(true);
                        } else {
                            if (view != null)
                                view.onOperationFinished(false);

                            ToastUtil.show(orderBean.message);
                        }
                    }
                }, new ErrorSubscriber(view));
    }

    /**
     * The image list is serialized with Gson into one JSON string before sending: a list of two
     * ImageUrlBeans becomes a JSON array of two objects, and a null list becomes the text null.
     * The agree flag and reason are forwarded as given.
     */
    public void submitDrawbackApply(long orderId, boolean agree, String reason, List<ImageUrlBean> imageUrls) {

        Gson gson = new Gson();

        ApiClient.getService(ApiService.class)
                .refundProgress(orderId, reason, gson.toJson(imageUrls), agree)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<DrawbackDetailBean>>() {
                    @Override
                    public void call(CJPResult<DrawbackDetailBean> orderBeanCJPResult) {
                        handleResult(orderBeanCJPResult);
                    }

                    public void handleResult(CJPResult<DrawbackDetailBean> orderBean) {
                        if (orderBean.status == CJPResult.SUCCESS) {
                            if (view != null)
                                view.onOperationFinished(true);
                        } else {
                            if (view != null)
                                view.onOperationFinished(false);
                            ToastUtil.show(orderBean.message);
                        }
                    }
                }, new ErrorSubscriber(view));
    }

    /**
     * Uses the same Gson encoding of the images as submitDrawbackApply. The returned
     * DrawbackDetailBean is not read; only its status decides the boolean sent to the view.
     */
    public void submitPartialDrawback(long orderId, double factPrice, List<ImageUrlBean> imageUrls) {

        Gson gson = new Gson();
        ApiClient.getService(ApiService.class)
                .finishRefund(orderId, factPrice, gson.toJson(imageUrls))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<DrawbackDetailBean>>() {
                    @Override
                    public void call(CJPResult<DrawbackDetailBean> orderBeanCJPResult) {
                        handleResult(orderBeanCJPResult);
                    }

                    public void handleResult(CJPResult<DrawbackDetailBean> orderBean) {
                        if (orderBean.status == CJPResult.SUCCESS) {
                            if (view != null)
                                view.onOperationFinished(true);
                        } else {
                            if (view != null)
                                view.onOperationFinished(false);
                            ToastUtil.show(orderBean.message);
                        }
                    }
                }, new ErrorSubscriber(view));
    }

    /**
     * Calls the view directly without the null check the request callbacks use, so it needs a
     * non-null view.
     */
    public void onOperationFinished(boolean success) {
        view.onOperationFinished(success);
    }


}
