/*
 * Thin presenter that hands version checking to its own VersionChecker and passes the view
 * through, so the checker reports to the view directly.
 */
package com.elrolor.cjp.main.login;

import com.elrolor.cjp.common.base.ErrorPresenter;
import com.elrolor.cjp.main.callback.VersionCallback;
import com.elrolor.cjp.main.helper.VersionChecker;

public class CheckUpdatePresenter extends ErrorPresenter{

    private VersionChecker model;
    private VersionCallback view;

    public CheckUpdatePresenter(VersionCallback view) {
        this.view = view;
        this.model = new VersionChecker();
    }

    public void checkAppVersion(){
        // The constructor always sets model, so the error branch runs only when a null view was
        // passed in.
        if(model != null && view != null)
            model.checkVersion(view);
        else
            showError("应用程序内部错误：CheckUpdatePresenter.checkAppVersion");
    }
}
