package com.elrolor.cjp.purchases.market.filter;

import com.elrolor.cjp.purchases.findgood.view.KeySearchView;

/**
 * Keeps the given KeySearchView; searchKeyWords and reload have empty bodies.
 */
public class SearchPresenter {

    private KeySearchView goodsCallback;

    public SearchPresenter(KeySearchView goodsCallback) {
        this.goodsCallback = goodsCallback;
    }

    public void searchKeyWords(String keyWords) {

    }

    public void reload() {

    }
}
