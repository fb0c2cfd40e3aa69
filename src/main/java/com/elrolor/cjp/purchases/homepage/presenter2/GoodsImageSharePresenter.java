package com.elrolor.cjp.purchases.homepage.presenter2;

import com.elrolor.cjp.common.base.ErrorPresenter;
import com.elrolor.cjp.purchases.homepage.presenter.NearbyRequest;

public class GoodsImageSharePresenter extends ErrorPresenter {

    private NearbyRequest model;

    public GoodsImageSharePresenter() {
        model = new NearbyRequest();
    }

    /**
     * Passes everything to NearbyRequest.addImgShare unchanged; price and newPrice are boxed Doubles,
     * so null values reach it as given.
     */
    public void addImgShare(long goodsId, int status, Double price, Double newPrice) {
        if (model != null) {
            model.addImgShare(goodsId, status, price, newPrice);
        } else {
            showError("应用程序内部错误：GoodsImageSharePresenter.addImgShare");
        }
    }
}
