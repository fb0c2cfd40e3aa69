/*
 * Fetches the list of a shop's managers and hands it to an AdminView. The request runs on the io
 * scheduler and the result arrives on the main thread. Only a success status reaches showAdmins,
 * and stream errors go to an ErrorSubscriber built with the view.
 */
package com.elrolor.cjp.supplier.shop.presenter;

import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.manager.ErrorSubscriber;
import com.elrolor.cjp.common.view.BaseActivity;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.supplier.shop.entity.AdminBean;
import com.elrolor.cjp.supplier.shop.listener.AdminView;

import java.util.List;
import rx.android.schedulers.AndroidSchedulers;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AdminPresenter {
    private AdminView view;
    private BaseActivity activity;

    public AdminPresenter(AdminView view){
        this.view = view;
        // The cast means the AdminView passed in must also be a BaseActivity, or construction
        // throws ClassCastException.
        this.activity = (BaseActivity) view;
    }

    public void loadAdmins(long shopid){
        ApiClient.getService(ApiService.class).getShopManagerList(shopid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleResult((CJPResult) o);
                    }

                    public void handleResult(final CJPResult<List<AdminBean>> result) {
                        // A non-success status is dropped without telling the view.
                        if (result.status == CJPResult.SUCCESS) {
                            view.showAdmins(result.data);
                        }
                    }
                }, new ErrorSubscriber(view));
    }
}
