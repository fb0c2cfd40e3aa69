/*
 * Presenter that fetches one page of replay entries through LiveApi.listReplayBySupply, runs the
 * request on the IO scheduler and reports on the main thread to the ILiveReplayListView. A SUCCESS
 * result hands its GetLiveListResult to getMyLiveSuccess. Any other status hands code 0 and the
 * server message to getMyLiveFail, and stream errors go to an ErrorSubscriber.
 */
package com.elrolor.cjp.live.manager;

import com.elrolor.cjp.common.base.LiveApi;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.manager.BasePresenter;
import com.elrolor.cjp.common.manager.ErrorSubscriber;
import com.elrolor.cjp.live.bean.GetLiveListResult;
import com.elrolor.cjp.live.interfaces.ILiveReplayListView;
import com.elrolor.cjp.network.ApiClient;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class LiveReplayListPresenter extends BasePresenter<ILiveReplayListView> {

    public LiveReplayListPresenter(ILiveReplayListView view) {
        super(view);
    }

    public void getAnchorLiveReplayList(long anchorId, int page) {
        // The first request argument is fixed at 20 and page is passed through unchanged.
        ApiClient.getService(LiveApi.class)
                .listReplayBySupply(20, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleReplayListResult((CJPResult<GetLiveListResult>) o);
                    }

                    // The cast in call assumes the emitted value is a CJPResult wrapping
                    // GetLiveListResult.
                    public void handleReplayListResult(CJPResult<GetLiveListResult> result) {
                        if (result.status == CJPResult.SUCCESS) {
                            mView.getMyLiveSuccess(result.data);
                        } else {
                            mView.getMyLiveFail(0, result.message);
                        }
                    }
                }, new ErrorSubscriber(mView));
    }
}
