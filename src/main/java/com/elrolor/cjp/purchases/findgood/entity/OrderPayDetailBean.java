/*
 * Holds goods-level order data (count, code, main image, name, price, group count, info start
 * time, time left and validity days) and an infoList of InfoListBean rows. It has only private
 * fields with get/set pairs and no logic. Every value therefore stays exactly as set, or at its
 * Java default (0, 0.0, false, null) if never set.
 */
package com.elrolor.cjp.purchases.findgood.entity;

import java.util.List;

public class OrderPayDetailBean {

    /**
     * count_ and group_count_ share names with GroupInfo's fields, but this class has no
     * isFullMember-style comparison. A caller has to compare the two itself.
     */
    private int count_;
    private String goods_code_;
    private String goods_main_img_;
    private String goods_name_;
    private double goods_price_;
    private int group_count_;
    /**
     * A String, while left_time_ and validate_day_ are ints, so the time values here need
     * different handling.
     */
    private String info_start_time_;
    private int left_time_;
    private int validate_day_;
    /**
     * The getter returns the same list object the setter stored. Changes made through either
     * reference therefore show up in this bean. The list is null until setInfoList runs.
     */
    private List<InfoListBean> infoList;

    public int getCount_() {
        return count_;
    }

    public void setCount_(int count_) {
        this.count_ = count_;
    }

    public String getGoods_code_() {
        return goods_code_;
    }

    public void setGoods_code_(String goods_code_) {
        this.goods_code_ = goods_code_;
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

    public int getGroup_count_() {
        return group_count_;
    }

    public void setGroup_count_(int group_count_) {
        this.group_count_ = group_count_;
    }

    public String getInfo_start_time_() {
        return info_start_time_;
    }

    public void setInfo_start_time_(String info_start_time_) {
        this.info_start_time_ = info_start_time_;
    }

    public int getLeft_time_() {
        return left_time_;
    }

    public void setLeft_time_(int left_time_) {
        this.left_time_ = left_time_;
    }

    public int getValidate_day_() {
        return validate_day_;
    }

    public void setValidate_day_(int validate_day_) {
        this.validate_day_ = validate_day_;
    }

    public List<InfoListBean> getInfoList() {
        return infoList;
    }

    public void setInfoList(List<InfoListBean> infoList) {
        this.infoList = infoList;
    }

    /**
     * Static, so an instance needs no enclosing OrderPayDetailBean.
     */
    public static class InfoListBean {
        /**
         * group_ : 团活动id
         * id_ : 详情id（团长为0）
         * is_group_ : true:团长，false：加入团
         * money_ : 金额
         * name_ : nickname
         * user_ : 用户id
         */

        private long group_;
        /**
         * header_img_ and start_time_ are not in the list above. They are plain strings with
         * get/set like the other fields.
         */
        private String header_img_;
        private long id_;
        private boolean is_group_;
        private double money_;
        private String name_;
        private String start_time_;
        private long user_;

        public long getGroup_() {
            return group_;
        }

        public void setGroup_(long group_) {
            this.group_ = group_;
        }

        public String getHeader_img_() {
            return header_img_;
        }

        public void setHeader_img_(String header_img_) {
            this.header_img_ = header_img_;
        }

        public long getId_() {
            return id_;
        }

        public void setId_(long id_) {
            this.id_ = id_;
        }

        /**
         * The getter is named by the is-prefix rule from the field is_group_, which gives
         * isIs_group_.
         */
        public boolean isIs_group_() {
            return is_group_;
        }

        public void setIs_group_(boolean is_group_) {
            this.is_group_ = is_group_;
        }

        public double getMoney_() {
            return money_;
        }

        public void setMoney_(double money_) {
            this.money_ = money_;
        }

        public String getName_() {
            return name_;
        }

        public void setName_(String name_) {
            this.name_ = name_;
        }

        public String getStart_time_() {
            return start_time_;
        }

        public void setStart_time_(String start_time_) {
            this.start_time_ = start_time_;
        }

        public long getUser_() {
            return user_;
        }

        public void setUser_(long user_) {
            this.user_ = user_;
        }
    }
}
