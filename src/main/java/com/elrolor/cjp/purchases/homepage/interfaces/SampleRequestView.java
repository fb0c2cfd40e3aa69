package com.elrolor.cjp.purchases.homepage.interfaces;

import com.elrolor.cjp.common.base.ErrorListener;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.purchases.homepage.entity.SampleRequestBean;

public interface SampleRequestView extends ErrorListener{
    /**
     * Failures have their own callback that carries only the flag and a message.
     */
    void onSampleRequestResult(boolean result, String msg, CJPResult<SampleRequestBean> bean);

    void onSampleRequestError(boolean result, String msg);
}
