package com.elrolor.cjp.supplier.sample.view;

import com.elrolor.cjp.common.base.ErrorListener;
import com.elrolor.cjp.supplier.sample.bean.SampleActivityHeadBean;
import com.elrolor.cjp.supplier.sample.bean.SampleApplyBean;

import java.util.List;

/**
 * Receives the applicant list with its header, total count and type, and each loaded report.
 */
public interface SampleApplyView extends ErrorListener{

    void onApplyListLoaded(boolean success, SampleActivityHeadBean headBean, long count, List<SampleApplyBean> data, int type);

    void onReportLoaded(boolean success, SampleApplyBean bean);
}
