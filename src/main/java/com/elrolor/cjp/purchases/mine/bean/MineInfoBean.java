/*
 * Holds a user's profile summary. It covers login, nickname, phone, header image, level, status,
 * shop name and id, and user id. It also carries counts of orders waiting to pay, send or take,
 * plus all_group_order_. Most fields are private with getter and setter pairs, but
 * all_group_order_ has only a getter and buyer_quality_ is a public field with no accessors.
 * toString lists most fields but leaves out all_group_order_ and buyer_quality_.
 */
package com.elrolor.cjp.purchases.mine.bean;

public class MineInfoBean {
    private String code_;//链氏代码。暂未使用
    private String header_img_;
    private int level_;//会员等级
    private String login_;
    private String nickname_;
    private String phone_;
    private String shop_name_;
    private int status_;
    private int wait_pay_;
    private int wait_send_;
    private int wait_take_;
    private long shop_id_;
    private long user_;
    /**
     * Has no setter, so outside this class it can change only through reflection; otherwise it
     * stays 0.
     */
    private int all_group_order_;

    public String getCode_() {
        return code_;
    }

    public void setCode_(String code_) {
        this.code_ = code_;
    }

    public String getHeader_img_() {
        return header_img_;
    }

    public void setHeader_img_(String header_img_) {
        this.header_img_ = header_img_;
    }

    public String getLogin_() {
        return login_;
    }

    public void setLogin_(String login_) {
        this.login_ = login_;
    }

    public String getNickname_() {
        return nickname_;
    }

    public void setNickname_(String nickname_) {
        this.nickname_ = nickname_;
    }

    public String getShop_name_() {
        return shop_name_;
    }

    public void setShop_name_(String shop_name_) {
        this.shop_name_ = shop_name_;
    }

    public String getPhone_() {
        return phone_;
    }

    public void setPhone_(String phone_) {
        this.phone_ = phone_;
    }

    public int getLevel_() {
        return level_;
    }

    public void setLevel_(int level_) {
        this.level_ = level_;
    }

    public int getStatus_() {
        return status_;
    }

    public void setStatus_(int status_) {
        this.status_ = status_;
    }

    public int getWait_pay_() {
        return wait_pay_;
    }

    public void setWait_pay_(int wait_pay_) {
        this.wait_pay_ = wait_pay_;
    }

    public int getWait_send_() {
        return wait_send_;
    }

    public void setWait_send_(int wait_send_) {
        this.wait_send_ = wait_send_;
    }

    public int getWait_take_() {
        return wait_take_;
    }

    public void setWait_take_(int wait_take_) {
        this.wait_take_ = wait_take_;
    }

    public long getShop_id_() {
        return shop_id_;
    }

    public void setShop_id_(long shop_id_) {
        this.shop_id_ = shop_id_;
    }

    public long getUser_() {
        return user_;
    }

    public void setUser_(long user_) {
        this.user_ = user_;
    }

    public int getAll_group_order_() {
        return all_group_order_;
    }

    /**
     * Omits all_group_order_ and buyer_quality_, so two beans that differ only in those fields
     * print the same text.
     */
    @Override
    public String toString() {
        return "MineInfoBean{" +
                "code_='" + code_ + '\'' +
                ", header_img_='" + header_img_ + '\'' +
                ", login_='" + login_ + '\'' +
                ", nickname_='" + nickname_ + '\'' +
                ", phone_='" + phone_ + '\'' +
                ", shop_name_='" + shop_name_ + '\'' +
                ", level_=" + level_ +
                ", status_=" + status_ +
                ", wait_pay_=" + wait_pay_ +
                ", wait_send_=" + wait_send_ +
                ", wait_take_=" + wait_take_ +
                ", shop_id_=" + shop_id_ +
                ", user_=" + user_ +
                '}';
    }

    /**
     * Public and declared after toString, unlike the other fields; it has no accessors and
     * defaults to 0.
     */
    public int buyer_quality_;
}
