/*
 * Loads two paged lists of live broadcasts for the buyer side: one list of live, preview and
 * replay rooms, and one list of preview rooms only. Each list is kept in its own fields, with the
 * last page loaded and the server total. Refresh calls ask for page 1, and "more" calls ask for
 * the page after the last one loaded. Every load, success or failure, hands the whole list built
 * so far to the ILiveListView. Setting or cancelling a start reminder changes the matching loaded
 * beans in place and then sends the same list to the view again as a successful load.
 */
package com.elrolor.cjp.live.model;

import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.manager.ErrorSubscriber;
import com.elrolor.cjp.live.bean.LiveShareBean;
import com.elrolor.cjp.live.bean.LivingLivePageData;
import com.elrolor.cjp.live.bean.PreLivePageData;
import com.elrolor.cjp.live.interfaces.ILiveListView;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.purchases.homepage.entity.LiveBean;
import com.elrolor.cjp.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 买家的直播列表（直播中、预告、回放）和直播预告列表。每次加载都把已加载的全部条目交给 view，
 * view 直接 setDatas，所以下一页是追加到同一个列表里。
 */
public class LiveListModel {

    /**
     * Page size sent as the first argument of both list requests, so each page brings at most 10
     * rows.
     */
    private static final int SHOW_COUNT = 10;

    /**
     * All rows of the live list loaded so far, page 1 first and later pages appended in order.
     */
    private List<LiveBean> mLiveList = new ArrayList<>();
    /**
     * Last page of the live list loaded successfully, 0 before any load; getMoreLiveList requests
     * one past it.
     */
    private int mLivePage = 0;
    /**
     * Row count the server reported on the last successful live page; the view gets it with every
     * callback, also on failure.
     */
    private long mLiveTotal;
    /**
     * Kept from the last successful live page so that onTipChanged can send the image and URL
     * again without a new request.
     */
    private String mPactImg;
    private String mPactUrl;

    /**
     * Pre-live counterparts of the three live-list fields above; the pact image and URL of this
     * list are not stored.
     */
    private List<LiveBean> mPreLiveList = new ArrayList<>();
    private int mPreLivePage = 0;
    private long mPreLiveTotal;

    public void getReflashLiveList(ILiveListView view) {
        loadLiveList(view, 1);
    }

    /**
     * After pages 1 and 2 have loaded, this requests page 3; a failed load leaves mLivePage alone,
     * so calling again retries the same page.
     */
    public void getMoreLiveList(ILiveListView view) {
        loadLiveList(view, mLivePage + 1);
    }

    public void getReflashPreLiveList(ILiveListView view) {
        loadPreLiveList(view, 1);
    }

    public void getMorePreLiveList(ILiveListView view) {
        loadPreLiveList(view, mPreLivePage + 1);
    }

    /**
     * Requests one page on the io scheduler and handles the reply on the main thread, where the
     * list fields are read and written.
     */
    private void loadLiveList(final ILiveListView view, final int page) {
        ApiClient.getService(ApiService.class)
                .listLiveByBuyer(SHOW_COUNT, page, null, null, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<LivingLivePageData>>() {
                    @Override
                    public void call(CJPResult<LivingLivePageData> result) {
                        // A reply counts as a success only when the status is SUCCESS and data is
                        // present; anything else goes to the failure branch.
                        if (result.status == CJPResult.SUCCESS && result.data != null) {
                            LivingLivePageData data = result.data;
                            // Page 1 starts a new list object instead of clearing the old one, so
                            // a list handed to the view earlier is not emptied by this call.
                            if (page == 1) {
                                mLiveList = new ArrayList<>();
                            }
                            // A null pdList adds no rows, but the page still counts as loaded and
                            // mLivePage advances.
                            if (data.pdList != null) {
                                mLiveList.addAll(data.pdList);
                            }
                            // The page number is recorded only here, after success, which keeps a
                            // failed page available for a retry.
                            mLivePage = page;
                            mLiveTotal = data.totalResult;
                            mPactImg = data.pact_img_;
                            mPactUrl = data.pact_url_;
                            view.onLiveDataLoaded(true, mLiveTotal, mLiveList, mPactImg, mPactUrl);
                        } else {
                            // On failure the view gets the unchanged list and total, and the
                            // server message goes in the argument that holds the pact image on
                            // success.
                            view.onLiveDataLoaded(false, mLiveTotal, mLiveList, result.message, null);
                        }
                    }
                }, new ErrorSubscriber<Throwable>(view) {
                    @Override
                    public void call(Throwable t) {
                        super.call(t);
                        // After the ErrorSubscriber's own handling, the view gets a failed load
                        // with the current list and no message.
                        view.onLiveDataLoaded(false, mLiveTotal, mLiveList, null, null);
                    }
                });
    }

