/*
 * Fetches pages of the hot goods view log for a callback that is also a BaseActivity. Results go
 * back through showHotGoods along with the caller's type. Both methods call listGoodsViewLog with
 * 16 as the first argument and differ only in whether the page is fixed or given. Only a SUCCESS
 * status reaches the view; other statuses are dropped without a toast. Thrown errors go to an
 * ErrorSubscriber whose listener body is empty.
 */
package com.elrolor.cjp.purchases.mine.presenter2;

import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.base.ErrorListener;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.manager.ErrorSubscriber;
import com.elrolor.cjp.common.view.BaseActivity;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.purchases.findgood.entity.HotGoodsPageData;
import com.elrolor.cjp.purchases.mine.callback.HotGoodsCallback;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class HotGoodsPresenter {

    private HotGoodsCallback view;
    private BaseActivity activity;

    /**
     * The cast means the callback must be a BaseActivity, or construction throws
     * ClassCastException.
     */
    public HotGoodsPresenter(HotGoodsCallback v) {
        view = v;
        activity = (BaseActivity) v;
    }

    /**
     * 读取热门销售列表
     *
     * @param type load type, handed back to the view
     */
    public void loadHotGoods(final int type) {
        // Always asks for page 1 with 16 items. type is only handed back to the view; other
        // pages go through loadHotGoodsPage.
        ApiClient.getService(ApiService.class)
                .listGoodsViewLog(16, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<HotGoodsPageData>>() {
                    @Override
                    public void call(CJPResult<HotGoodsPageData> result) {

                        // A non-success status returns without calling the view, so this presenter
                        // gives the view no call at all in that case.
                        if (result.status == CJPResult.SUCCESS) {
                            view.showHotGoods(true, type, result.data.totalResult, result.data.pdList);
                        }
                    }
                }, new ErrorSubscriber(new ErrorListener() {
                    // cjpError ignores its status, so the view hears nothing from this presenter
                    // about thrown errors.
                    @Override
                    public void cjpError(int status) {
                    }
                }));
    }

    /**
     * 读取指定页码的热门销售列表
     */
    public void loadHotGoodsPage(final int type, int pageIndex) {
        // Same as loadHotGoods except that pageIndex is sent as given; loadHotGoods behaves like
        // this method with pageIndex 1.
        ApiClient.getService(ApiService.class)
                .listGoodsViewLog(16, pageIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<HotGoodsPageData>>() {
                    @Override
                    public void call(CJPResult<HotGoodsPageData> result) {
                        if (result.status == CJPResult.SUCCESS) {
                            view.showHotGoods(true, type, result.data.totalResult, result.data.pdList);
                        }
                    }
                }, new ErrorSubscriber(new ErrorListener() {
                    @Override
                    public void cjpError(int status) {
                    }
                }));
    }
}
