/*
 * Flat holder for one image advertisement: an image string and a url, a title, sort and status
 * codes, a count, and numeric references to goods, market, shop and subject. Every field has a
 * plain getter and setter with no checks.
 */
package com.elrolor.cjp.purchases.homepage.entity;

public class ImageAdvertisementBean {
        private int count_;
        private String create_time_;
        /**
         * goods_, market_, shop_ and subject_ are primitive longs. A reference that was never set
         * reads as 0, not null, so 0 is the only sign that it is absent.
         */
        private long goods_;
        private long id_;
        private String img_;
        private long market_;
        private long shop_;
        private int sort_;
        /**
         * status_ and type_ are bare int codes. No setter limits their range, so any int passes
         * through unchanged.
         */
        private int status_;
        private long subject_;
        private String title_;
        private int type_;
        private String url_;

    public int getCount_() {
        return count_;
    }

    public void setCount_(int count_) {
        this.count_ = count_;
    }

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

    public long getId_() {
        return id_;
    }

    public void setId_(long id_) {
        this.id_ = id_;
    }

    public String getImg_() {
        return img_;
    }

    public void setImg_(String img_) {
        this.img_ = img_;
    }

    public long getMarket_() {
        return market_;
    }

    public void setMarket_(long market_) {
        this.market_ = market_;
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

    public int getStatus_() {
        return status_;
    }

    public void setStatus_(int status_) {
        this.status_ = status_;
    }

    public long getSubject_() {
        return subject_;
    }

    public void setSubject_(long subject_) {
        this.subject_ = subject_;
    }

    public String getTitle_() {
        return title_;
    }

    public void setTitle_(String title_) {
        this.title_ = title_;
    }

    public int getType_() {
        return type_;
    }

    public void setType_(int type_) {
        this.type_ = type_;
    }

    public String getUrl_() {
        return url_;
    }

    public void setUrl_(String url_) {
        this.url_ = url_;
    }

}
