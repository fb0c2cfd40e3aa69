/*
 * Mutable holder for an issued token set: access token, refresh token, start time text and expiry
 * length, each with a plain getter and setter. The expiry is a bare long and the start time a
 * string, so neither is parsed or checked here.
 */
package com.elrolor.cjp.common.entity;

public class TokenBean {

    ///有效期
    private long expires_in_;

    ///更新token
    private String refresh_token_;

    ///时间
    private String start_time_;

    /////发给客户端的启动令牌
    private String token_;


    public long getExpires_in_() {
        return expires_in_;
    }

    public void setExpires_in_(long expires_in_) {
        this.expires_in_ = expires_in_;
    }

    public String getRefresh_token_() {
        return refresh_token_;
    }

    public void setRefresh_token_(String refresh_token_) {
        this.refresh_token_ = refresh_token_;
    }

    public String getStart_time_() {
        return start_time_;
    }

    public void setStart_time_(String start_time_) {
        this.start_time_ = start_time_;
    }

    public String getToken_() {
        return token_;
    }

    public void setToken_(String token_) {
        this.token_ = token_;
    }
}
