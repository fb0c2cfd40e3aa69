/*
 * Loads one page of withdrawal applications and hands it to the view. The request runs on an io
 * scheduler, the result is delivered on the Android main thread, and failures go to an
 * ErrorSubscriber built on the same view.
 */
package com.elrolor.cjp.supplier.withdraw.presenter;

import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.manager.ErrorSubscriber;
import com.elrolor.cjp.common.view.BaseActivity;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.supplier.withdraw.bean.ApplicationRecordBean;
import com.elrolor.cjp.supplier.withdraw.callback.ApplicationRecordView;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ApplicationRecordPresenter {
    private ApplicationRecordView view;
    private BaseActivity activity;
    /**
     * The view must also be a BaseActivity; any other implementation throws ClassCastException
     * here.
     */
    public ApplicationRecordPresenter(ApplicationRecordView view) {
        this.view = view;
        this.activity = (BaseActivity) view;
    }

    /**
     * mode is never sent to the server; it is only handed back to the view. A status other
     * than 1 is dropped without telling the view.
     */
    public void loadApplicationRecords(int page,final int mode) {
        ApiService service = ApiClient.getService(ApiService.class);

        // The page size is fixed at 16, and page is sent unchanged.
        service.listCashApply(16, page).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object result) {
                        // Action1 is raw, so the item arrives as Object and is cast here without a
                        // check.
                        handleApplicationRecords((CJPResult<ApplicationRecordBean>) result);
                    }

                    public void handleApplicationRecords(CJPResult<ApplicationRecordBean> result) {
                        if (result.status == CJPResult.SUCCESS) {
                            // This assumes data is present on success; a null data throws
                            // NullPointerException here.
                            view.showApplicationRecords(true,mode,result.data.totalResult,result.data.pdList);
                        }
                    }
                }, new ErrorSubscriber(view));

    }
}
