/*
 * Loads the user's favorite goods and favorite stores one page at a time for a callback that is
 * also a BaseFragment. Each load runs the request on an IO thread, delivers on the main thread,
 * and on SUCCESS passes the caller's type back untouched with the total count and page items.
 * Other statuses show result.message as a toast. Thrown errors are sorted into two codes for the
 * view: 1 for a ConnectException or ApiException, 0 for anything else.
 */
package com.elrolor.cjp.purchases.mine.presenter2;

import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.exception.ApiException;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.view.BaseFragment;
import com.elrolor.cjp.purchases.mine.bean.FavoritesGoodsBean;
import com.elrolor.cjp.purchases.mine.bean.FavoritesStoreInfo;
import com.elrolor.cjp.purchases.mine.callback.GoodsListCallback;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.utils.ToastUtil;
import rx.functions.Action1;

import java.net.ConnectException;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FavoritesPresenter{

    private GoodsListCallback view;
    private BaseFragment fragment;

    /**
     * The cast means a callback that is not a BaseFragment fails here with ClassCastException,
     * before any request is made.
     */
    public FavoritesPresenter(GoodsListCallback v){
        this.view = v;
        fragment = (BaseFragment)v;
    }

    /**
     * 读取收藏商品列表
     * @param pageIndex 页码
     * @param type load type, handed back to the view
     */
    public void loadFavoriteGoods(int pageIndex, final int type){
        // The first argument is fixed and differs from the one in loadFavoriteStores; only
        // pageIndex comes from the caller.
        ApiClient.getService(ApiService.class)
                .listGoodsFavorite(6,pageIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<FavoritesGoodsBean>>() {
                    @Override
                    public void call(CJPResult<FavoritesGoodsBean> result) {

                        // On status 1, data must be non-null. Its totalResult and pdList go to the
                        // view together with the load type.
                        if (result.status==CJPResult.SUCCESS){
                            view.showGoods(true,type,result.data.totalResult,result.data.pdList);
                        }else {
                            ToastUtil.show(result.message.toString());
                        }
                    }
                },new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // For example, a refused connection raises ConnectException and gives 1,
                        // while an IllegalStateException or any other type gives 0.
                        if (throwable instanceof ConnectException || throwable instanceof ApiException)
                            view.showGoodsError(1);
                        else view.showGoodsError(0);
                    }
                });
    }

    /**
     * 读取收藏店铺列表
     * @param pageIndex 页码
     * @param type load type, handed back to the view
     */
    public void loadFavoriteStores(int pageIndex, final int type){
        // Mirrors loadFavoriteGoods with a different endpoint and result type; success reaches
        // showShopHomes.
        ApiClient.getService(ApiService.class)
                .listShopFavorite(8,pageIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<FavoritesStoreInfo>>() {
                    @Override
                    public void call(CJPResult<FavoritesStoreInfo> result) {

                        if (result.status==CJPResult.SUCCESS){
                            view.showShopHomes(true,type,result.data.totalResult,result.data.pdList);
                        }else {
                            ToastUtil.show(result.message.toString());
                        }
                    }
                },new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Store failures go through showGoodsError with the same codes as the
                        // goods load, so this call alone does not tell the view which load failed.
                        if (throwable instanceof ConnectException || throwable instanceof ApiException)
                            view.showGoodsError(1);
                        else view.showGoodsError(0);
                    }
                });
    }


}
