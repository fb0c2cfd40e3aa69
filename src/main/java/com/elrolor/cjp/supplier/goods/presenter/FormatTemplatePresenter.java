/*
 * Creates, updates and lists format templates for the current store and reports the outcomes to a
 * FormatTemplateView. Save and update both build a fresh FormatTemplateBean from the view's
 * selected template, add the store id from UserPrefs, and send it as JSON made by the shared Gson.
 * Each request runs on the io scheduler and its CJPResult is handled on the Android main thread. A
 * non-success status shows the server message as a toast, and stream errors go to an
 * ErrorSubscriber built on the view.
 */
package com.elrolor.cjp.supplier.goods.presenter;

import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.manager.ErrorSubscriber;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.supplier.goods.bean.FormatTemplateBean;
import com.elrolor.cjp.supplier.goods.view.FormatTemplateView;
import com.elrolor.cjp.utils.ToastUtil;
import com.google.gson.Gson;

import java.util.List;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class FormatTemplatePresenter {

    private FormatTemplateView view;
    /**
     * Obtained once in the constructor and reused by every request, so the presenter needs no
     * setup call before use.
     */
    private ApiService api;
    private Gson gson;

    public FormatTemplatePresenter(FormatTemplateView view) {
        this.view = view;
        api = ApiClient.getService(ApiService.class);
        gson = new Gson();
    }


    /**
     * Sends the selected template's two properties and two format lists under the new name,
     * without its id, so the request carries no id. view.getSelectedTemplate() must not return
     * null, or the first getter throws NullPointerException before any request is made.
     */
    public void saveAsTemplate(final String name) {
        FormatTemplateBean bean = view.getSelectedTemplate();

        FormatTemplateBean templateBean = new FormatTemplateBean();
        templateBean.setName_(name);
        templateBean.setProperty1_(bean.getProperty1_());
        templateBean.setProperty2_(bean.getProperty2_());
        templateBean.setFormatList1(bean.getFormatList1());
        templateBean.setFormatList2(bean.getFormatList2());
        // The shop comes from UserPrefs when the call is made, not from the selected bean, so a
        // template copied from another shop is saved under the current store.
        templateBean.setShop_(UserPrefs.getInstance().getStoreId());

        api.addFormatTemplate(gson.toJson(templateBean))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {

                        // Action1 is raw, so the value arrives as Object and this cast relies on
                        // addFormatTemplate emitting a CJPResult; any other type throws
                        // ClassCastException here.
                        handleResult((CJPResult<FormatTemplateBean>) o);

                    }

                    public void handleResult(CJPResult<FormatTemplateBean> result) {

                        if (result.status == CJPResult.SUCCESS) {

                            // On success the server's bean replaces the view's selection, and the
                            // toast appends the requested name, e.g. "成功生成模板" + "A".
                            view.setSelectedTemplate(result.data);
                            ToastUtil.show("成功生成模板" + name);
                        } else {

                            ToastUtil.show(result.message);
                        }

                    }
                }, new ErrorSubscriber(view));

    }


    /**
     * Unlike saveAsTemplate, this copies the selected template's id, so the request targets an
     * existing template. A successful reply changes nothing in the view; only a non-success status
     * produces feedback.
     */
    public void updateTemplate(final String name) {

        FormatTemplateBean bean = view.getSelectedTemplate();

        FormatTemplateBean templateBean = new FormatTemplateBean();
        templateBean.setName_(name);
        templateBean.setId_(bean.getId_());
        templateBean.setProperty1_(bean.getProperty1_());
        templateBean.setProperty2_(bean.getProperty2_());
        templateBean.setFormatList1(bean.getFormatList1());
        templateBean.setFormatList2(bean.getFormatList2());
        templateBean.setShop_(UserPrefs.getInstance().getStoreId());

        api.modifyFormatTemplate(gson.toJson(templateBean))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {

                        handleResult((CJPResult<FormatTemplateBean>) o);
                    }

                    public void handleResult(CJPResult<FormatTemplateBean> result) {

                        if (result.status != CJPResult.SUCCESS) {

                            ToastUtil.show(result.message);
                        }

                    }
                }, new ErrorSubscriber(view));

    }

    public void loadTemplates(long goodsId) {

        // 0 means no goods filter
        Long goods = goodsId == 0 ? null : goodsId;
        // A store id of 0 is treated as not logged in: a toast is shown and no request is sent.
        if (UserPrefs.getInstance().getStoreId() == 0) {
            ToastUtil.show("获取失败，请登录后重试");
        } else {

            // For example, loadTemplates(0) sends the store id with goods null, while
            // loadTemplates(42) sends 42.
            api.getTemplateList(UserPrefs.getInstance().getStoreId(), goods)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1() {
                        @Override
                        public void call(Object o) {

                            handleResult((CJPResult<List<FormatTemplateBean>>) o);
                        }

                        public void handleResult(CJPResult<List<FormatTemplateBean>> result) {

                            if (result.status == CJPResult.SUCCESS) {

                                view.showTemplates(result.data);
                            } else {

                                ToastUtil.show(result.message);
                            }

                        }
                    }, new ErrorSubscriber(view));
        }

    }

}
