/*
 * Callbacks for live list screens: loaded pages of lives, living or upcoming, with total, message
 * and link, plus detail and share results.
 */
package com.elrolor.cjp.live.interfaces;

import com.elrolor.cjp.common.base.ErrorListener;
import com.elrolor.cjp.live.bean.LiveShareBean;
import com.elrolor.cjp.purchases.homepage.entity.LiveBean;

import java.util.List;

public interface ILiveListView extends ErrorListener{

    int TYPE_LIVING = 0;
    int TYPE_PRE_LIVE = 1;
    int TYPE_PULL_MORE = 2;

    /**
     * Shares value 1 with TYPE_PRE_LIVE, so the two constants cannot be told apart by value.
     */
    int TYPE_PULL_REFRESH = 1;      //下拉刷新

    void onLiveDataLoaded(boolean success,long total, List<LiveBean> data, String msg,String link);
    void onLiveLivingDataLoaded(boolean success,long total, List<LiveBean> data, String msg,String link);
    void onPreLiveDataLoaded(boolean success,long total, List<LiveBean> data, String msg,String link);
    void onLiveDetail(boolean success,LiveBean live);
    void onLiveShare(boolean success,LiveShareBean shareBean);

}
