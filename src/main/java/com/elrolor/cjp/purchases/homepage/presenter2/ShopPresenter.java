/*
 * Forwards shop-favorite and sample-request actions to one ShopFavoriteRequest together with the
 * SampleRequestView, which receives each outcome from that request object.
 */
package com.elrolor.cjp.purchases.homepage.presenter2;

import com.elrolor.cjp.common.base.ErrorPresenter;
import com.elrolor.cjp.purchases.homepage.interfaces.SampleRequestView;
import com.elrolor.cjp.purchases.homepage.presenter.ShopFavoriteRequest;

public class ShopPresenter extends ErrorPresenter {

    private SampleRequestView view;
    private ShopFavoriteRequest model;

    public ShopPresenter(SampleRequestView view) {
        this.view = view;
        model = new ShopFavoriteRequest();
    }

    /**
     * shopId is passed on without any check; only a null view leads to showError.
     */
    public void addShopFavorite(long shopId) {
        if (model != null && view != null) {
            model.addFavorite(shopId,view);
        } else {
            showError("应用程序内部错误：ShopPresenter.addShopFav");
        }
    }

    /**
     * Goes through the same ShopFavoriteRequest as addShopFavorite and reports to the same view.
     */
    public void submitSampleRequest(long sampleId) {
        if (model != null && view != null) {
            model.submitSampleRequest(sampleId,view);
        } else {
            showError("应用程序内部错误：ShopPresenter.delShopFav");
        }
    }
}
