/*
 * Serves the sample-goods screen in two ways: list paging is delegated to a SampleCenterRequest
 * that reports to the SampleActivityView on its own, while share data is fetched here through
 * ApiService with RxJava and handed to the same view.
 */
package com.elrolor.cjp.purchases.homepage.presenter2;

import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.base.ErrorPresenter;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.entity.ShareBean;
import com.elrolor.cjp.common.manager.ErrorSubscriber;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.purchases.homepage.interfaces.SampleActivityView;
import com.elrolor.cjp.purchases.homepage.presenter.SampleCenterRequest;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SampleGoodsCenterPresenter extends ErrorPresenter {

    private SampleActivityView view;
    private SampleCenterRequest model;

    public SampleGoodsCenterPresenter(SampleActivityView view) {
        this.view = view;
        model = new SampleCenterRequest();
    }

    /**
     * curTab is passed through unchanged; loadType 1 refreshes and 2 loads more, and any other
     * value does nothing.
     */
    public void loadSampleGoods(int curTab, int loadType) {
        if (model != null && view != null) {
            switch (loadType) {
                case 1:
                    model.refresh(curTab, view);
                    break;
                case 2:
                    model.loadMore(curTab, view);
                    break;
            }
        } else {
            showError("应用程序内部错误：SampleGoodsCenterPresenter.loadData");
        }
    }

    /**
     * The request runs on the RxJava IO scheduler and its result is observed on the Android main
     * thread, so the view callback can update the UI directly.
     */
    public void loadShareInfo() {
        ApiClient.getService(ApiService.class)
                .createSampleListShare()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<ShareBean>>() {
                    @Override
                    public void call(CJPResult<ShareBean> result) {

                        // Any status other than SUCCESS is reported as false with null share data,
                        // whatever result.data held; transport errors go to the ErrorSubscriber
                        // built with the view instead.
                        if (result.status == CJPResult.SUCCESS) {
                            view.showShareResult(true, result.data);
                        } else {
                            view.showShareResult(false, null);
                        }
                    }
                }, new ErrorSubscriber(view));
    }
}
