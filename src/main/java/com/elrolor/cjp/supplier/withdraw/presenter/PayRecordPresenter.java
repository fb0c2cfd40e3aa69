/*
 * Loads one page of pay records, sent with a pay-way string, and hands it to the view. The request
 * runs on an io scheduler and the result arrives on the Android main thread; errors go to an
 * ErrorSubscriber built on the view.
 */
package com.elrolor.cjp.supplier.withdraw.presenter;

import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.manager.ErrorSubscriber;
import com.elrolor.cjp.common.view.BaseActivity;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.supplier.withdraw.bean.PayRecordData;
import com.elrolor.cjp.supplier.withdraw.callback.PayRecordView;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PayRecordPresenter {
    private PayRecordView view;
    private BaseActivity activity;
    /**
     * The view must also be a BaseActivity; otherwise the cast throws ClassCastException.
     */
    public PayRecordPresenter(PayRecordView view) {
        this.view = view;
        this.activity = (BaseActivity) view;
    }

    /**
     * payWay goes into the request after 16 and page, and mode only goes back to the view. A
     * status other than 1 is ignored and the view is not told.
     */
    public void loadPayRecords(int page, final int mode, String payWay) {
        ApiService service = ApiClient.getService(ApiService.class);

        // The page size is fixed at 16, and payWay is passed through unchecked, null included.
        service.listPayLog(16, page, payWay).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object result) {
                        handlePayRecords((CJPResult<PayRecordData>) result);
                    }

                    public void handlePayRecords(CJPResult<PayRecordData> result) {
                        if (result.status == CJPResult.SUCCESS) {
                            // A success with null data throws NullPointerException here; total is
                            // widened from int to long.
                            view.showPayRecords(true,mode,result.data.totalResult,result.data.pdList);
                        }
                    }
                }, new ErrorSubscriber(view));

    }
}
