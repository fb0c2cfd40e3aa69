/*
 * Holds the detailed view of a preview or live session: the status code from BaseLiveBean plus
 * timing, shop, host and goods fields. Unlike LiveForecastBean, it exposes the raw channel JSON
 * through its own getter and setter. getChannelInfo parses the stored string with Gson on every
 * call, so a later setChannle_info_ is picked up at once. It has no replay, orientation or
 * status-label helpers.
 */
package com.elrolor.cjp.live.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elrolor.cjp.supplier.goods.bean.GoodsListBean_S;
import com.elrolor.cjp.utils.StringUtils;

import java.util.List;

/**
 * 描述：直播预告&直播中的详情预览
 *
 */
public class LiveForecastDetail extends BaseLiveBean {

    /**
     * Times are stored as raw strings with no parsing or validation.
     */
    private String begin_time_;
    /**
     * Raw channel JSON. Nothing is cached, so setting this changes what the next getChannelInfo
     * call returns.
     */
    private String channle_info_;
    private String cover_;
    private String create_time_;
    private String end_time_;
    /**
     * Session ID; reads 0 when never set.
     */
    private long id_;
    private boolean is_show_square_;
    private String live_time_;
    private String room_id_;
    private long shop_;
    private String shop_img_;
    private String shop_name_;
    private int sort_;
    private String title_;
    private long user_;
    private String user_name_;
    private int view_count_;
    /**
     * Stored and returned by reference, and null until set.
     */
    private List<GoodsListBean_S> goods_list_;

    public List<GoodsListBean_S> getGoods_list_() {
        return goods_list_;
    }

    public void setGoods_list_(List<GoodsListBean_S> goods_list_) {
        this.goods_list_ = goods_list_;
    }

    public String getBegin_time_() {
        return begin_time_;
    }

    public void setBegin_time_(String begin_time_) {
        this.begin_time_ = begin_time_;
    }

    public String getChannle_info_() {
        return channle_info_;
    }

    public void setChannle_info_(String channle_info_) {
        this.channle_info_ = channle_info_;
    }

    public String getCover_() {
        return cover_;
    }

    public void setCover_(String cover_) {
        this.cover_ = cover_;
    }

    public String getCreate_time_() {
        return create_time_;
    }

    public void setCreate_time_(String create_time_) {
        this.create_time_ = create_time_;
    }

    public String getEnd_time_() {
        return end_time_;
    }

    public void setEnd_time_(String end_time_) {
        this.end_time_ = end_time_;
    }

    public long getId_() {
        return id_;
    }

    public void setId_(long id_) {
        this.id_ = id_;
    }

    public boolean isIs_show_square_() {
        return is_show_square_;
    }

    public void setIs_show_square_(boolean is_show_square_) {
        this.is_show_square_ = is_show_square_;
    }

    public String getLive_time_() {
        return live_time_;
    }

    public void setLive_time_(String live_time_) {
        this.live_time_ = live_time_;
    }

    public String getRoom_id_() {
        return room_id_;
    }

    public void setRoom_id_(String room_id_) {
        this.room_id_ = room_id_;
    }

    public long getShop_() {
        return shop_;
    }

    public void setShop_(long shop_) {
        this.shop_ = shop_;
    }

    public String getShop_img_() {
        return shop_img_;
    }

    public void setShop_img_(String shop_img_) {
        this.shop_img_ = shop_img_;
    }

    public String getShop_name_() {
        return shop_name_;
    }

    public void setShop_name_(String shop_name_) {
        this.shop_name_ = shop_name_;
    }

    public int getSort_() {
        return sort_;
    }

    public void setSort_(int sort_) {
        this.sort_ = sort_;
    }

    public String getTitle_() {
        return title_;
    }

    public void setTitle_(String title_) {
        this.title_ = title_;
    }

    public long getUser_() {
        return user_;
    }

    public void setUser_(long user_) {
        this.user_ = user_;
    }

    public String getUser_name_() {
        return user_name_;
    }

    public void setUser_name_(String user_name_) {
        this.user_name_ = user_name_;
    }

    public int getView_count_() {
        return view_count_;
    }

    public void setView_count_(int view_count_) {
        this.view_count_ = view_count_;
    }

    /**
     * 转换成对应实体
     */
    public ChannelInfo getChannelInfo(){
        ChannelInfo channelInfo = null;
        // When StringUtils.isNotEmpty rejects channle_info_, this returns null, so callers must
        // handle null.
        if (!StringUtils.isNotEmpty(channle_info_))
            return null;
        Gson gson = new Gson();
        // Malformed JSON makes Gson throw JsonSyntaxException to the caller; a successful parse
        // builds a new ChannelInfo on each call.
        channelInfo = gson.fromJson(channle_info_, new TypeToken<ChannelInfo>() {}.getType());
        return channelInfo;
    }
}
