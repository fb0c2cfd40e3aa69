/*
 * Turns a numeric load type into a call on a HomePageRequest, which is handed the HomePageView and
 * reports to it itself; the presenter holds no data of its own.
 */
package com.elrolor.cjp.purchases.homepage.presenter2;

import com.elrolor.cjp.common.base.ErrorPresenter;
import com.elrolor.cjp.purchases.homepage.interfaces.HomePageView;
import com.elrolor.cjp.purchases.homepage.presenter.HomePageRequest;

public class HomePresenter extends ErrorPresenter {

    private HomePageView view;
    private HomePageRequest model;

    public HomePresenter(HomePageView view) {
        this.view = view;
        model = new HomePageRequest();
    }

    /**
     * loadType 1 refreshes, 2 loads more and 3 loads cached data; any other value does nothing and
     * shows no error.
     */
    public void loadData(int loadType) {
        if (model != null && view != null) {
            switch (loadType) {
                case 1:
                    model.refresh(view);
                    break;
                case 2:
                    model.loadMore(view);
                    break;
                case 3:
                    model.loadCachedData(view);
                    break;
            }
        } else {
            // The constructor always sets model, so this branch is reached only when a null view
            // was passed in.
            showError("应用程序内部错误：HomePresenter.loadData");
        }
    }
}
