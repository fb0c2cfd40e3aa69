/*
 * Screen callbacks for sample activities. One call carries the result flag, a total count and the
 * activity list, and a second call carries a share result with its ShareBean.
 */
package com.elrolor.cjp.purchases.homepage.interfaces;

import com.elrolor.cjp.common.base.ErrorListener;
import com.elrolor.cjp.common.entity.ShareBean;
import com.elrolor.cjp.purchases.homepage.entity.SampleActivityBean;

import java.util.List;

public interface SampleActivityView extends ErrorListener {
    void showSampleActivities(boolean result, long count, List<SampleActivityBean> sampleActivityBeanList);

    void showShareResult(boolean result, ShareBean bean);
}
