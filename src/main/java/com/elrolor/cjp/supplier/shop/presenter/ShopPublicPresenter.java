/*
 * Sets whether a store is public with one updateShop call and tells a ShopRefreshView when the
 * change succeeds. Network errors go to an ErrorSubscriber wrapping the same view.
 */
package com.elrolor.cjp.supplier.shop.presenter;

import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.manager.ErrorSubscriber;
import com.elrolor.cjp.common.view.BaseActivity;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.purchases.market.bean.StoreBean;
import com.elrolor.cjp.supplier.shop.listener.ShopRefreshView;
import com.elrolor.cjp.utils.ToastUtil;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ShopPublicPresenter {

    private ShopRefreshView view;
    private BaseActivity activity;

    public ShopPublicPresenter(ShopRefreshView view){
        this.view = view;
        // The ShopRefreshView given to the constructor must also be a BaseActivity, or this cast
        // throws ClassCastException.
        activity = (BaseActivity) view;
    }

    public void setPublic(long shopId,boolean check){

        ApiService service = ApiClient.getService(ApiService.class);

        // check goes in argument slot 22, paired with the name "is_public_" in slot 24; every
        // other setting slot is null.
        service.updateShop(shopId,null,null,null,null,null,null,null,null,null,null,null,null,null,null,
                null,null,null,null,null,null,check,null,"is_public_",null,null)

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<StoreBean>>(){
                    @Override
                    public void call(CJPResult<StoreBean> o){
                        CJPResult<StoreBean> result = o;
                        if(result.status == CJPResult.SUCCESS ){
                            // onComplete comes before the toast and only on a success status.
                            view.onComplete();
                            ToastUtil.show(result.message.toString());
                        }else{
                            // On failure onComplete is not called, so the view is not refreshed.
                            ToastUtil.show(result.message.toString());
                        }
                    }
                },new ErrorSubscriber(view));
    }

}
