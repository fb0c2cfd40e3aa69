/*
 * Presenter for the live list screens that forwards every request to a LiveListModel it creates
 * itself. It passes the ILiveListView along, so the model reports results straight to the view.
 * Each public method first checks that the model and the view are present, and otherwise reports
 * an internal error through the inherited showError. The load methods choose refresh or load-more
 * from an int code, and the tip methods choose set or cancel from the item's current is_tip_ flag.
 */
package com.elrolor.cjp.live.manager;

import com.elrolor.cjp.common.base.ErrorPresenter;
import com.elrolor.cjp.live.interfaces.ILiveListView;
import com.elrolor.cjp.live.model.LiveListModel;
import com.elrolor.cjp.purchases.homepage.entity.LiveBean;

public class LiveListPresenter extends ErrorPresenter {
    private LiveListModel mLiveListModel;
    private ILiveListView mILiveListView;

    public LiveListPresenter(ILiveListView iLiveListView) {
        mILiveListView = iLiveListView;
        mLiveListModel = new LiveListModel();
    }

    /**
     * Type 1 is a pull-down refresh and type 2 loads more. Any other value matches no case and
     * does nothing, with no error shown.
     */
    public void loadLiveData(int type) {
        if (mLiveListModel != null && mILiveListView != null) {
            switch (type) {
                case 1://下拉刷新
                    mLiveListModel.getReflashLiveList(mILiveListView);
                    break;
                case 2://loadMore
                    mLiveListModel.getMoreLiveList(mILiveListView);
                    break;
            }
        } else {
            showError("应用程序内部错误：" + "LiveListPresenter.loadData");
        }
    }

    /**
     * Same dispatch as loadLiveData, but it calls the model's pre-live list methods.
     */
    public void loadPreLiveData(int type) {
        if (mLiveListModel != null && mILiveListView != null) {
            switch (type) {
                case 1://下拉刷新
                    mLiveListModel.getReflashPreLiveList(mILiveListView);
                    break;
                case 2://loadMore
                    mLiveListModel.getMorePreLiveList(mILiveListView);
                    break;
            }
        } else {
            showError("应用程序内部错误：" + "LiveListPresenter.loadData");
        }
    }

    public void setOrCancleTip(LiveBean item){
        // A null item also falls through to the internal error message.
        if (mLiveListModel != null && mILiveListView != null && item != null){
            // This toggles the tip: an item already marked is_tip_ is cancelled, otherwise a tip
            // is set. The 0 and true are passed to the model unchanged.
            if (item.is_tip_){
                mLiveListModel.cancelLiveTip(mILiveListView,item.id_,0, true);
            } else {
                mLiveListModel.setLiveTip(mILiveListView,item.id_,0, true);
            }
        }else {
            showError("应用程序内部错误：" + "LiveListPresenter.setOrCancleTip");
        }
    }

    /**
     * Differs from setOrCancleTip only in passing false instead of true as the last model
     * argument.
     */
    public void setOrCancleTipNew(LiveBean item){
        if (mLiveListModel != null && mILiveListView != null && item != null){
            if (item.is_tip_){
                mLiveListModel.cancelLiveTip(mILiveListView,item.id_,0, false);
            } else {
                mLiveListModel.setLiveTip(mILiveListView,item.id_,0, false);
            }
        }else {
            showError("应用程序内部错误：" + "LiveListPresenter.setOrCancleTip");
        }
    }

    public void getLiveShare(long liveId) {
        if (mLiveListModel != null && mILiveListView != null) {
            mLiveListModel.getLiveShare(liveId, mILiveListView);
        } else {
            showError("应用程序内部错误：" + "LiveListPresenter.getLiveShare");
        }
    }
}
