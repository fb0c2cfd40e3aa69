/*
 * Holds one withdrawal application: either the data returned by addCashApply in
 * ApplyWithdrawPresenter, or one entry of ApplicationRecordBean.pdList. Each getter and setter
 * only reads or writes its field, with no checks, so unset strings stay null and unset numbers
 * stay 0.
 */
package com.elrolor.cjp.supplier.withdraw.bean;

/**
 * There is no constructor besides the default one and no equals or hashCode, so two beans with
 * equal fields are still unequal under equals.
 */
public class ApplyWithdrawBean {
    private String account_;
    private String create_time_;
    private String name_;
    private String phone_;
    private String turn_remark_;
    private String turn_time_;
    /**
     * The amount is held as a double, the same type that submitWithdraw sends as amount.
     */
    private double money_;
    private long shop_;
    private long turner_;
    private long user_;
    private int id_;
    private int status_;
    private int type_;
    private String bank_;

    public String getAccount_() {
        return account_;
    }

    public void setAccount_(String account_) {
        this.account_ = account_;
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

    public String getTurn_remark_() {
        return turn_remark_;
    }

    public void setTurn_remark_(String turn_remark_) {
        this.turn_remark_ = turn_remark_;
    }

    public double getMoney_() {
        return money_;
    }

    public void setMoney_(double money_) {
        this.money_ = money_;
    }

    public String getTurn_time_() {
        return turn_time_;
    }

    public void setTurn_time_(String turn_time_) {
        this.turn_time_ = turn_time_;
    }

    public long getShop_() {
        return shop_;
    }

    public void setShop_(long shop_) {
        this.shop_ = shop_;
    }

    public long getTurner_() {
        return turner_;
    }

    public void setTurner_(long turner_) {
        this.turner_ = turner_;
    }

    public long getUser_() {
        return user_;
    }

    public void setUser_(long user_) {
        this.user_ = user_;
    }

    public int getId_() {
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

    @Override
    public String toString() {
        // Builds a one-line dump of the fields. String fields except turn_time_ are wrapped in
        // single quotes, numbers print as they are, and unset strings print as null. type_ and
        // bank_ are left out, so their values never appear in this output.
        return "ApplyWithdrawBean{" +
                "account_='" + account_ + '\'' +
                ", create_time_='" + create_time_ + '\'' +
                ", name_='" + name_ + '\'' +
                ", phone_='" + phone_ + '\'' +
                ", turn_remark_='" + turn_remark_ + '\'' +
                ", turn_time_=" + turn_time_ +
                ", money_=" + money_ +
                ", shop_=" + shop_ +
                ", turner_=" + turner_ +
                ", user_=" + user_ +
                ", id_=" + id_ +
                ", status_=" + status_ +
                '}';
    }

    public int getType_() {
        return type_;
    }

    public void setType_(int type_) {
        this.type_ = type_;
    }

    public String getBank_() {
        return bank_;
    }

    public void setBank_(String bank_) {
        this.bank_ = bank_;
    }
}
