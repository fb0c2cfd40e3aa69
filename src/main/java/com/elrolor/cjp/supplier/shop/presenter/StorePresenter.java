/*
 * Submits a shop's business license details and loads a shop's stored details for a StoreView.
 * Both requests run on the io scheduler and report on the main thread. Success goes to the view, a
 * non-success status becomes a toast, and stream errors go to an ErrorSubscriber built with the
 * view.
 */
package com.elrolor.cjp.supplier.shop.presenter;

import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.manager.ErrorSubscriber;
import com.elrolor.cjp.common.view.BaseActivity;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.purchases.market.bean.StoreBean;
import com.elrolor.cjp.supplier.shop.listener.StoreView;
import com.elrolor.cjp.utils.ToastUtil;
import rx.android.schedulers.AndroidSchedulers;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class StorePresenter {
    private StoreView view;
    private BaseActivity activity;

    public StorePresenter(StoreView view) {
        this.view = view;
        // The cast means the StoreView must also be a BaseActivity, or construction throws
        // ClassCastException.
        this.activity = (BaseActivity) view;
    }

    /**
     * Submits the license data. On success the view gets onLicenseSubmitted, and the returned StoreBean is
     * not passed on.
     */
    public void submitLicense(long shopId, String name, String licenseUrl, String legalPositiveUrl, String legalNegativeUrl) {
        ApiClient.getService(ApiService.class).submitShopLicense(shopId, name, licenseUrl, legalPositiveUrl, legalNegativeUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleResult((CJPResult) o);
                    }

                    public void handleResult(final CJPResult<StoreBean> result) {
                        if (result.status == CJPResult.SUCCESS) {
                            view.onLicenseSubmitted();
                        } else {
                            // result.message is passed to ToastUtil.show as is, without the
                            // toString call the other presenters make.
                            ToastUtil.show(result.message);
                        }
                    }
                }, new ErrorSubscriber(view));
    }

    public void loadStore(long shopId) {
        // This is the same getShopById request as ShopRegisterPresenter.loadStoreInfo, with the
        // result sent to showStore instead.
        ApiClient.getService(ApiService.class).getShopById(shopId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleResult((CJPResult) o);
                    }

                    public void handleResult(final CJPResult<StoreBean> result) {
                        if (result.status == CJPResult.SUCCESS) {
                            view.showStore(result.data);
                        } else {
                            ToastUtil.show("获取店铺信息失败");
                        }
                    }
                }, new ErrorSubscriber(view));
    }


}
