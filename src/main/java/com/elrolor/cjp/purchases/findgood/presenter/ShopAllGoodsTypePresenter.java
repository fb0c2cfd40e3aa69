/*
 * Asks a ShopGoodsTypeLoader to refresh one shop's goods types into a ShopGoodsTypeView, or shows
 * an internal error when the view is null. The shop id comes with each call, so one presenter can
 * serve several shops.
 */
package com.elrolor.cjp.purchases.findgood.presenter;

import com.elrolor.cjp.common.base.ErrorPresenter;
import com.elrolor.cjp.purchases.findgood.loader.ShopGoodsTypeLoader;
import com.elrolor.cjp.purchases.findgood.view.ShopGoodsTypeView;

public class ShopAllGoodsTypePresenter extends ErrorPresenter {

    private ShopGoodsTypeView view;
    private ShopGoodsTypeLoader model;

    public ShopAllGoodsTypePresenter(ShopGoodsTypeView view){
        this.view = view;
        model = new ShopGoodsTypeLoader();
    }

    public void loadShopGoodsType(long shopId) {
        if(model != null && view != null){
            model.refresh(shopId, view);
        }else {
            showError("应用程序内部错误：ShopAllGoodsTypePresenter.loadData");
        }
    }
}
