/*
 * Connects a SampleReportView to a SampleReportModel that the presenter creates itself, and
 * forwards report submissions to that model together with the view. If either reference is null,
 * it reports an internal error through ErrorPresenter's showError instead of calling the model.
 */
package com.elrolor.cjp.purchases.sample.presenter;

import com.elrolor.cjp.common.base.ErrorPresenter;
import com.elrolor.cjp.common.photovideo.bean.UploadFileBean;
import com.elrolor.cjp.purchases.sample.model.SampleReportModel;
import com.elrolor.cjp.purchases.sample.view2.SampleReportView;

import java.util.ArrayList;

public class SampleReportPresenter extends ErrorPresenter {

    private SampleReportView view;
    private SampleReportModel model;

    public SampleReportPresenter(SampleReportView v) {
        view = v;
        model = new SampleReportModel();
    }


    public void submitSampleReport(long id, String experience, ArrayList<UploadFileBean> files) {
        if (model != null && view != null) {
            model.submitSampleReport(id, experience, files, view);
        } else {
            showError("应用程序内部错误：SampleReportPresenter.submitSampleReport");
        }
    }
}
