/*
 * Connects keyword search to a KeywordSearchLoader. Refresh and load-more pass the keywords and a
 * view to the loader, while saving a keyword needs only the loader.
 */
package com.elrolor.cjp.purchases.findgood.presenter;

import com.elrolor.cjp.common.base.ErrorPresenter;
import com.elrolor.cjp.purchases.findgood.loader.KeywordSearchLoader;
import com.elrolor.cjp.purchases.findgood.view.KeySearchView;

public class GoodsSearchKeyWordsPresenter extends ErrorPresenter {

    private KeySearchView view;
    private KeywordSearchLoader model;

    public GoodsSearchKeyWordsPresenter(KeySearchView view){
        this.view = view;
        model = new KeywordSearchLoader();
    }

    /**
     * Makes no loader call. It only shows an error when the model or the view is null.
     */
    public void loadGoodsKeyWords() {
        if(model == null || view == null){
            showError("应用程序内部错误：GoodsSearchKeyWordsPresenter.loadGoodsKeyWordsData");
        }
    }

    /**
     * The null check applies to the view argument, not the view field, and the loader receives
     * that argument. The caller therefore chooses which view gets the results.
     */
    public void loadGoodsData(String keywords, KeySearchView view) {
        if(model != null && view != null){
            model.refresh(keywords, view);
        }else {
            showError("应用程序内部错误：GoodsSearchKeyWordsPresenter.loadGoodsData");
        }
    }

    public void loadMoreGoodsData(String keywords, KeySearchView view) {
        if(model != null && view != null){
            model.loadMore(keywords, view);
        }else {
            showError("应用程序内部错误：GoodsSearchKeyWordsPresenter.loadMoreGoodsData");
        }
    }

    /**
     * Checks only the model, so a null view does not block saving a keyword.
     */
    public void saveLocalKeyWords(String keywords) {
        if(model != null ){
            model.saveSearchKey(keywords);
        }else {
            showError("应用程序内部错误：GoodsSearchKeyWordsPresenter.saveLocalKeyWords");
        }
    }
}
