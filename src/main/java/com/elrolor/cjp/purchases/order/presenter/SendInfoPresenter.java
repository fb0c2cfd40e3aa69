/*
 * Loads the shipping information for one send id and hands it to the listener on the main thread.
 * The listener must also be a BaseActivity, since the constructor casts it to one.
 */
package com.elrolor.cjp.purchases.order.presenter;

import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.base.ErrorListener;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.manager.ErrorSubscriber;
import com.elrolor.cjp.common.view.BaseActivity;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.purchases.mine.bean.sendinfoBean;
import com.elrolor.cjp.purchases.order.contract.SendInfoListener;
import com.elrolor.cjp.utils.LogUtils;
import com.elrolor.cjp.utils.ToastUtil;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SendInfoPresenter {
    public BaseActivity activity;
    public SendInfoListener view;

    public SendInfoPresenter(SendInfoListener view) {
        this.view = view;
        // The cast throws ClassCastException if the listener is not a BaseActivity subclass, so
        // only activities can construct this presenter.
        this.activity = (BaseActivity) view;
    }

    public void getSendInfo(long sendId) {
        ApiClient.getService(ApiService.class)
                .listSnedInfoBySned(sendId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                onResult((CJPResult) o);
            }

            public void onResult(CJPResult<sendinfoBean> result) {
                if (result.status == CJPResult.SUCCESS) {
                    view.onSendInfoLoaded(result.data);
                } else {
                    ToastUtil.show(result.message);
                }
            }
        }, new ErrorSubscriber(new ErrorListener() {
            // Transport failures are only logged with their code, and the listener is not told. A
            // failure status is toasted instead.
            public void cjpError(int error) {
                LogUtils.logDebug("Error", error + "");
            }
        }));
    }
}
