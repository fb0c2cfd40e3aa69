/*
 * One page of a streamer's live list as returned by the server: pdList holds the items on this
 * page, totalResult the count across all pages, and two more fields carry the shop's certification
 * and its live ban.
 */
package com.elrolor.cjp.live.bean;

import java.util.List;

/**
 * 描述：主播的直播列表（预告、直播中、回放）的一页，附带店铺的直播认证状态
 */
public class GetLiveListResult {

    private List<LiveForecastBean> pdList;
    private int totalResult;
    /**
     * 店铺认证状态：2 已认证，1 认证中，其他 未认证
     */
    private int real_shop_;
    private boolean is_forbidden_live_;//是否被禁止直播

    public List<LiveForecastBean> getPdList() {
        return pdList;
    }

    public int getTotalResult() {
        return totalResult;
    }

    public int get_real_shop_() {
        return real_shop_;
    }

    public boolean is_forbidden_live_() {
        return is_forbidden_live_;
    }
}
