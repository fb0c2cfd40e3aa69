/*
 * Mutable bean for an account's data as the login endpoint returns it. PasswordLoginPresenter and
 * RegisterPresenter receive it as result.data, save it through UserSessionManager, and read
 * getShop_id_ from it; PasswordLoginPresenter also reads getSite_id_ and getSite_name_. Most
 * fields have a plain getter and setter, while buyer_quality_ has only a getter. toString covers
 * the fields up to status_ and leaves out the five declared after it.
 */
package com.elrolor.cjp.main.bean;

public class UserInfoBean {

    /**
     * Time values such as active_time_, create_ and last_login_ are kept as raw strings; nothing
     * here parses or checks their format.
     */
    private String active_time_;
    private String code_;
    private String create_;
    private String device_;
    private String header_img_;
    private String last_login_;
    private String login_;
    private String login_ip_;
    private String nickname_;
    private String password_;
    private String phone_;
    private String shop_name_;
    /**
     * token_ and refresh_token_ are plain strings; this class does nothing with them beyond get
     * and set.
     */
    private String token_;
    private String type_;
    private String refresh_token_;
    private String user_agent_;
    /**
     * id_, level_, login_count_ and status_ are int and stay 0 when never set. shop_id_ and
     * site_id_ are long.
     */
    private int id_;
    private int level_;
    private int login_count_;
    /**
     * Passed to UserSessionManager.saveStoreId by both login paths and to onLoggedIn by
     * PasswordLoginPresenter. It is 0 when never set.
     */
    private long shop_id_;
    private int status_;
    private String authority_;
    /**
     * PasswordLoginPresenter passes it, together with site_name_, to view.onLoggedIn after a
     * successful login.
     */
    private long site_id_;
    private String site_name_;

    private String mShopHost_;

    /**
     * Nothing in this class assigns the field and there is no setter, so it reads 0 unless
     * something other than these methods fills it. toString leaves it out as well.
     */
    public int getBuyer_quality_() {
        return buyer_quality_;
    }

    private int buyer_quality_;

    public String getAuthority_() {
        return authority_;
    }

    public void setAuthority_(String authority_) {
        this.authority_ = authority_;
    }

    public String getmShopHost_() {
        return mShopHost_;
    }

    public void setmShopHost_(String mShopHost_) {
        this.mShopHost_ = mShopHost_;
    }

    public String getSite_name_() {
        return site_name_;
    }

    public void setSite_name_(String site_name_) {
        this.site_name_ = site_name_;
    }

    public long getSite_id_() {
        return site_id_;
    }

    public void setSite_id_(long site_id_) {
        this.site_id_ = site_id_;
    }

    public String getRefresh_token_() {
        return refresh_token_;
    }

    public void setRefresh_token_(String refresh_token_) {
        this.refresh_token_ = refresh_token_;
    }


    public String getActive_time_() {
        return active_time_;
    }

    public void setActive_time_(String active_time_) {
        this.active_time_ = active_time_;
    }

    public String getCode_() {
        return code_;
    }

    public void setCode_(String code_) {
        this.code_ = code_;
    }

    public String getCreate_() {
        return create_;
    }

    public void setCreate_(String create_) {
        this.create_ = create_;
    }


    public String getHeader_img_() {
        return header_img_;
    }

    public void setHeader_img_(String header_img_) {
        this.header_img_ = header_img_;
    }

    public String getDevice_() {
        return device_;
    }

    public void setDevice_(String device_) {
        this.device_ = device_;
    }

    public String getLast_login_() {
        return last_login_;
    }

    public void setLast_login_(String last_login_) {
        this.last_login_ = last_login_;
    }

    public String getLogin_() {
        return login_;
    }

    public void setLogin_(String login_) {
        this.login_ = login_;
    }


    public String getLogin_ip_() {
        return login_ip_;
    }

    public void setLogin_ip_(String login_ip_) {
        this.login_ip_ = login_ip_;
    }

    public String getNickname_() {
        return nickname_;
    }

    public void setNickname_(String nickname_) {
        this.nickname_ = nickname_;
    }

    public String getPassword_() {
        return password_;
    }

    public void setPassword_(String password_) {
        this.password_ = password_;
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

    public String getToken_() {
        return token_;
    }

    public void setToken_(String token_) {
        this.token_ = token_;
    }

    public String getType_() {
        return type_;
    }

    public void setType_(String type_) {
        this.type_ = type_;
    }

    public String getUser_agent_() {
        return user_agent_;
    }

    public void setUser_agent_(String user_agent_) {
        this.user_agent_ = user_agent_;
    }

    public int getId_() {
        return id_;
    }

    public void setId_(int id_) {
        this.id_ = id_;
    }


    public int getLevel_() {
        return level_;
    }


    public void setLevel_(int level_) {
        this.level_ = level_;
    }

    public long getShop_id_() {
        return shop_id_;
    }

    public void setShop_id_(long shop_id_) {
        this.shop_id_ = shop_id_;
    }

    public int getLogin_count_() {
        return login_count_;
    }

    public void setLogin_count_(int login_count_) {
        this.login_count_ = login_count_;
    }


    public int getStatus_() {
        return status_;
    }

    public void setStatus_(int status_) {
        this.status_ = status_;
    }

    @Override
    public String toString() {
        // Builds one line in declaration order, with string fields in single quotes and numbers
        // bare. A null string prints as 'null', for example nickname_='null', and an id_ of 7
        // appears as ", id_=7". authority_, site_id_, site_name_, mShopHost_ and buyer_quality_
        // are not included.
        return "UserInfoBean{" +
                "active_time_='" + active_time_ + '\'' +
                ", code_='" + code_ + '\'' +
                ", create_='" + create_ + '\'' +
                ", device_='" + device_ + '\'' +
                ", header_img_='" + header_img_ + '\'' +
                ", last_login_='" + last_login_ + '\'' +
                ", login_='" + login_ + '\'' +
                ", login_ip_='" + login_ip_ + '\'' +
                ", nickname_='" + nickname_ + '\'' +
                ", password_='" + password_ + '\'' +
                ", phone_='" + phone_ + '\'' +
                ", shop_name_='" + shop_name_ + '\'' +
                ", token_='" + token_ + '\'' +
                ", type_='" + type_ + '\'' +
                ", refresh_token_='" + refresh_token_ + '\'' +
                ", user_agent_='" + user_agent_ + '\'' +
                ", id_=" + id_ +
                ", level_=" + level_ +
                ", login_count_=" + login_count_ +
                ", shop_id_=" + shop_id_ +
                ", status_=" + status_ +
                '}';
    }
}
