/*
 * Connects the live-broadcast screens to the live API: starting a live now or scheduling a
 * forecast, editing and deleting lives, and listing an anchor's lives and a live's goods. When a
 * local cover is given, publishing and editing first upload it and put the upload result into the
 * params in place of the path. Every request runs on the IO scheduler and delivers its result on
 * the main thread. There, a success status routes data to a view method and any other status
 * routes the server message to a failure method. Stream errors go to an ErrorSubscriber built with
 * the same view.
 */
package com.elrolor.cjp.live.manager;

import com.elrolor.cjp.common.base.LiveApi;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.manager.BasePresenter;
import com.elrolor.cjp.common.manager.ErrorSubscriber;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.common.photovideo.upload.UploadManagerHelper;
import com.elrolor.cjp.live.bean.GetLiveListResult;
import com.elrolor.cjp.live.bean.LiveDetailBean;
import com.elrolor.cjp.live.bean.LiveForecastBean;
import com.elrolor.cjp.live.bean.LiveForecastParams;
import com.elrolor.cjp.live.interfaces.IForecastViewAnchor;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.supplier.goods.bean.GoodsListBean_S;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.TimeUtil;
import com.elrolor.cjp.utils.ToastUtil;
import com.elrolor.cjp.widget.LoadingDialog;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Every result is reported through the view passed to the constructor.
 */
public class ForecastPresenter extends BasePresenter<IForecastViewAnchor> {
    public ForecastPresenter(IForecastViewAnchor view) {
        super(view);
    }

