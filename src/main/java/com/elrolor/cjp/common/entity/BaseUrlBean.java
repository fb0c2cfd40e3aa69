package com.elrolor.cjp.common.entity;

/**
 * An uploaded file's URL as the server takes and returns it (url_, with sort_ and type_ for image
 * lists).
 */
public class BaseUrlBean {
    private String url_;
    private Integer sort_;
    private Integer type_;

    public String getUrl_() {
        return url_;
    }

    public void setUrl_(String url_) {
        this.url_ = url_;
    }

    public Integer getSort_() {
        return sort_;
    }

    public void setSort_(Integer sort_) {
        this.sort_ = sort_;
    }

    public Integer getType_() {
        return type_;
    }

    public void setType_(Integer type_) {
        this.type_ = type_;
    }
}
