/*
 * Loads the shop's home info cache-first: the locally stored ShopInfoBean is shown at once, then
 * the server copy is fetched, and on success it replaces the cache and is shown again. It also
 * requests share data for a given base id. mMDBManager and mApi come from BaseModel. When mApi is
 * null the view is told the load failed but still gets whatever was cached. Network work runs on
 * the io scheduler and results arrive on the Android main thread, so ShopView callbacks run on the
 * UI thread.
 */
package com.elrolor.cjp.supplier.shop.model;

import com.elrolor.cjp.common.base.BaseModel;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.manager.ErrorSubscriber;
import com.elrolor.cjp.supplier.shop.entity.ShopInfoBean;
import com.elrolor.cjp.supplier.shop.entity.ShopShareBean;
import com.elrolor.cjp.supplier.shop.listener.ShopView;

import java.util.List;
import rx.android.schedulers.AndroidSchedulers;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ShopInfoPresenter extends BaseModel {
    /**
     * Last known shop info, set from the local database or from a successful fetch. It is null
     * until one of those finds a record.
     */
    private ShopInfoBean shopInfo;

    /**
     * Reads every stored ShopInfoBean and keeps the first. A null or empty list leaves shopInfo as
     * it was.
     */
    private void loadCachedShopInfo() {
        List<ShopInfoBean> list = (List<ShopInfoBean>) mMDBManager.findAll(ShopInfoBean.class);
        if (list != null && list.size() > 0) {
            shopInfo = list.get(0);
        }
    }

    /**
     * Replaces the whole ShopInfoBean table with at most one row. Clearing the field first means a
     * success response with null data leaves both the table and shopInfo empty.
     */
    private void cacheShopInfo(ShopInfoBean shopInfo) {
        this.shopInfo = null;
        mMDBManager.deleteTable(ShopInfoBean.class);
        if (shopInfo != null) {
            mMDBManager.save(shopInfo);
            this.shopInfo = shopInfo;
        }
    }

    public void loadShopInfo(final ShopView view) {
        loadCachedShopInfo();
        // The cached value is shown with true before the request starts, so the view can receive
        // showShopInfo twice: once from the cache and once from the server.
        view.showShopInfo(true, shopInfo);
        if (mApi != null) {
            mApi.getHomeInfo()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1() {
                        @Override
                        public void call(Object o) {
                            handleResult((CJPResult) o);
                        }

                        public void handleResult(CJPResult<ShopInfoBean> result) {
                            if (result.status == CJPResult.SUCCESS) {
                                cacheShopInfo(result.data);
                                view.showShopInfo(true, shopInfo);
                            } else {
                                // On a non-success status the previous cached value goes to the
                                // view with false, so the view can keep showing the older data.
                                view.showShopInfo(false, shopInfo);
                            }
                        }
                    }, new ErrorSubscriber(view));
        } else {
            view.showShopInfo(false, shopInfo);
        }
    }

    public void loadShopShare(long baseId, final ShopView view) {
        if (mApi != null) {
            mApi.createShopShare(baseId, "G")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1() {
                        @Override
                        public void call(Object o) {
                            handleResult((CJPResult) o);
                        }

                        public void handleResult(CJPResult<ShopShareBean> result) {
                            if (result.status == CJPResult.SUCCESS) {
                                view.showShopShare(true, result.data);
                            } else {
                                view.showShopShare(false, (ShopShareBean) null);
                            }
                        }
                    }, new ErrorSubscriber(view));
        } else {
            view.showShopShare(false, (ShopShareBean) null);
        }

    }
}
