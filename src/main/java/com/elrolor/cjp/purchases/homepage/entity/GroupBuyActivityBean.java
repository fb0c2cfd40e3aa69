/*
 * Holds one group-buy activity for a goods item in private fields, with plain getters and setters.
 * It covers goods details, group size, validity days, a start time, a limit flag and a status
 * code. isActivityTimeOut derives its answer only from status_. The class enforces no rules
 * between fields, so any values can be set in any order.
 */
package com.elrolor.cjp.purchases.homepage.entity;

public class GroupBuyActivityBean {

    private String create_time_;
    private long goods_;
    private String goods_code_;
    private int goods_focus_count_;//关注人数
    private String goods_main_img_;
    private String goods_name_;
    private double goods_price_;
    private double goods_single_price_;//单批价
    /**
     * group_day_, group_num_ and validate_day_ are plain counts with no range checks; zero or
     * negative values are stored as given.
     */
    private int group_day_;//成团有效期
    private int group_num_;//成团人数
    private long id_;
    private boolean limit_;
    /**
     * Times are stored as strings and never parsed here, so their format is whatever the data
     * carries.
     */
    private String start_time_;//活动起始时间
    private int status_;
    private int validate_day_;


    public String getCreate_time_() {
        return create_time_;
    }

    public void setCreate_time_(String create_time_) {
        this.create_time_ = create_time_;
    }

    public long getGoods_() {
        return goods_;
    }

    public void setGoods_(long goods_) {
        this.goods_ = goods_;
    }

    public String getGoods_code_() {
        return goods_code_;
    }

    public void setGoods_code_(String goods_code_) {
        this.goods_code_ = goods_code_;
    }

    public int getGoods_focus_count_() {
        return goods_focus_count_;
    }

    public void setGoods_focus_count_(int goods_focus_count_) {
        this.goods_focus_count_ = goods_focus_count_;
    }

    public String getGoods_main_img_() {
        return goods_main_img_;
    }

    public void setGoods_main_img_(String goods_main_img_) {
        this.goods_main_img_ = goods_main_img_;
    }

    public String getGoods_name_() {
        return goods_name_;
    }

    public void setGoods_name_(String goods_name_) {
        this.goods_name_ = goods_name_;
    }

    public double getGoods_price_() {
        return goods_price_;
    }

    public void setGoods_price_(double goods_price_) {
        this.goods_price_ = goods_price_;
    }

    public double getGoods_single_price_() {
        return goods_single_price_;
    }

    public void setGoods_single_price_(double goods_single_price_) {
        this.goods_single_price_ = goods_single_price_;
    }

    public int getGroup_day_() {
        return group_day_;
    }

    public void setGroup_day_(int group_day_) {
        this.group_day_ = group_day_;
    }

    public int getGroup_num_() {
        return group_num_;
    }

    public void setGroup_num_(int group_num_) {
        this.group_num_ = group_num_;
    }

    public long getId_() {
        return id_;
    }

    public void setId_(long id_) {
        this.id_ = id_;
    }

    public boolean isLimit_() {
        return limit_;
    }

    public void setLimit_(boolean limit_) {
        this.limit_ = limit_;
    }

    public String getStart_time_() {
        return start_time_;
    }

    public void setStart_time_(String start_time_) {
        this.start_time_ = start_time_;
    }

    public int getStatus_() {
        return status_;
    }

    public void setStatus_(int status_) {
        this.status_ = status_;
    }

    public int getValidate_day_() {
        return validate_day_;
    }

    public void setValidate_day_(int validate_day_) {
        this.validate_day_ = validate_day_;
    }

    /**
     * status是否为3
     */
    public boolean isActivityTimeOut() {
        // Reads through the getter rather than the field, so a subclass that overrides getStatus_
        // changes this result too. Every status value other than 3 yields false.
        return getStatus_() == 3;
    }


}
