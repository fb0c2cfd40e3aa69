/*
 * Fetches the supplier's main profile data for a fragment and passes it to the
 * SupplierMineListener. The constructor casts the listener, so it must be a BaseFragment subclass.
 * The request runs on the IO scheduler and is delivered on the main thread, so showSupplierMine
 * and the failure toast run on the UI thread.
 */
package com.elrolor.cjp.supplier.mine.presenter2;

import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.view.BaseFragment;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.supplier.mine.bean.SupplierMineBean;
import com.elrolor.cjp.supplier.mine.callback.SupplierMineListener;
import com.elrolor.cjp.utils.ToastUtil;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SupplierMineFragmentPresenter {

    private SupplierMineListener view;
    private BaseFragment fragment;
    private long lastRequestTime = 0L;

    public SupplierMineFragmentPresenter(SupplierMineListener view) {
        this.view = view;
        fragment = (BaseFragment)this.view;
    }

    /**
     * A non-success status toasts the server message, and a transport error only prints its stack
     * trace. The view receives no call in either failure case, so it must not wait for one.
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
                            view.showSupplierMine(bean.data);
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

}
