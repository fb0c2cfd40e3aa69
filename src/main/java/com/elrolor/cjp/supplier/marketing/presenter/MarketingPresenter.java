/*
 * Forwards banner requests from a BannerView to a MarketingModel it creates itself. When the view
 * is missing, it calls showError with a text naming getBanners. Banner results go from the model
 * to the view directly.
 */
package com.elrolor.cjp.supplier.marketing.presenter;

import com.elrolor.cjp.common.base.ErrorPresenter;
import com.elrolor.cjp.supplier.marketing.model.MarketingModel;
import com.elrolor.cjp.supplier.marketing.interfaces.BannerView;

public class MarketingPresenter extends ErrorPresenter {

    private BannerView view;

    private MarketingModel model;

    public MarketingPresenter(BannerView view){
        this.view = view;
        model = new MarketingModel();
    }

    public void getBanners(){
        if (model != null && view != null) {
            model.getBanners(view);
        }else {
            showError("应用程序内部错误：MarketingPresenter.getBanners");
        }
    }
}
