package com.elrolor.cjp.purchases.homepage.presenter2;

import com.elrolor.cjp.common.base.ErrorPresenter;
import com.elrolor.cjp.purchases.homepage.presenter.NearbyRequest;

public class GoodsImageSharePresenter extends ErrorPresenter {

    private NearbyRequest model;

    public GoodsImageSharePresenter() {
        model = new NearbyRequest();
    }

    /**
     * Passes everything to NearbyRequest.requestLocation unchanged; lng and lat are boxed Doubles,
     * so null values reach it as given.
     */
    public void addImgShare(long goodsId, int shopCate, Double lng, Double lat) {
        if (model != null) {
            model.requestLocation(goodsId, shopCate, lng, lat);
        } else {
            showError("应用程序内部错误：GoodsImageSharePresenter.addImgShare");
        }
    }
}
