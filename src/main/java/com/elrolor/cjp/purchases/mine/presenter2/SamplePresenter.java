/*
 * Loads paged sample request lists for two sides: the buyer's own requests filtered by status, and
 * requests others made to this user. Each request runs on an IO thread and is delivered on the
 * main thread. On SUCCESS it reports through showSampleRequests with the caller's type, total
 * count and items; otherwise it toasts result.message. Thrown errors become code 1 for a
 * ConnectException or ApiException and 0 for anything else, passed to showSampleError. No cast is
 * applied to the callback here.
 */
package com.elrolor.cjp.purchases.mine.presenter2;

import com.elrolor.cjp.common.exception.ApiException;
import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.purchases.mine.bean.MySampleBean;
import com.elrolor.cjp.purchases.mine.callback.SampleRequestCallback;
import com.elrolor.cjp.utils.ToastUtil;
import rx.functions.Action1;

import java.net.ConnectException;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SamplePresenter {

    private SampleRequestCallback view;

    public SamplePresenter(SampleRequestCallback v) {
        view = v;
    }

    /**
     * 买家读取自己申请的样品列表
     * @param pageIndex 页码
     * @param status 样品状态
     */
    public void loadMySamples(int pageIndex, final int type, int status) {
        // 10 per page. pageIndex is sent to the server, while type is only handed back to the
        // view; the two are separate and may differ. Only the status filter is set.
        ApiClient.getService(ApiService.class)
                .searchMySampleList(10, pageIndex, null, null,  null, status)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<MySampleBean>>() {
                    @Override
                    public void call(CJPResult<MySampleBean> result) {

                        // data must be non-null on SUCCESS, because totalResult and pdList are
                        // read from it directly.
                        if (result.status == CJPResult.SUCCESS) {
                            view.showSampleRequests(true, type, result.data.totalResult, result.data.pdList);
                        } else {
                            ToastUtil.show(result.message.toString());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A refused connection raises ConnectException and gives 1; an
                        // IllegalStateException or any other type gives 0.
                        if (throwable instanceof ConnectException || throwable instanceof ApiException)
                            view.showSampleError(1);
                        else view.showSampleError(0);
                    }
                });
    }


    /**
     * 卖家读取别人给自己申请的样品列表
     * @param pageIndex 页码
     */
    public void loadSamplesByUser(int pageIndex, final int type) {

        // The three nulls leave those arguments unset, and this call has no status argument,
        // unlike searchMySampleList in loadMySamples.
        ApiClient.getService(ApiService.class)
                .searchSampleList(10, pageIndex, null,  null,  null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<MySampleBean>>() {
                    @Override
                    public void call(CJPResult<MySampleBean> result) {

                        if (result.status == CJPResult.SUCCESS) {
                            view.showSampleRequests(true, type, result.data.totalResult, result.data.pdList);
                        } else {
                            ToastUtil.show(result.message.toString());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Same codes as loadMySamples, so the view can treat errors from both
                        // loads alike.
                        if (throwable instanceof ConnectException || throwable instanceof ApiException)
                            view.showSampleError(1);
                        else view.showSampleError(0);
                    }
                });
    }

}
