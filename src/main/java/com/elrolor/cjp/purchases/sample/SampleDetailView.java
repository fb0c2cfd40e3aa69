/*
 * Callbacks SampleDetailPresenter calls on the main thread after each request; failure arrives as
 * a false flag, a null bean or an error message.
 */
package com.elrolor.cjp.purchases.sample;

import com.elrolor.cjp.common.base.BaseView;
import com.elrolor.cjp.common.entity.ShareBean;
import com.elrolor.cjp.purchases.sample.bean.SampleDetailBean;

public interface SampleDetailView extends BaseView {

    void onShareLoaded(ShareBean result);

    void onSampleDetailLoaded(boolean success, SampleDetailBean sample);

    void onReminderResult(boolean success, String errorMsg);

    void onFavoriteResult(boolean success, boolean isFavoriate);

}
