/*
 * Forwards shop goods list loading for a ShopAllGoodsView to a ShopGoodsLoader. It picks refresh
 * or load-more from a numeric code and passes the shop id and category id through.
 */
package com.elrolor.cjp.purchases.findgood.presenter;

import com.elrolor.cjp.common.base.ErrorPresenter;
import com.elrolor.cjp.purchases.findgood.loader.ShopGoodsLoader;
import com.elrolor.cjp.purchases.findgood.view.ShopAllGoodsView;

public class ShopAllGoodsPresenter extends ErrorPresenter {

    private ShopAllGoodsView view;
    private ShopGoodsLoader model;

    public ShopAllGoodsPresenter(ShopAllGoodsView view){
        this.view = view;
        // The loader is created without arguments, so the shop and category come with each call
        // and are not fixed per presenter.
        model = new ShopGoodsLoader();
    }

    /**
     * Type values other than 1 and 2 are ignored with no error. typeId reaches the loader as
     * given.
     */
    public void loadShopGoods(int type, long shopId, String typeId) {
        if(model != null && view != null){
            // 1: refresh, 2: load more
            switch (type){
                case 1:
                    model.refresh(shopId, typeId, view);
                    break;
                case 2:
                    model.loadMore(shopId, typeId, view);
                    break;
            }
        }else {
            showError("应用程序内部错误：ShopAllGoodsPresenter.loadData");
        }
    }
}
