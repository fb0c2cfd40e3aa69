package com.elrolor.cjp.purchases.mine.callback;

import com.elrolor.cjp.common.base.ErrorListener;
import com.elrolor.cjp.purchases.homepage.entity.SampleRequestBean;

import java.util.List;

/**
 * Paged like GoodsListCallback: int type, long total, errors by type.
 */
public interface SampleRequestCallback extends ErrorListener {

    void showSampleRequests(boolean success, int type, long total, List<SampleRequestBean> items);

    void showSampleError(int type);

}
