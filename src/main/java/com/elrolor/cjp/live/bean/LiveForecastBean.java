/*
 * Describes one live session for listing, adding timing, shop, host, goods and replay fields to
 * the status code from BaseLiveBean. isForecast, isFinish, isLiving and the label from
 * getLiveStatu all read that inherited status_. Channel details arrive as a JSON string that
 * getChannelInfo parses on each call.
 */
package com.elrolor.cjp.live.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elrolor.cjp.supplier.goods.bean.GoodsListBean_S;
import com.elrolor.cjp.utils.StringUtils;

import java.util.List;

/**
 * 描述：直播预告&直播中
 *
 */
public class LiveForecastBean extends BaseLiveBean {

    /**
     * Times are kept as the raw strings received; nothing here parses or compares them.
     */
    private String begin_time_;
    private String cover_;
    private String create_time_;
    private String end_time_;
    private long id_;
    /**
     * Stored as delivered; isLiving derives its answer from status_ and never reads this flag.
     */
    private boolean is_living_;
    private boolean is_show_square_;
    private String live_time_;
    private String room_id_;
    private long shop_;
    private int sort_;
    private String title_;
    private long user_;
    private int view_count_;
    private String user_name_;
    private int tip_count_;
    private String shop_img_;
    private String shop_name_;
    /**
     * The getter returns the stored list itself, and it is null until set.
     */
    private List<GoodsListBean_S> goods_list_;
    private boolean is_horizontal_;
    private boolean is_PC_live_;

    /**
     * Raw channel JSON, parsed only by getChannelInfo.
     */
    private String channle_info_;
    private String replay_url_;
    private int replay_status_;

    /**
     * Reports portrait whenever is_horizontal_ is false, including when it was never set.
     */
    public boolean is_erect_() {
        return !is_horizontal_;
    }

    public String getUser_name_() {
        return user_name_;
    }

    public void setUser_name_(String user_name_) {
        this.user_name_ = user_name_;
    }

    public List<GoodsListBean_S> getGoods_list_() {
        return goods_list_;
    }

    public void setGoods_list_(List<GoodsListBean_S> goods_list_) {
        this.goods_list_ = goods_list_;
    }

    public int getTip_count_() {
        return tip_count_;
    }

    public void setTip_count_(int tip_count_) {
        this.tip_count_ = tip_count_;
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

    public String getBegin_time_() {
        return begin_time_;
    }

    public void setBegin_time_(String begin_time_) {
        this.begin_time_ = begin_time_;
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

    public boolean isIs_living_() {
        return is_living_;
    }

    public void setIs_living_(boolean is_living_) {
        this.is_living_ = is_living_;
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

    public int getView_count_() {
        return view_count_;
    }

    public void setView_count_(int view_count_) {
        this.view_count_ = view_count_;
    }

    /**
     * True only for code 1; the live (2) and paused (4) codes return false.
     */
    public boolean isForecast(){
        return status_ == STATUS_PRE;
    }

    /**
     * 本次直播，结束了吗
     *
     */
    public boolean isFinish(){
        // True only for code 3; the transcoding (5) and replay (6) codes also return false.
        return status_ == STATUS_FINISH;
    }

    /**
     * 本次直播，结束后，的回放地址（如果存在）
     */
    public String getReplay_url_(){
        return replay_url_;
    }

    public boolean is_PC_live_(){
        return is_PC_live_;
    }

    public void setReplay_url_(String replay_url_){
        this.replay_url_ = replay_url_;
    }

    /**
     * 转换成对应实体
     */
    public ChannelInfo getChannelInfo(){
        ChannelInfo channelInfo = null;
        // Rejected text returns null, so callers must check; malformed JSON throws from Gson
        // instead.
        if (!StringUtils.isNotEmpty(channle_info_))
            return null;
        Gson gson = new Gson();
        channelInfo = gson.fromJson(channle_info_, new TypeToken<ChannelInfo>() {}.getType());
        return channelInfo;
    }

    /**
     * 直播间状态
     */
    public String getLiveStatu(){
        // The default label covers 0 and any code outside 0–6; for example, 7 yields "无效".
        String statu = "无效";
        switch (status_){
            case 0:
                statu = "无效";
                break;
            // Uses the same constants as isLiving, so a paused room (4) is labelled 主播离开 here yet
            // still counts as live in isLiving.
            case STATUS_PRE:
                statu = "直播预告";
                break;
            case STATUS_LIVING:
                statu = "直播中";
                break;
            case STATUS_FINISH:
                statu = "直播结束";
                break;
            case STATUS_PAUSE:
                statu = "主播离开";
                break;
            case STATUS_BUILDING_REPLAY:
                statu = "转码中...";
                break;
            case STATUS_REPLAY:
                statu = "回放";
                break;
        }

        return statu;
    }
}
