/*
 * Loads the withdrawal home data once per call and passes it to the view. The request runs on an
 * io scheduler and the result comes back on the Android main thread. A success goes to
 * showWithdraw, and any other status shows the server message as a toast.
 */
package com.elrolor.cjp.supplier.withdraw.presenter;

import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.manager.ErrorSubscriber;
import com.elrolor.cjp.common.view.BaseActivity;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.supplier.withdraw.bean.WithdrawBean;
import com.elrolor.cjp.supplier.withdraw.callback.WithdrawView;
import com.elrolor.cjp.utils.ToastUtil;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class WithdrawPresenter {
    private WithdrawView view;
    private BaseActivity activity;

    /**
     * The view must also be a BaseActivity, or the cast throws ClassCastException.
     */
    public WithdrawPresenter(WithdrawView view) {
        this.view = view;
        this.activity = (BaseActivity) view;
    }

    public void loadWithdraw() {
        ApiService service = ApiClient.getService(ApiService.class);

        service.getCashApplyHomeInfo().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object result) {
                        handleWithdraw((CJPResult<WithdrawBean>) result);
                    }

                    public void handleWithdraw(CJPResult<WithdrawBean> result) {
                        if (result.status == CJPResult.SUCCESS) {
                            view.showWithdraw(result.data);
                        } else {
                            // Calls toString on message, so a null message throws
                            // NullPointerException instead of showing a toast.
                            ToastUtil.show(result.message.toString());
                        }
                    }
                }, new ErrorSubscriber(view));
    }
}
