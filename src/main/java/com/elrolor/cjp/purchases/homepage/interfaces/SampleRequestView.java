package com.elrolor.cjp.purchases.homepage.interfaces;

import com.elrolor.cjp.common.base.ErrorListener;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.purchases.homepage.entity.SampleRequestBean;

public interface SampleRequestView extends ErrorListener{
    /**
     * The shop favourite result has its own callback that carries only the flag and a message.
     */
    void onSampleRequestResult(boolean result, String msg, CJPResult<SampleRequestBean> bean);

    void onShopFavoriteResult(boolean result, String msg);
}
