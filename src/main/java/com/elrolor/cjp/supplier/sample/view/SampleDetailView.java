/*
 * Callbacks for the sample detail screen: one loaded page of detail with the total applicant
 * count, and the result of submitting chosen applicants.
 */
package com.elrolor.cjp.supplier.sample.view;

import com.elrolor.cjp.common.base.BaseView;
import com.elrolor.cjp.supplier.sample.bean.SampleDetailBeanS;

public interface SampleDetailView extends BaseView{
    void onSelectFinished(boolean success, String msg);

    void onDetailLoaded(boolean success, int applyNum, SampleDetailBeanS sampleDetailBean);

}
