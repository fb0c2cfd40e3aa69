package com.elrolor.cjp.purchases.market.filter;

import com.elrolor.cjp.purchases.findgood.view.KeySearchView;

/**
 * Keeps the given KeySearchView; showMessage and reload have empty bodies.
 */
public class SearchPresenter {

    private KeySearchView goodsCallback;

    public SearchPresenter(KeySearchView goodsCallback) {
        this.goodsCallback = goodsCallback;
    }

    public void showMessage(String message) {

    }

    public void reload() {

    }
}
