/*
 * Holds a live room's account, channel and room records, with the channel and room details kept as
 * JSON strings. getRoomInfo and getChannelInfo parse those strings with Gson on every call,
 * returning null when StringUtils.isNotEmpty rejects the text. Nothing is cached, so each call
 * builds a new object from the current string.
 */
package com.elrolor.cjp.live.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elrolor.cjp.utils.StringUtils;

/**
 * 描述：直播间详情的Bean
 */
public class LiveDetailBean {

    private long live_id_;
    private String live_name_;
    private String acc_id_;
    private String acc_token_;
    private String channle_id_;
    /**
     * Raw channel JSON. Changing it through setChannle_info_ changes what the next getChannelInfo
     * call returns.
     */
    private String channle_info_;
    private long id_;
    private String mod_time_;
    private String room_id_;
    /**
     * Raw room JSON, read only by getRoomInfo.
     */
    private String room_info_;
    private long user_;



    public long getLive_id_() {
        return live_id_;
    }

    public String getLive_name_() {
        return live_name_;
    }

    public String getAcc_id_() {
        return acc_id_;
    }

    public void setAcc_id_(String acc_id_) {
        this.acc_id_ = acc_id_;
    }

    public String getAcc_token_() {
        return acc_token_;
    }

    public void setAcc_token_(String acc_token_) {
        this.acc_token_ = acc_token_;
    }

    public String getChannle_id_() {
        return channle_id_;
    }

    public void setChannle_id_(String channle_id_) {
        this.channle_id_ = channle_id_;
    }

    public String getChannle_info_() {
        return channle_info_;
    }

    public void setChannle_info_(String channle_info_) {
        this.channle_info_ = channle_info_;
    }

    public long getId_() {
        return id_;
    }

    public void setId_(long id_) {
        this.id_ = id_;
    }

    public String getMod_time_() {
        return mod_time_;
    }

    public void setMod_time_(String mod_time_) {
        this.mod_time_ = mod_time_;
    }

    public String getRoom_id_() {
        return room_id_;
    }

    public void setRoom_id_(String room_id_) {
        this.room_id_ = room_id_;
    }

    public String getRoom_info_() {
        return room_info_;
    }

    public void setRoom_info_(String room_info_) {
        this.room_info_ = room_info_;
    }

    public long getUser_() {
        return user_;
    }

    public void setUser_(long user_) {
        this.user_ = user_;
    }

    /**
     * 转换成对应实体
     */
    public LiveRoomInfo getRoomInfo(){
        // If StringUtils.isNotEmpty rejects room_info_, this returns null without parsing, so
        // callers must handle null.
        if (!StringUtils.isNotEmpty(room_info_))
            return null;
        Gson gson = new Gson();
        // The anonymous TypeToken subclass captures LiveRoomInfo as the target type. Malformed
        // JSON makes Gson throw JsonSyntaxException, which is not caught here.
        return gson.fromJson(room_info_, new TypeToken<LiveRoomInfo>() {}.getType());
    }

    /**
     * 转换成对应实体
     */
    public ChannelInfo getChannelInfo(){
        ChannelInfo channelInfo = null;
        // Follows the same null rule as getRoomInfo: rejected text returns null before Gson is
        // created.
        if (!StringUtils.isNotEmpty(channle_info_))
            return null;
        Gson gson = new Gson();
        // Malformed channel JSON throws JsonSyntaxException to the caller instead of returning
        // null.
        channelInfo = gson.fromJson(channle_info_, new TypeToken<ChannelInfo>() {}.getType());
        return channelInfo;
    }
}
