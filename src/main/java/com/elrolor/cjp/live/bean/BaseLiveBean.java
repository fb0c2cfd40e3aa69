/*
 * Holds the live-session status code shared by the live beans, with a named constant per code.
 * isLiving groups codes into one live state, and the xUtils Column annotation maps status_ to the
 * database column "status_".
 */
package com.elrolor.cjp.live.bean;

import org.xutils.db.annotation.Column;

public abstract class BaseLiveBean {
    /**
     * 预告
     */
    public static final int STATUS_PRE = 1;
    /**
     * 直播中
     */
    public static final int STATUS_LIVING = 2;
    /**
     * 直播结束
     */
    public static final int STATUS_FINISH = 3;

    /**
     * 主播离开
     */
    public static final int STATUS_PAUSE = 4;
    /**
     * 转码中
     */
    public static final int STATUS_BUILDING_REPLAY = 5;
    /**
     * 回放
     */
    public static final int STATUS_REPLAY = 6;
    /**
     * 直播状态 0、无效 1、预告 2、直播中 3、直播结束 4、主播离开 5、转码中 6、回放
     */
    @Column(name = "status_")
    protected int status_;


    public int getStatus_() {
        return status_;
    }

    public void setStatus_(int status_) {
        this.status_ = status_;
    }

    /**
     * A paused room (host away, code 4) still counts as live, so only codes 2 and 4 return true.
     */
    public boolean isLiving() {
        return status_ == STATUS_LIVING || status_ == STATUS_PAUSE;
    }
}
