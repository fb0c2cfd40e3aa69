/*
 * Hands data loading for a FlagPriceView to a GoodsFilterPresenter loader built with the
 * constructor's type, or shows an internal error when the view is null. The type is fixed at
 * construction, so a different filter type needs a new presenter.
 */
package com.elrolor.cjp.purchases.findgood.presenter;

import com.elrolor.cjp.common.base.ErrorPresenter;
import com.elrolor.cjp.purchases.findgood.loader.GoodsFilterPresenter;
import com.elrolor.cjp.purchases.findgood.view.FlagPriceView;

public class GoodsFlagPresenter extends ErrorPresenter {

    private FlagPriceView view;
    private GoodsFilterPresenter model;

    public GoodsFlagPresenter(FlagPriceView view, int type){
        this.view = view;
        model = new GoodsFilterPresenter(type);
    }

    public void loadData() {
        if(model != null && view != null){
            model.loadData(view);
        }else {
            showError("应用程序内部错误：GoodsFlagPresenter.loadData");
        }
    }
}