    /**
     * A null params does nothing. isLive chooses between starting a live at once and scheduling a
     * forecast, and isHorizontal is passed to either server call.
     */
    public void publishLiveForecast(final LiveForecastParams params, final boolean isLive, final Boolean isHorizontal) {
        if (params != null) {
            if (StringUtils.isNotEmpty(params.getCover_())) {
                // The loading dialog is shown only when an upload is needed.
                LoadingDialog.create(mView.getContext()).setMessage("发布中").show();
                UploadManagerHelper.getInstance().uploadFile(params.getCover_(), new UploadManagerHelper.UploadCallbackAdapter() {
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // An upload error or failure reports a fixed cover-upload message, and
                        // nothing is sent to the server.
                        mView.publishFial("上传封面失败");
                    }

                    @Override
                    public void onUploadFail(int key, int percent) {
                        mView.publishFial("上传封面失败");
                    }

                    @Override
                    public void onComplete(int key, String type) {
                        // The value delivered as type replaces the local cover path, so the server
                        // call sends it instead of the file path.
                        params.setCover_(type);
                        publishLiveToServer(params, isLive, isHorizontal);
                    }
                });
            } else {
                // An empty cover string becomes null before sending.
                params.setCover_(null);
                publishLiveToServer(params, isLive, isHorizontal);
            }
        }
    }

    private void publishLiveToServer(LiveForecastParams params, boolean isLive, Boolean isHorizontal) {
        // Starting at once sends no live time. Scheduling converts live_time_ text to milliseconds
        // with TimeUtil.parseDateTime and getTime.
        if (isLive) {
            ApiClient.getService(LiveApi.class)
                    .addAndStartLive(UserPrefs.getInstance().getStoreId(),
                            params.getTitle_(), params.getCover_(), params.getGoodsIds(), isHorizontal)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<CJPResult<LiveDetailBean>>() {
                        @Override
                        public void call(CJPResult<LiveDetailBean> result) {
                            onPublishLiveResult(result);
                        }


                        public void onPublishLiveResult(CJPResult<LiveDetailBean> result) {
                            if (result.status == CJPResult.SUCCESS) {
                                // A started live is reported through startLiveResult with its
                                // detail, the same path startLive uses.
                                mView.startLiveResult(true, result.data);
                            } else {
                                mView.publishFial(result.message);
                            }
                        }
                    }, new ErrorSubscriber(mView));

        } else {
            ApiClient.getService(LiveApi.class)
                    .addLive(UserPrefs.getInstance().getStoreId(),
                            params.getTitle_(), params.getCover_(), TimeUtil.parseDateTime(params.getLive_time_()).getTime(), params.getGoodsIds(), isHorizontal)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<CJPResult<LiveForecastBean>>() {
                        @Override
                        public void call(CJPResult<LiveForecastBean> result) {
                            onPublishForecastResult(result);
                        }


                        public void onPublishForecastResult(CJPResult<LiveForecastBean> result) {
                            if (result.status == CJPResult.SUCCESS) {
                                mView.publishForecastSuccess(result.data);
                            } else {
                                mView.publishFial(result.message);
                            }
                        }
                    }, new ErrorSubscriber(mView));
        }
    }

    /**
     * Starts an existing forecast by id. A failure goes to startLiveResult with false and the
     * server message, not to publishFial.
     */
    public void startLive(long liveId) {
        ApiClient.getService(LiveApi.class)
                .startLive(liveId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<LiveDetailBean>>() {
                    @Override
                    public void call(CJPResult<LiveDetailBean> result) {
                        onStartLiveResult(result);
                    }


                    public void onStartLiveResult(CJPResult<LiveDetailBean> result) {
                        if (result.status == CJPResult.SUCCESS) {
                            mView.startLiveResult(true, result.data);
                        } else {
                            mView.startLiveResult(false, result.message);
                        }
                    }
                }, new ErrorSubscriber(mView));
    }

    /**
     * Fetches lives for the given anchor in the current store, with the fixed list arguments
     * passed as given. A failure reports code 0 along with the server message.
     */
    public void getAnchorLiveList(long anchorId) {
        ApiClient.getService(LiveApi.class)
                .listLive(15, 1, "1,2,4", anchorId, UserPrefs.getInstance().getStoreId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<GetLiveListResult>>() {
                    @Override
                    public void call(CJPResult<GetLiveListResult> result) {
                        onAnchorListResult(result);
                    }


                    public void onAnchorListResult(CJPResult<GetLiveListResult> result) {
                        if (result.status == CJPResult.SUCCESS) {
                            mView.getMyLiveSuccess(result.data);
                        } else {
                            mView.getMyLiveFail(0, result.message);
                        }
                    }
                }, new ErrorSubscriber(mView));
    }

    /**
     * Follows the same upload-then-send flow as publishLiveForecast. It ends in changeToServer for
     * an existing live id and shows a save message in the dialog.
     */
    public void editForecast(final LiveForecastParams params, final long liveId) {
        if (params != null) {
            if (StringUtils.isNotEmpty(params.getCover_())) {
                LoadingDialog.create(mView.getContext()).setMessage("保存中").show();
                UploadManagerHelper.getInstance().uploadFile(params.getCover_(), new UploadManagerHelper.UploadCallbackAdapter() {
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        mView.publishFial("上传封面失败");
                    }

                    @Override
                    public void onUploadFail(int key, int percent) {
                        mView.publishFial("上传封面失败");
                    }

                    @Override
                    public void onComplete(int key, String type) {
                        params.setCover_(type);
                        changeToServer(params, liveId);
                    }
                });
            } else {
                params.setCover_(null);
                changeToServer(params, liveId);
            }
        }
    }

    private void changeToServer(LiveForecastParams params, long liveId) {
        // Unlike addLive, this call sends no store id and no isHorizontal flag.
        ApiClient.getService(LiveApi.class)
                .editLive(liveId,
                        params.getTitle_(), params.getCover_(), TimeUtil.parseDateTime(params.getLive_time_()).getTime(), params.getGoodsIds())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<LiveForecastBean>>() {
                    @Override
                    public void call(CJPResult<LiveForecastBean> result) {
                        onPublishForecastResult(result);
                    }


                    public void onPublishForecastResult(CJPResult<LiveForecastBean> result) {
                        // An edit reports success through publishForecastSuccess too, so the view
                        // gets the same callback for a new forecast and an edited one.
                        if (result.status == CJPResult.SUCCESS) {
                            mView.publishForecastSuccess(result.data);
                        } else {
                            mView.publishFial(result.message);
                        }
                    }
                }, new ErrorSubscriber(mView));
    }

    public void deleteLive(long liveId) {
        ApiClient.getService(LiveApi.class)
                .deleteLive(liveId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<Object>>() {
                    @Override
                    public void call(CJPResult<Object> result) {
                        onDeleteResult(result);
                    }

                    public void onDeleteResult(CJPResult<Object> result) {
                        // After a deletion, the list is reloaded with the current user id as the
                        // anchor id. A failure only shows a toast.
                        if (result.status == CJPResult.SUCCESS) {
                            mView.deleteSuccess();
                            getAnchorLiveList(UserPrefs.getInstance().getUserId());
                        } else {
                            ToastUtil.show(result.message);
                        }
                    }
                }, new ErrorSubscriber(mView));
    }

    public void listLiveGoods(long liveId) {
        ApiClient.getService(LiveApi.class)
                .listLiveGoods(liveId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<List<GoodsListBean_S>>>() {
                    @Override
                    public void call(CJPResult<List<GoodsListBean_S>> result) {
                        onGoodsListResult(result);
                    }

                    public void onGoodsListResult(CJPResult<List<GoodsListBean_S>> result) {
                        // A non-success status is ignored, and the view receives nothing.
                        if (result.status == CJPResult.SUCCESS) {
                            mView.getLiveGoodsSuccess(result.data);
                        }
                    }
                }, new ErrorSubscriber(mView));
    }
}
