/*
 * Loads the store list from listShopBySupply and switches the active store. A successful switch
 * saves the new store's authority through UserSessionManager with the activity as context. It then
 * tells the view the new id, stores the isReal_ flag in UserPrefs, and logs out of YunXin and logs
 * in again. Both requests run on an IO thread and deliver on the main thread. Thrown errors go to
 * ErrorSubscriber listeners with empty bodies.
 */
package com.elrolor.cjp.purchases.mine.presenter2;

import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.base.ErrorListener;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.manager.ErrorSubscriber;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.common.view.BaseActivity;
import com.elrolor.cjp.live.manager.YunXinUserInfoManager;
import com.elrolor.cjp.main.UserSessionManager;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.purchases.market.bean.StoreBean;
import com.elrolor.cjp.purchases.mine.callback.StoreListCallback;
import com.elrolor.cjp.utils.ToastUtil;
import rx.functions.Action1;

import java.util.List;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class StorePresenter {

    private StoreListCallback view;
    private BaseActivity activity;

    /**
     * The callback must be a BaseActivity, since switchStore uses it as the context for
     * saveAuthority.
     */
    public StorePresenter(StoreListCallback v) {
        view = v;
        activity = (BaseActivity)v;
    }

    public void loadStores() {
        ApiClient.getService(ApiService.class)
                .listShopBySupply()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<List<StoreBean>>>() {
                    @Override
                    public void call(CJPResult<List<StoreBean>> result) {
                        // A non-success status neither toasts nor calls the view, unlike
                        // switchStore below.
                        if (result.status == CJPResult.SUCCESS) {
                            // showStores carries either a list or an id. Here the id is null,
                            // while switchStore passes null stores with the new id.
                            view.showStores(result.data,null);
                        }
                    }
                },new ErrorSubscriber(new ErrorListener() {
                    @Override
                    public void cjpError(int status) {

                    }
                }));
    }

    public void switchStore(long id){
        ApiClient.getService(ApiService.class)
                .switchShop(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<StoreBean>>() {
                    @Override
                    public void call(CJPResult<StoreBean> result) {
                        if (result.status==CJPResult.SUCCESS){
                            // Saved before showStores runs, so the session already holds the new
                            // authority when the view is called.
                            UserSessionManager.getInstance().saveAuthority(activity,result.data.getAuthority_());
                            view.showStores(null,result.data.getId_());
                            UserPrefs.getInstance().setReal(result.data.isReal_());
                            // The YunXin logout is issued before getYunXinInfoLogin, so the old
                            // session is ended before the new login starts.
                            YunXinUserInfoManager.create().logoutYunXin();
                            YunXinUserInfoManager.create().getYunXinInfoLogin(true,false,null);
                        }else {
                            ToastUtil.show(result.message);
                        }
                    }
                },new ErrorSubscriber(new ErrorListener() {
            @Override
            public void cjpError(int status) {

            }
        }));
    }
}
