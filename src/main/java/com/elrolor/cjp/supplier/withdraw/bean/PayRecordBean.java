/*
 * Holds one pay record, the element type of PayRecordData.pdList that PayRecordPresenter hands to
 * showPayRecords. It is a plain mutable holder: each setter stores its argument unchanged and each
 * getter returns it, so unset strings read as null and unset numbers as 0.
 */
package com.elrolor.cjp.supplier.withdraw.bean;

/**
 * There is no toString, equals or hashCode, so printing a bean gives the default class name and
 * hash code, and equals compares identity.
 */
public class PayRecordBean {

    private String code_;
    private String confirm_time_;
    private String create_time_;
    private String msg_;
    private String proof_;

    /**
     * order_ and shop_ are long while id_ is int; assigning a long to id_ needs an explicit
     * narrowing cast, which can drop high bits.
     */
    private long order_;
    private long shop_;

    private int channel_;
    private int id_;
    private int status_;
    private int type_;
    private int refund_;
    private int pay_way_;
    /**
     * The paid amount is kept as a double, like money_ in ApplyWithdrawBean.
     */
    private double pay_money_;

    public String getCode_() {
        return code_;
    }

    public void setCode_(String code_) {
        this.code_ = code_;
    }

    public String getConfirm_time_() {
        return confirm_time_;
    }

    public void setConfirm_time_(String confirm_time_) {
        this.confirm_time_ = confirm_time_;
    }

    public String getCreate_time_() {
        return create_time_;
    }

    public void setCreate_time_(String create_time_) {
        this.create_time_ = create_time_;
    }

    public String getMsg_() {
        return msg_;
    }

    public void setMsg_(String msg_) {
        this.msg_ = msg_;
    }

    public String getProof_() {
        return proof_;
    }

    public void setProof_(String proof_) {
        this.proof_ = proof_;
    }

    public long getOrder_() {
        return order_;
    }

    public void setOrder_(long order_) {
        this.order_ = order_;
    }

    public long getShop_() {
        return shop_;
    }

    public void setShop_(long shop_) {
        this.shop_ = shop_;
    }

    public int getChannel_() {
        return channel_;
    }

    public void setChannel_(int channel_) {
        this.channel_ = channel_;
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

    public int getType_() {
        return type_;
    }

    public void setType_(int type_) {
        this.type_ = type_;
    }

    public int getRefund_() {
        return refund_;
    }

    public void setRefund_(int refund_) {
        this.refund_ = refund_;
    }

    public int getPay_way_() {
        return pay_way_;
    }

    public void setPay_way_(int pay_way_) {
        this.pay_way_ = pay_way_;
    }

    /**
     * Returns the stored double as it is; no rounding or formatting happens here, so display code
     * must format it.
     */
    public double getPay_money_() {
        return pay_money_;
    }

    public void setPay_money_(double pay_money_) {
        this.pay_money_ = pay_money_;
    }
}
