/*
 * Forwards paged list loads and share-info loads for one subject id to an OriginalGoodsRequest,
 * passing the OriginalGoodsShareView so each result goes straight to the view; nothing is cached
 * here.
 */
package com.elrolor.cjp.purchases.homepage.presenter2;

import com.elrolor.cjp.common.base.ErrorPresenter;
import com.elrolor.cjp.purchases.homepage.interfaces.OriginalGoodsShareView;
import com.elrolor.cjp.purchases.homepage.presenter.OriginalGoodsRequest;

public class OriginalGoodsPresenter extends ErrorPresenter {

    private OriginalGoodsShareView view;
    private OriginalGoodsRequest model;

    public OriginalGoodsPresenter(OriginalGoodsShareView view) {
        this.view = view;
        model = new OriginalGoodsRequest();
    }

    /**
     * loadType 1 refreshes and 2 loads the next page for the same subjectId; other values are
     * ignored without an error.
     */
    public void loadOriginalGoods(long subjectId, int loadType) {
        if (model != null && view != null) {
            switch (loadType) {
                case 1:
                    model.refresh(subjectId,view);
                    break;
                case 2:
                    model.loadMore(subjectId,view);
                    break;
            }
        } else {
            // model is always set in the constructor, so this means the view given was null.
            showError("应用程序内部错误：OriginalGoodsPresenter.loadData");
        }
    }

    public void loadShareInfo(long subjectId) {
        if (model != null && view != null) {
            model.loadShareInfo(subjectId,view);
        } else {
            showError("应用程序内部错误：OriginalGoodsPresenter.getShare");
        }
    }
}
