/*
 * Loads, adds and deletes the current store's goods classifies and keeps a GoodsClassifyView in
 * step with the server. Each method gets an ApiService from ApiClient, runs the request on the io
 * scheduler and handles the CJPResult on the Android main thread. A success updates the view;
 * otherwise the server message is shown as a toast. Stream errors go to an ErrorSubscriber built
 * on the view. The view is the only state held, so the methods can be called in any order.
 */
package com.elrolor.cjp.supplier.goods.presenter;

import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.manager.ErrorSubscriber;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.supplier.goods.bean.GoodsClassifyBean;
import com.elrolor.cjp.supplier.goods.view.GoodsClassifyView;
import com.elrolor.cjp.utils.ToastUtil;

import java.util.List;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class GoodsClassifyPresenter {

    private GoodsClassifyView view;

    public GoodsClassifyPresenter(GoodsClassifyView view) {
        this.view = view;
    }


    /**
     * The store id from UserPrefs is sent as is, with no login check, so a store id of 0 still
     * makes a request.
     */
    public void loadClassifies() {
        ApiClient.getService(ApiService.class).getGoodsClassifyList(UserPrefs.getInstance().getStoreId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {

                        handleResult((CJPResult<List<GoodsClassifyBean>>) o);
                    }

                    public void handleResult(CJPResult<List<GoodsClassifyBean>> result) {

                        // A success with null data takes the else branch and toasts result.message
                        // instead of updating the view.
                        if (result.status == CJPResult.SUCCESS && result.data != null) {

                            // the first entry is not shown
                            result.data.remove(0);

                            // The list is changed in place before it is handed over: a reply of
                            // [a, b, c] shows [b, c].
                            view.showClassifies(result.data);

                        } else {

                            ToastUtil.show(result.message);
                        }
                    }
                }, new ErrorSubscriber(view));
    }


    /**
     * The request sends null as its first argument, then the store id and the name. The bean the
     * server returns is handed to view.addClassify, so the view only changes after the server
     * accepts the name.
     */
    public void addClassify(String name){

        ApiService api = ApiClient.getService(ApiService.class);

        api.addGoodsClassify(null, UserPrefs.getInstance().getStoreId(), name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {

                        handleResult((CJPResult<GoodsClassifyBean>) o);
                    }

                    public void handleResult(CJPResult<GoodsClassifyBean> result) {

                        if (result.status == CJPResult.SUCCESS) {

                            view.addClassify(result.data);
                        }
                        else {

                            ToastUtil.show(result.message);
                        }
                    }
                }, new ErrorSubscriber(view));
    }

    /**
     * Only classifyId goes to the server. position is captured for the callback, so the view
     * removes that row only after the server confirms the delete.
     */
    public void removeClassify(long classifyId, final int position) {

        ApiService api = ApiClient.getService(ApiService.class);

        api.deleteGoodsClassify(classifyId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {

                        handleResult((CJPResult<Object>) o);
                    }

                    public void handleResult(CJPResult<Object> result) {

                        if (result.status == CJPResult.SUCCESS) {

                            view.removeClassify(position);
                        } else {

                            ToastUtil.show(result.message);
                        }

                    }
                }, new ErrorSubscriber(view));
    }

}
