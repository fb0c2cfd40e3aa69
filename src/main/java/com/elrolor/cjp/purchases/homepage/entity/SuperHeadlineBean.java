/*
 * Holds one headline record as private fields behind getter and setter pairs. Every setter stores
 * its argument exactly as given, with no checks, and every getter returns the stored value
 * unchanged. create_time_ is kept as a String, not parsed, so any date handling is up to the
 * caller.
 */
package com.elrolor.cjp.purchases.homepage.entity;

public class SuperHeadlineBean {

    /**
     * Only cat_name_ has a getter and no setter, so none of the shown methods can change it.
     */
    private int cat_id_;
    private String cat_name_;
    private String create_time_;
    private long creator_;
    private String describe_;
    /**
     * id_ and creator_ are long, while cat_id_, read_num_, sort_ and status_ are int. Their
     * setters widen or narrow nothing.
     */
    private long id_;
    private String img_;
    private String keywords_;
    private int read_num_;
    private int sort_;
    private String source_;
    private int status_;
    private String title_;

    public int getCat_id_() {
        return cat_id_;
    }

    public void setCat_id_(int cat_id_) {
        this.cat_id_ = cat_id_;
    }

    public String getCreate_time_() {
        return create_time_;
    }

    public void setCreate_time_(String create_time_) {
        this.create_time_ = create_time_;
    }

    public long getCreator_() {
        return creator_;
    }

    public void setCreator_(long creator_) {
        this.creator_ = creator_;
    }

    public String getDescribe_() {
        return describe_;
    }

    public void setDescribe_(String describe_) {
        this.describe_ = describe_;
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

    public String getKeywords_() {
        return keywords_;
    }

    public void setKeywords_(String keywords_) {
        this.keywords_ = keywords_;
    }

    public int getRead_num_() {
        return read_num_;
    }

    public void setRead_num_(int read_num_) {
        this.read_num_ = read_num_;
    }

    public int getSort_() {
        return sort_;
    }

    public void setSort_(int sort_) {
        this.sort_ = sort_;
    }

    public String getSource_() {
        return source_;
    }

    public void setSource_(String source_) {
        this.source_ = source_;
    }

    public int getStatus_() {
        return status_;
    }

    public void setStatus_(int status_) {
        this.status_ = status_;
    }

    public String getTitle_() {
        return title_;
    }

    public void setTitle_(String title_) {
        this.title_ = title_;
    }

    public String getCat_name_() {
        return cat_name_;
    }
}
