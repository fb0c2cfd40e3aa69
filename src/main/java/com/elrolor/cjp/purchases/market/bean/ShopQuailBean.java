/*
 * Holds the fields of a shop qualification record as plain values with getters and setters and no
 * checks. The field declarations are split, with three at the top and the rest after the
 * accessors.
 */
package com.elrolor.cjp.purchases.market.bean;

/**
 * Description:商铺资质接口请求bean
 */
public class ShopQuailBean {
    /**
     * Unset string fields stay null, and toString prints them as null inside quotes.
     */
    private String code_;
    private String create_time_;

    public String getString() {
        return string;
    }

    public void setString(String string) {
        this.string = string;
    }

    /**
     * Declared between the accessors but an ordinary field like the rest; toString prints it
     * first.
     */
    private String string;

    public String getCode_() {
        return code_;
    }

    public void setCode_(String code_) {
        this.code_ = code_;
    }

    public String getCreate_time_() {
        return create_time_;
    }

    public void setCreate_time_(String create_time_) {
        this.create_time_ = create_time_;
    }

    public String getDetail_() {
        return detail_;
    }

    public void setDetail_(String detail_) {
        this.detail_ = detail_;
    }

    public String getUrl2_() {
        return url2_;
    }

    public void setUrl2_(String url2_) {
        this.url2_ = url2_;
    }

    public String getPhone_() {
        return phone_;
    }

    public void setPhone_(String phone_) {
        this.phone_ = phone_;
    }

    public String getUrl3_() {
        return url3_;
    }

    public void setUrl3_(String url3_) {
        this.url3_ = url3_;
    }

    public String getUrl4_() {
        return url4_;
    }

    public void setUrl4_(String url4_) {
        this.url4_ = url4_;
    }

    public String getUrl5_() {
        return url5_;
    }

    public void setUrl5_(String url5_) {
        this.url5_ = url5_;
    }

    public String getUrl6_() {
        return url6_;
    }

    public void setUrl6_(String url6_) {
        this.url6_ = url6_;
    }

    public String getUrl7_() {
        return url7_;
    }

    public void setUrl7_(String url7_) {
        this.url7_ = url7_;
    }

    public String getUrl8_() {
        return url8_;
    }

    public void setUrl8_(String url8_) {
        this.url8_ = url8_;
    }

    public String getUrl_() {
        return url_;
    }

    public void setUrl_(String url_) {
        this.url_ = url_;
    }

    public long getId_() {
        return id_;
    }

    public void setId_(long id_) {
        this.id_ = id_;
    }

    public long getShop_() {
        return shop_;
    }

    public void setShop_(long shop_) {
        this.shop_ = shop_;
    }

    public int getStatus_() {
        return status_;
    }

    public void setStatus_(int status_) {
        this.status_ = status_;
    }

    /**
     * detail_ and phone_ are free text with no format check.
     */
    private String detail_;
    private String phone_;
    /**
     * Together with url_, these make eight separate URL strings, url_ and url2_ through url8_,
     * with no url1_. Each is read and written on its own, not as a list.
     */
    private String url2_;
    private String url3_;
    private String url4_;
    private String url5_;
    private String url6_;
    private String url7_;
    private String url8_;
    private String url_;
    /**
     * id_ and shop_ are longs and status_ an int, so each defaults to 0 when never set.
     */
    private long id_;
    private long shop_;
    private int status_;

    /**
     * Lists all sixteen fields, starting with string and putting url_ after url8_.
     */
    @Override
    public String toString() {
        return "ShopQuailBean{" +
                "string='" + string + '\'' +
                ", code_='" + code_ + '\'' +
                ", create_time_='" + create_time_ + '\'' +
                ", detail_='" + detail_ + '\'' +
                ", phone_='" + phone_ + '\'' +
                ", url2_='" + url2_ + '\'' +
                ", url3_='" + url3_ + '\'' +
                ", url4_='" + url4_ + '\'' +
                ", url5_='" + url5_ + '\'' +
                ", url6_='" + url6_ + '\'' +
                ", url7_='" + url7_ + '\'' +
                ", url8_='" + url8_ + '\'' +
                ", url_='" + url_ + '\'' +
                ", id_=" + id_ +
                ", shop_=" + shop_ +
                ", status_=" + status_ +
                '}';
    }
}
