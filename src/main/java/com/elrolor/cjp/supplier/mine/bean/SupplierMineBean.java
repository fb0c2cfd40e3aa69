/*
 * Mutable data holder for a supplier's profile and shop figures, exposed only through plain
 * getters and setters with no checks, so any value (negative counts included) is stored as given.
 * The String fields stay null and the numeric fields stay 0 until a setter or a deserializer fills
 * them. toString prints every field except keeper_, in an order that differs from the declaration
 * order.
 */
package com.elrolor.cjp.supplier.mine.bean;

public class SupplierMineBean {

    /**
     * keeper_ is the one field toString leaves out, so log output built from toString never shows
     * it.
     */
    private int keeper_;

    /**
     * A String field never set shows up in toString as the text null, for example code_='null',
     * because Java string concatenation turns a null reference into "null".
     */
    private String code_;
    private String header_img_;
    private String login_;
    private String nickname_;
    private String phone_;
    private String shop_name_;
    private int client_count_;
    private int employee_count_;
    private int goods_count_;
    private int level_;
    private int wait_pay_;
    private int status_;
    private int view_count_;
    private int wait_send_;
    /**
     * shop_id_ and user_ are long while the counters are int, so copying them into an int
     * elsewhere would cut off values above 2147483647.
     */
    private long shop_id_;
    private long user_;

    public int getKeeper_() {
        return keeper_;
    }

    public void setKeeper_(int keeper_) {
        this.keeper_ = keeper_;
    }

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

    public String getPhone_() {
        return phone_;
    }

    public void setPhone_(String phone_) {
        this.phone_ = phone_;
    }

    public String getShop_name_() {
        return shop_name_;
    }

    public void setShop_name_(String shop_name_) {
        this.shop_name_ = shop_name_;
    }

    public int getClient_count_() {
        return client_count_;
    }

    public void setClient_count_(int client_count_) {
        this.client_count_ = client_count_;
    }

    public int getEmployee_count_() {
        return employee_count_;
    }

    public void setEmployee_count_(int employee_count_) {
        this.employee_count_ = employee_count_;
    }

    public int getGoods_count_() {
        return goods_count_;
    }

    public void setGoods_count_(int goods_count_) {
        this.goods_count_ = goods_count_;
    }

    public int getLevel_() {
        return level_;
    }

    public void setLevel_(int level_) {
        this.level_ = level_;
    }

    public int getWait_pay_() {
        return wait_pay_;
    }

    public void setWait_pay_(int wait_pay_) {
        this.wait_pay_ = wait_pay_;
    }

    public int getStatus_() {
        return status_;
    }

    public void setStatus_(int status_) {
        this.status_ = status_;
    }

    public int getView_count_() {
        return view_count_;
    }

    public void setView_count_(int view_count_) {
        this.view_count_ = view_count_;
    }

    public int getWait_send_() {
        return wait_send_;
    }

    public void setWait_send_(int wait_send_) {
        this.wait_send_ = wait_send_;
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

    @Override
    public String toString() {
        // Listing wait_pay_ after status_ and view_count_ does not follow field order, so code or
        // tests that read this output must not rely on declaration order.
        return "SupplierMineBean{" +
                "code_='" + code_ + '\'' +
                ", header_img_='" + header_img_ + '\'' +
                ", login_='" + login_ + '\'' +
                ", nickname_='" + nickname_ + '\'' +
                ", phone_='" + phone_ + '\'' +
                ", shop_name_='" + shop_name_ + '\'' +
                ", client_count_=" + client_count_ +
                ", employee_count_=" + employee_count_ +
                ", goods_count_=" + goods_count_ +
                ", level_=" + level_ +
                ", status_=" + status_ +
                ", view_count_=" + view_count_ +
                ", wait_pay_=" + wait_pay_ +
                ", wait_send_=" + wait_send_ +
                ", shop_id_=" + shop_id_ +
                ", user_=" + user_ +
                '}';
    }
}
