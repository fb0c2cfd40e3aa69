/*
 * Manages a shop's shipping options: loading them, adding one by name and deleting one by id. Each
 * call sends one request on the io scheduler and handles the response on the main thread. On
 * success the server returns the full list, which replaces the SendWayView's list through
 * setSendWays. The server message is toasted on failure for all three calls, and also on success
 * when adding or deleting. Stream errors go to an ErrorSubscriber built with the view.
 */
package com.elrolor.cjp.supplier.shop.presenter;

import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.manager.ErrorSubscriber;
import com.elrolor.cjp.common.view.BaseActivity;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.supplier.shop.entity.SendWayBean;
import com.elrolor.cjp.supplier.shop.listener.SendWayView;
import com.elrolor.cjp.utils.ToastUtil;

import java.util.List;
import rx.android.schedulers.AndroidSchedulers;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SendWayPresenter {
    private SendWayView view;
    private BaseActivity activity;

    public SendWayPresenter(SendWayView view) {
        this.view = view;
        // The cast means the SendWayView must also be a BaseActivity, or construction throws
        // ClassCastException.
        this.activity = (BaseActivity) view;
    }

    public void loadSendWays(long shopId) {
        ApiClient.getService(ApiService.class).getShippingList(shopId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleResult((CJPResult) o);
                    }

                    public void handleResult(final CJPResult<List<SendWayBean>> result) {
                        if (result.status == CJPResult.SUCCESS) {
                            view.setSendWays(result.data);
                        } else {
                            // toString is called on result.message, so a failure response must
                            // carry a non-null message.
                            ToastUtil.show(result.message.toString());
                        }
                    }
                }, new ErrorSubscriber(view));
    }

    /**
     * Sends the new shipping name for the shop. The server message is toasted on both outcomes, and on
     * success the returned list replaces the view's list.
     */
    public void addSendWay(long shopId, String name) {
        ApiClient.getService(ApiService.class).saveShopShipping(shopId,name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleResult((CJPResult) o);
                    }

                    public void handleResult(final CJPResult<List<SendWayBean>> result) {
                        if (result.status == CJPResult.SUCCESS) {
                            // Here the message is toasted before the list is replaced, the reverse
                            // of deleteSendWay. Both run on the main thread, so the order only
                            // changes the sequence of UI updates.
                            ToastUtil.show(result.message.toString());
                            view.setSendWays(result.data);
                        } else {
                            ToastUtil.show(result.message.toString());
                        }
                    }
                }, new ErrorSubscriber(view));
    }

    /**
     * Passes id to deleteShopShipping. On success the returned list replaces the view's list
     * before the message is toasted.
     */
    public void deleteSendWay(int id){
        // This call takes an int id, unlike the long shop id taken by the other two calls.
        ApiClient.getService(ApiService.class).deleteShopShipping(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleResult((CJPResult) o);
                    }
                    public void handleResult(final CJPResult<List<SendWayBean>> result) {
                        if (result.status == CJPResult.SUCCESS) {
                            view.setSendWays(result.data);
                            ToastUtil.show(result.message.toString());
                        } else {
                            ToastUtil.show(result.message.toString());
                        }
                    }
                }, new ErrorSubscriber(view));
    }

}
