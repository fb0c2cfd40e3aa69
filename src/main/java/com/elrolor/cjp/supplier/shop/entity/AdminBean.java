/*
 * Carries one record as plain mutable properties with no logic of its own: six strings, four long
 * ids (creator_, shop_, user_, id_) and two int codes (status_, type_). Every getter returns its
 * field unchanged and every setter overwrites it. Until a setter runs, the strings are null and
 * the numbers are 0. toString is the only method that reads several fields at once.
 */
package com.elrolor.cjp.supplier.shop.entity;

public class AdminBean {
    private String add_name_;
    /**
     * Stored as an unparsed string; nothing in this class interprets its contents.
     */
    private String authority_;
    /**
     * Kept as a string rather than a date type, so its format is whatever the caller set.
     */
    private String create_time_;
    private String phone_;
    private String name_;

    private String header_img_;
    /**
     * These ids are longs, unlike the int status_ and type_ codes, and stay 0 until set.
     */
    private long creator_;
    private long shop_;
    private long user_;
    private long id_;
    private int status_;
    private int type_;

    public String getAuthority_() {
        return authority_;
    }

    public void setAuthority_(String authority_) {
        this.authority_ = authority_;
    }

    public String getAdd_name_() {
        return add_name_;
    }

    public void setAdd_name_(String add_name_) {
        this.add_name_ = add_name_;
    }

    public String getCreate_time_() {
        return create_time_;
    }

    public void setCreate_time_(String create_time_) {
        this.create_time_ = create_time_;
    }

    public String getPhone_() {
        return phone_;
    }

    public void setPhone_(String phone_) {
        this.phone_ = phone_;
    }

    public String getName_() {
        return name_;
    }

    public void setName_(String name_) {
        this.name_ = name_;
    }

    public String getHeader_img_() {
        return header_img_;
    }

    public void setHeader_img_(String header_img_) {
        this.header_img_ = header_img_;
    }

    public long getCreator_() {

        return creator_;
    }

    public void setCreator_(long creator_) {
        this.creator_ = creator_;
    }

    public long getShop_() {
        return shop_;
    }

    public void setShop_(long shop_) {
        this.shop_ = shop_;
    }

    public long getUser_() {
        return user_;
    }

    public void setUser_(long user_) {
        this.user_ = user_;
    }

    public long getId_() {
        return id_;
    }

    public void setId_(int id_) {
        this.id_ = id_;
    }

    public int getStatus_() {
        return status_;
    }

    public void setStatus_(int status_) {
        this.status_ = status_;
    }

    public int getType_() {

        return type_;
    }

    public void setType_(int type_) {
        this.type_ = type_;
    }

    @Override
    public String toString() {
        // Concatenates the fields into one line for logging. String values are wrapped in single
        // quotes and numbers are printed bare, so a record with name_ "x" and id_ 5 reads
        // name_='x' and id_=5.
        return "AdminBean{" +
                "add_name_='" + add_name_ + '\'' +
                ", create_time_='" + create_time_ + '\'' +
                ", name_='" + name_ + '\'' +
                ", phone_='" + phone_ + '\'' +
                ", header_img_='" + header_img_ + '\'' +
                ", creator_=" + creator_ +
                ", shop_=" + shop_ +
                ", user_=" + user_ +
                ", id_=" + id_ +
                ", status_=" + status_ +
                ", type_=" + type_ +
                '}';
    }
}
