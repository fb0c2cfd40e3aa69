/*
 * Holds one applicant entry for a sample: who applied (id, name, phone, address, join and login
 * figures), the experience text, apply and sample status codes, and a UI selection flag.
 * SampleDetailBean carries a list of these in its applyList field. Each accessor reads or writes
 * exactly one field with no checks or conversion, so values come out exactly as they were set.
 */
package com.elrolor.cjp.purchases.sample.bean;

import com.elrolor.cjp.common.entity.BaseUrlBean;

import java.util.List;

public class ApplyListBean {

    /**
     * Status codes are plain ints and are not interpreted anywhere in this class.
     */
    private int apply_status_;
    /**
     * Times are kept as strings, and nothing here parses or validates them.
     */
    private String apply_time_;
    private String experience_;
    private long id_;
    private long sample_;
    private int sample_status_;
    private long user_;
    private String user_address_;
    /**
     * Join date is an int, unlike apply_time_, which is a string.
     */
    private int user_join_date_;
    private int user_login_count_;
    private String user_name_;
    private String user_phone_;
    /**
     * Selection state lives beside the data and is independent of the other fields; it starts
     * false on every new instance.
     */
    private boolean isSelected;
    private List<BaseUrlBean> applyImgList;


    /**
     * The boolean field is named isSelected, so the accessors follow the isSelected/setSelected
     * pattern rather than the field name.
     */
    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getApply_status_() {
        return apply_status_;
    }

    public void setApply_status_(int apply_status_) {
        this.apply_status_ = apply_status_;
    }

    public String getApply_time_() {
        return apply_time_;
    }

    public void setApply_time_(String apply_time_) {
        this.apply_time_ = apply_time_;
    }

    public String getExperience_() {
        return experience_;
    }

    public void setExperience_(String experience_) {
        this.experience_ = experience_;
    }

    public long getId_() {
        return id_;
    }

    public void setId_(long id_) {
        this.id_ = id_;
    }

    public long getSample_() {
        return sample_;
    }

    public void setSample_(long sample_) {
        this.sample_ = sample_;
    }

    public int getSample_status_() {
        return sample_status_;
    }

    public void setSample_status_(int sample_status_) {
        this.sample_status_ = sample_status_;
    }

    public long getUser_() {
        return user_;
    }

    public void setUser_(long user_) {
        this.user_ = user_;
    }

    public String getUser_address_() {
        return user_address_;
    }

    public void setUser_address_(String user_address_) {
        this.user_address_ = user_address_;
    }

    public int getUser_join_date_() {
        return user_join_date_;
    }

    public void setUser_join_date_(int user_join_date_) {
        this.user_join_date_ = user_join_date_;
    }

    public int getUser_login_count_() {
        return user_login_count_;
    }

    public void setUser_login_count_(int user_login_count_) {
        this.user_login_count_ = user_login_count_;
    }

    public String getUser_name_() {
        return user_name_;
    }

    public void setUser_name_(String user_name_) {
        this.user_name_ = user_name_;
    }

    public String getUser_phone_() {
        return user_phone_;
    }

    public void setUser_phone_(String user_phone_) {
        this.user_phone_ = user_phone_;
    }

}
