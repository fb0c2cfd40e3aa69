/*
 * Presenter for the live-room detail screen. Each public method sends one ApiService request for a
 * live id, runs it on the IO scheduler, and handles the answer on the Android main thread through
 * the ILiveDetailView held as mView. A SUCCESS status passes data or a true flag to the view, and
 * any other status passes false with null data. Stream errors go to an ErrorSubscriber built
 * around the same view. The requests share no state, so they can be called in any order and may
 * overlap.
 */
package com.elrolor.cjp.live.manager;

import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.manager.BasePresenter;
import com.elrolor.cjp.common.manager.ErrorSubscriber;
import com.elrolor.cjp.live.bean.LiveShareBean;
import com.elrolor.cjp.live.interfaces.ILiveDetailView;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.purchases.homepage.entity.LiveBean;
import com.elrolor.cjp.utils.ToastUtil;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class LiveDetailPresenter extends BasePresenter<ILiveDetailView> {

    public LiveDetailPresenter(ILiveDetailView view) {
        // The view goes to BasePresenter, and the callbacks below report through the inherited
        // mView.
        super(view);
    }

    /**
     * 设置直播间提醒
     */
    public void setLiveTip(long liveId) {
        // subscribeOn puts the network call on the IO scheduler and observeOn moves the handling
        // to the main thread, so the view and toast calls below run only on the main thread.
        ApiClient.getService(ApiService.class)
                .setLiveTip(liveId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        // The raw Action1 receives a plain Object, so the emitted value is cast to
                        // CJPResult before it is handled.
                        handleSetTipResult((CJPResult<LiveBean>) o);
                    }

                    public void handleSetTipResult(CJPResult<LiveBean> result) {
                        if (result.status == CJPResult.SUCCESS) {
                            // The first onSetTip argument tells whether the call succeeded, and
                            // the second is true for a set; for example, a rejected set reports
                            // (false, true).
                            mView.onSetTip(true, true);
                            ToastUtil.show("设置成功");
                        } else {
                            mView.onSetTip(false, true);
                            ToastUtil.show("设置失败");
                        }
                    }
                }, new ErrorSubscriber(mView));
    }

    /**
     * 取消直播间提醒
     */
    public void cancelLiveTip(long liveId) {
        ApiClient.getService(ApiService.class)
                .cancelLiveTip(liveId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleCancelTipResult((CJPResult<LiveBean>) o);
                    }

                    public void handleCancelTipResult(CJPResult<LiveBean> result) {
                        if (result.status == CJPResult.SUCCESS) {
                            // This is the same view callback as setLiveTip, but the second
                            // argument is false to mark a cancel, so a successful cancel reports
                            // (true, false).
                            mView.onSetTip(true, false);
                            ToastUtil.show("取消成功");
                        } else {
                            mView.onSetTip(false, false);
                            ToastUtil.show("取消失败");
                        }
                    }
                }, new ErrorSubscriber(mView));
    }

    /**
     * 获取直播间详情
     */
    public void getLiveDetail(long liveId) {
        ApiClient.getService(ApiService.class)
                .getLiveById(liveId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleLiveDetailResult((CJPResult<LiveBean>) o);
                    }

                    public void handleLiveDetailResult(CJPResult<LiveBean> result) {
                        if (result.status == CJPResult.SUCCESS) {
                            // Only a SUCCESS status forwards the LiveBean payload, and any other
                            // status sends null, so onLiveDetail has to accept null data.
                            mView.onLiveDetail(true, result.data);
                        } else {
                            mView.onLiveDetail(false, null);
                        }
                    }
                }, new ErrorSubscriber(mView));
    }

    /**
     * 获取直播分享信息
     */
    public void getLiveShare(long liveId) {
        // Alongside the live id the request always sends the fixed "J" argument, and its result
        // carries a LiveShareBean rather than a LiveBean.
        ApiClient.getService(ApiService.class)
                .createLiveShare(liveId, "J")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleLiveShareResult((CJPResult<LiveShareBean>) o);
                    }

                    public void handleLiveShareResult(CJPResult<LiveShareBean> result) {
                        if (result.status == CJPResult.SUCCESS) {
                            mView.onLiveShare(true, result.data);
                        } else {
                            // As in getLiveDetail, a non-SUCCESS status reaches the view as false
                            // with null share data.
                            mView.onLiveShare(false, null);
                        }
                    }
                }, new ErrorSubscriber(mView));
    }
}
