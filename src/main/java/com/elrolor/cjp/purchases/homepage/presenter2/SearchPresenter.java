/*
 * Routes search-screen actions to a HomePagePresenter held as model, passing the SearchResultView
 * so every result is delivered straight to the view. Each public method picks one of two
 * operations by an int code and keeps no state between calls. Goods and shops are split the same
 * way across history loading, history clearing and paged searches, and an unknown code is ignored
 * silently.
 */
package com.elrolor.cjp.purchases.homepage.presenter2;

import com.elrolor.cjp.common.base.ErrorPresenter;
import com.elrolor.cjp.purchases.findgood.entity.GoodsSearchParam;
import com.elrolor.cjp.purchases.homepage.entity.ShopSearchParam;
import com.elrolor.cjp.purchases.homepage.interfaces.SearchResultView;
import com.elrolor.cjp.purchases.homepage.presenter.HomePagePresenter;

public class SearchPresenter extends ErrorPresenter {

    private SearchResultView view;
    private HomePagePresenter model;

    public SearchPresenter(SearchResultView view) {
        this.view = view;
        model = new HomePagePresenter();
    }

    /**
     * delType 1 clears goods search history and 2 clears shop search history; other values do
     * nothing.
     */
    public void deleteSearchRecord(int delType) {
        if (model != null && view != null) {
            switch (delType) {
                case 1:
                    model.clearGoodsSearchHistory(view);
                    break;
                case 2:
                    model.clearShopSearchHistory(view);
                    break;
            }
        } else {
            showError("应用程序内部错误：SearchPresenter.delSearchRecord");
        }
    }

    /**
     * loadType 1 starts the keyword search afresh and 2 fetches the next page for the keyword
     * given; the keyword is passed on as is, with no check for null or empty.
     */
    public void searchGoodsByKeyword(int loadType, String keyword) {
        if (model != null && view != null) {
            switch (loadType) {
                case 1:
                    model.refreshGoodsByKeyword(keyword,view);
                    break;
                case 2:
                    model.loadMoreGoodsByKeyword(keyword,view);
                    break;
            }
        } else {
            showError("应用程序内部错误：SearchPresenter.getGoodsSearchWithKeyWords");
        }
    }

    /**
     * Uses the same code mapping as deleteSearchRecord: 1 loads goods history and 2 loads shop
     * history.
     */
    public void loadSearchRecord(int recordType) {
        if (model != null && view != null) {
            switch (recordType) {
                case 1:
                    model.loadGoodsSearchHistory(view);
                    break;
                case 2:
                    model.loadShopSearchHistory(view);
                    break;
            }
        } else {
            showError("应用程序内部错误：SearchPresenter.getSearchRecord");
        }
    }

    /**
     * loadType 1 refreshes and 2 loads more, each with the GoodsSearchParam passed through
     * unchanged; other values do nothing.
     */
    public void loadGoodsData(int loadType, GoodsSearchParam param) {
        if (model != null && view != null) {
            switch (loadType) {
                case 1:
                    model.refreshGoodsByParam(param,view);
                    break;
                case 2:
                    model.loadMoreGoodsByParam(param,view);
                    break;
            }
        } else {
            showError("应用程序内部错误：SearchPresenter.loadGoodsData");
        }
    }

    /**
     * Same 1 and 2 mapping as loadGoodsData, here driven by a ShopSearchParam and applied to shop
     * results.
     */
    public void loadShopsData(int loadType, ShopSearchParam param) {
        if (model != null && view != null) {
            switch (loadType) {
                case 1:
                    model.refreshShops(param,view);
                    break;
                case 2:
                    model.loadMoreShops(param,view);
                    break;
            }
        } else {
            showError("应用程序内部错误：SearchPresenter.loadShopsData");
        }
    }
}
