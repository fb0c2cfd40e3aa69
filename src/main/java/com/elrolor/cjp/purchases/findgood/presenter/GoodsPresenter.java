/*
 * Routes goods list loading for a HotGoodsView to a GoodsSearchLoader built with a fixed type. It
 * picks refresh or load-more from a numeric code, or runs a shop-scoped in-stock refresh.
 */
package com.elrolor.cjp.purchases.findgood.presenter;

import com.elrolor.cjp.common.base.ErrorPresenter;
import com.elrolor.cjp.purchases.findgood.entity.GoodsSearchParam;
import com.elrolor.cjp.purchases.findgood.loader.GoodsSearchLoader;
import com.elrolor.cjp.purchases.findgood.view.HotGoodsView;

public class GoodsPresenter extends ErrorPresenter {

    private HotGoodsView view;
    private GoodsSearchLoader model;

    public GoodsPresenter(HotGoodsView view, int type){
        this.view  = view;
        model = new GoodsSearchLoader(type);
    }

    /**
     * Codes other than 1 and 2 fall through the switch and do nothing, with no error shown. This
     * code is separate from the loader type given to the constructor.
     */
    public void loadGoodsByType(int type, GoodsSearchParam param) {
        if(model != null && view != null){
            // 1: refresh, 2: load more
            switch (type){
                case 1:
                    model.refresh(param, view);
                    break;
                case 2:
                    model.loadMore(param, view);
                    break;
            }
        }else {
            showError("应用程序内部错误：GoodsPresenter.loadData");
        }
    }


    public void loadGoodsByParam(GoodsSearchParam param, long shopId) {
        if (model != null && view != null) {
            // The shop id is passed alongside the search parameters, so the same loader serves
            // both general and shop-limited refreshes.
            model.refreshHasStockByShop(param, shopId, view);
        } else {
            showError("应用程序内部错误：GoodsPresenter.loadData");
        }
    }
}
