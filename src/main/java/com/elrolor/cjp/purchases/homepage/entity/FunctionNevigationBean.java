/*
 * Holds one home-page function navigation entry in private fields, with plain getters and setters.
 * type_ is kept as a String, and getTypeInt turns it into an int, falling back to 0 when it is not
 * a number. Apart from that parse, the accessors check nothing, so any value can be set in any
 * order.
 */
package com.elrolor.cjp.purchases.homepage.entity;

public class FunctionNevigationBean {
    private int count_;
    private String create_time_;
    private long goods_;
    private String icon_;
    private long id_;
    private int is_display_;
    private long market_;
    private String name_;
    private long shop_;
    private int sort_;
    private int status_;
    private long subject_;
    private String type_;
    private String url_;
    private long sample_;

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

    public String getIcon_() {
        return icon_;
    }

    public void setIcon_(String icon_) {
        this.icon_ = icon_;
    }

    public long getId_() {
        return id_;
    }

    public void setId_(long id_) {
        this.id_ = id_;
    }

    public int getIs_display_() {
        return is_display_;
    }

    public void setIs_display_(int is_display_) {
        this.is_display_ = is_display_;
    }

    public long getMarket_() {
        return market_;
    }

    public void setMarket_(long market_) {
        this.market_ = market_;
    }

    public String getName_() {
        return name_;
    }

    public void setName_(String name_) {
        this.name_ = name_;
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

    public long getSample_() {
        return sample_;
    }
    public void setSample_(long sample_) {
        this.sample_ = sample_;
    }
    public void setSubject_(long subject_) {
        this.subject_ = subject_;
    }

    public String getType_() {
        return type_;
    }

    /**
     * Parses type_ as a decimal int, so "3" gives 3. A null or non-numeric value such as "abc"
     * makes Integer.parseInt throw NumberFormatException. That exception is caught, its stack
     * trace printed, and 0 returned. Callers therefore cannot tell a failed parse from a real 0.
     */
    public int getTypeInt(){
        int type;
        try{
            type = Integer.parseInt(type_);
        }catch (NumberFormatException e){
            e.printStackTrace();
            type = 0;
        }
        return type;
    }

    public void setType_(String type_) {
        this.type_ = type_;
    }

    public String getUrl_() {
        return url_;
    }

    public void setUrl_(String url_) {
        this.url_ = url_;
    }
}
