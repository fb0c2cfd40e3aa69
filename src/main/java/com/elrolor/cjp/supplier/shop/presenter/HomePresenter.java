/*
 * Forwards the home screen's shop info and share requests to a ShopInfoPresenter it creates,
 * passing the same ShopView so results go straight to the view. If either the view or the helper
 * is null, it calls showError from ErrorPresenter with a message naming the method instead.
 */
package com.elrolor.cjp.supplier.shop.presenter;

import com.elrolor.cjp.common.base.ErrorPresenter;
import com.elrolor.cjp.supplier.shop.model.ShopInfoPresenter;
import com.elrolor.cjp.supplier.shop.listener.ShopView;

public class HomePresenter extends ErrorPresenter {
    private ShopView view;
    private ShopInfoPresenter shopInfoPresenter;

    public HomePresenter(ShopView view){
        this.view = view;
        shopInfoPresenter = new ShopInfoPresenter();
    }

    public void loadData(){
        if (shopInfoPresenter != null && view != null){
            shopInfoPresenter.loadShopInfo(view);
        }else {
            showError("应用程序内部错误：HomePresenter.loadData");
        }
    }

    public void getShopShare(long baseId){
        if (shopInfoPresenter != null && view != null){
            shopInfoPresenter.loadShopShare(baseId, view);
        }else {
            showError("应用程序内部错误：HomePresenter.getShopShare");
        }
    }
}
