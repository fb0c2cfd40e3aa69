/*
 * Passes buyer verification work to an AuditPresenter and hands it the callback view. Each public
 * method first checks that both the model and the view are present. If either is null, it reports
 * an internal error string through showError from ErrorPresenter instead of calling the model.
 */
package com.elrolor.cjp.purchases.mine.presenter2;

import com.elrolor.cjp.common.base.ErrorPresenter;
import com.elrolor.cjp.common.photovideo.bean.UploadFileBean;
import com.elrolor.cjp.purchases.mine.bean.AuditInfoBean;
import com.elrolor.cjp.purchases.mine.callback.AuditInfoCallback;
import com.elrolor.cjp.purchases.mine.presenter.AuditPresenter;

import java.util.List;

/**
 * 认证的Presenter
 */
public class AuthenticationPresenter extends ErrorPresenter {

    private AuditInfoCallback view;
    private AuditPresenter model;

    public AuthenticationPresenter(AuditInfoCallback v) {
        this.view = v;
        // model is created here and never reassigned, so after construction only a null v can make
        // the guards fail.
        model = new AuditPresenter();
    }

    /**
     * 获取认证的需要的信息
     */
    public void checkBuyerQuality() {
        if (model != null && view != null) {
            model.loadAuditInfo(view);
        } else {
            showError("应用程序内部错误：AuthenticationPresenter.checkBuyerQuality");
        }
    }

    /**
     * 认证。
     *
     * @param isSave   true only saves the form, false submits it
     * @param infoBean 认证的信息
     * @param imgPath  认证的图片
     */
    public void submitAuthentication(boolean isSave, AuditInfoBean infoBean, List<UploadFileBean> imgPath) {
        if (model != null && view != null) {
            // isSave, infoBean and imgPath go to uploadAndSubmit unchanged, together with the
            // view.
            model.uploadAndSubmit(isSave, infoBean, imgPath, view);
        } else {
            showError("应用程序内部错误：AuthenticationPresenter.checkBuyerQuality");
        }
    }
}