    /**
     * Same paging rules as loadLiveList, applied to the pre-live fields.
     */
    private void loadPreLiveList(final ILiveListView view, final int page) {
        // status 1：直播预告
        ApiClient.getService(ApiService.class)
                .listLive(SHOW_COUNT, page, "1", null, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<PreLivePageData>>() {
                    @Override
                    public void call(CJPResult<PreLivePageData> result) {
                        if (result.status == CJPResult.SUCCESS && result.data != null) {
                            PreLivePageData data = result.data;
                            if (page == 1) {
                                mPreLiveList = new ArrayList<>();
                            }
                            if (data.pdList != null) {
                                mPreLiveList.addAll(data.pdList);
                            }
                            mPreLivePage = page;
                            mPreLiveTotal = data.totalResult;
                            // The pact image and URL of this reply are passed straight to the view
                            // and not kept, so a later onTipChanged sends null for them.
                            view.onPreLiveDataLoaded(true, mPreLiveTotal, mPreLiveList, data.pact_img_, data.pact_url_);
                        } else {
                            // On failure, same layout as the live-list failure: the old list and
                            // total, and the server message in the pact-image argument.
                            view.onPreLiveDataLoaded(false, mPreLiveTotal, mPreLiveList, result.message, null);
                        }
                    }
                }, new ErrorSubscriber<Throwable>(view) {
                    @Override
                    public void call(Throwable t) {
                        // a network error is a failed load too: the view offers to load again
                        super.call(t);
                        view.onPreLiveDataLoaded(false, mPreLiveTotal, mPreLiveList, null, null);
                    }
                });
    }

    /**
     * 设置开播提醒
     *
     * @param position  条目位置（调用方都传 0，条目按 liveId 查找）
     * @param isPreLive true 时更新预告列表，false 时更新直播列表，成功后把更新后的列表重新交给 view
     */
    public void setLiveTip(final ILiveListView view, final long liveId, int position, final boolean isPreLive) {
        // The position argument is not used; the row to change is found by liveId in onTipChanged.
        ApiClient.getService(ApiService.class)
                .setLiveTip(liveId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<LiveBean>>() {
                    @Override
                    public void call(CJPResult<LiveBean> result) {
                        if (result.status == CJPResult.SUCCESS) {
                            ToastUtil.show("设置成功");
                            // The loaded bean is changed only after the server confirms. A failed
                            // status only shows a toast, and a thrown error goes only to
                            // ErrorSubscriber, so the list is not sent again in either case.
                            onTipChanged(view, liveId, true, isPreLive);
                        } else {
                            ToastUtil.show("设置失败");
                        }
                    }
                }, new ErrorSubscriber(view));
    }

    /**
     * 取消开播提醒，参数同 {@link #setLiveTip}
     */
    public void cancelLiveTip(final ILiveListView view, final long liveId, int position, final boolean isPreLive) {
        ApiClient.getService(ApiService.class)
                .cancelLiveTip(liveId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<LiveBean>>() {
                    @Override
                    public void call(CJPResult<LiveBean> result) {
                        if (result.status == CJPResult.SUCCESS) {
                            ToastUtil.show("取消成功");
                            // Mirrors setLiveTip with the flag cleared.
                            onTipChanged(view, liveId, false, isPreLive);
                        } else {
                            ToastUtil.show("取消失败");
                        }
                    }
                }, new ErrorSubscriber(view));
    }

    /**
     * Changes is_tip_ on every loaded bean whose id_ equals liveId, so duplicate rows all change.
     * If no row matches, the list is still sent unchanged.
     */
    private void onTipChanged(ILiveListView view, long liveId, boolean isTip, boolean isPreLive) {
        List<LiveBean> list = isPreLive ? mPreLiveList : mLiveList;
        for (LiveBean bean : list) {
            if (bean.id_ == liveId) {
                bean.is_tip_ = isTip;
            }
        }
        if (isPreLive) {
            // Sent as a successful load with null pact values, because the pre-live list keeps
            // none.
            view.onPreLiveDataLoaded(true, mPreLiveTotal, mPreLiveList, null, null);
        } else {
            // The live list sends again the pact image and URL stored from its last successful
            // page.
            view.onLiveDataLoaded(true, mLiveTotal, mLiveList, mPactImg, mPactUrl);
        }
    }

    /**
     * The "J" argument is sent to createLiveShare as it stands.
     */
    public void getLiveShare(long liveId, final ILiveListView view) {
        ApiClient.getService(ApiService.class)
                .createLiveShare(liveId, "J")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<LiveShareBean>>() {
                    @Override
                    public void call(CJPResult<LiveShareBean> result) {
                        // The view gets the share data only when the status is SUCCESS, and null
                        // otherwise, even if data came back.
                        view.onLiveShare(result.status == CJPResult.SUCCESS, result.status == CJPResult.SUCCESS ? result.data : null);
                    }
                }, new ErrorSubscriber(view));
    }
}
