/*
 * Forwards list loading and report requests from a SampleApplyView to a SampleModel it creates
 * itself, passing the view so the model reports back to it directly. Each method first checks
 * model and view for null and, if either is missing, shows an internal-error message.
 */
package com.elrolor.cjp.supplier.sample.presenter;

import com.elrolor.cjp.common.base.ErrorPresenter;
import com.elrolor.cjp.supplier.sample.model.SampleModel;
import com.elrolor.cjp.supplier.sample.view.SampleApplyView;

public class SamplePresenter extends ErrorPresenter {
    private SampleModel model;
    private SampleApplyView view;


    public SamplePresenter(SampleApplyView iBaseView) {
        view = iBaseView;
        model = new SampleModel();
    }

    public void loadData(int status, long activityId, int loadType) {
        if (null != model && null != view) {
            // 1: 刷新, 2: 加载更多
            switch (loadType) {
                case 1:
                    model.refresh( status, activityId, view);
                    break;
                case 2:
                    model.loadMore( status, activityId, view);
                    break;
            }

        } else {
            showError("应用程序内部错误：SamplePresenter.loadData");
        }
    }

    /**
     * The id goes to loadSampleReport, which calls getSampleReportByBuyer, while
     * getSupplySampleReport goes to loadApplyDetail.
     */
    public void getSampleReportById( long activityId) {
        if (null != model && null != view) {
            model.loadSampleReport( activityId, view);
        } else {
            showError("应用程序内部错误：SamplePresenter.getSampleReportById");
        }
    }

    public void getSupplySampleReport( long id) {
        if (null != model && null != view) {
            model.loadApplyDetail( id, view);
        } else {
            showError("应用程序内部错误：SamplePresenter.getSampleReportById");
        }
    }




}
