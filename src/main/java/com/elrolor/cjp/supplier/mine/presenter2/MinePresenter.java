/*
 * Fetches the supplier's profile data from the API in two variants and hands each result to the
 * bound MineInfoListener. Each load method builds an Rx chain that runs the request on the IO
 * scheduler and delivers the result on the Android main thread, so the view callback and any toast
 * run on the UI thread. A successful result goes to showMineInfo with the other argument left
 * null. A non-success status shows the server message instead. The constructor casts the listener,
 * so it must also be a BaseActivity.
 */
package com.elrolor.cjp.supplier.mine.presenter2;

import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.base.ErrorListener;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.manager.ErrorSubscriber;
import com.elrolor.cjp.common.view.BaseActivity;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.purchases.mine.bean.MineInfoBean;
import com.elrolor.cjp.supplier.mine.bean.SupplierMineBean;
import com.elrolor.cjp.supplier.mine.callback.MineInfoListener;
import com.elrolor.cjp.utils.ToastUtil;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MinePresenter {

    private MineInfoListener view;
    private BaseActivity activity;

    /**
     * The cast throws ClassCastException when the listener is not a BaseActivity subclass.
     */
    public MinePresenter(MineInfoListener view) {
        this.view = view;
        activity = (BaseActivity)view;
    }

    /**
     * Requests the main-info payload and on success calls showMineInfo(data, null), so the view
     * must accept a null MineInfoBean. Transport errors only print a stack trace, and the view is
     * not notified of them.
     */
    public void loadSupplierMine() {
        ApiClient.getService(ApiService.class).getMainInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(new Action1<CJPResult<SupplierMineBean>>() {
                    @Override
                    public void call(CJPResult<SupplierMineBean> mineBeanCJPResult) {
                        handleResult(mineBeanCJPResult);
                    }

                    public void handleResult(CJPResult<SupplierMineBean> bean) {
                        if (bean.status == CJPResult.SUCCESS) {
                            view.showMineInfo(bean.data, null);
                        } else {
                            ToastUtil.show(bean.message.toString());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    public void handleError(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Requests the versioned payload and fills the second argument of showMineInfo, leaving the
     * first null, so the view tells the two results apart by which argument is set. Transport
     * errors go to an ErrorSubscriber wrapping an ErrorListener whose cjpError body is empty.
     */
    public void loadMineInfo() {
        ApiClient.getService(ApiService.class).getMainInfoV1_5()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<MineInfoBean>>() {
                    @Override
                    public void call(CJPResult<MineInfoBean> mineInfoBean) {
                        handleResult(mineInfoBean);
                    }

                    public void handleResult(CJPResult<MineInfoBean> bean) {
                        if (bean.status == CJPResult.SUCCESS) {
                            view.showMineInfo(null, bean.data);
                        } else {
                            ToastUtil.show(bean.message.toString());
                        }
                    }
                }, new ErrorSubscriber(new ErrorListener() {
                    @Override
                    public void cjpError(int errCode) {

                    }
                }));

    }
}
