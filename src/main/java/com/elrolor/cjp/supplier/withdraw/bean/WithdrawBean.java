/*
 * Holds the withdrawal home data that WithdrawPresenter loads with getCashApplyHomeInfo and passes
 * to showWithdraw. Each accessor only copies its field, with no checks and nothing derived, so
 * can_apply_ is whatever was stored and is not computed from the sales or bond fields. Unset
 * strings stay null and unset numbers stay 0.
 */
package com.elrolor.cjp.supplier.withdraw.bean;

/**
 * There is no equals or hashCode, so equals compares identity.
 */
public class WithdrawBean {

    private String alipay_account_;
    private String alipay_name_;
    private String shop_name_;
    private String shop_keeper_phone_;

    private long shop_id_;

    /**
     * The money values are doubles, stored and returned without rounding.
     */
    private double bail_bond_;
    private double can_apply_;
    private double frozen_bond_;
    private double offline_sale_;
    private double online_sale_;

    /**
     * license_quality_ is a plain int with no range check in its setter.
     */
    private int license_quality_;


    public String getShop_keeper_phone_() {
        return shop_keeper_phone_;
    }

    public void setShop_keeper_phone_(String shop_keeper_phone_) {
        this.shop_keeper_phone_ = shop_keeper_phone_;
    }

    public String getAlipay_account_() {
        return alipay_account_;
    }

    public void setAlipay_account_(String alipay_account_) {
        this.alipay_account_ = alipay_account_;
    }

    public String getAlipay_name_() {
        return alipay_name_;
    }

    public void setAlipay_name_(String alipay_name_) {
        this.alipay_name_ = alipay_name_;
    }

    public String getShop_name_() {
        return shop_name_;
    }

    public void setShop_name_(String shop_name_) {
        this.shop_name_ = shop_name_;
    }

    public long getShop_id_() {
        return shop_id_;
    }

    public void setShop_id_(long shop_id_) {
        this.shop_id_ = shop_id_;
    }

    public double getBail_bond_() {
        return bail_bond_;
    }

    public void setBail_bond_(double bail_bond_) {
        this.bail_bond_ = bail_bond_;
    }

    public double getCan_apply_() {
        return can_apply_;
    }

    public void setCan_apply_(double can_apply_) {
        this.can_apply_ = can_apply_;
    }

    public double getFrozen_bond_() {
        return frozen_bond_;
    }

    public void setFrozen_bond_(double frozen_bond_) {
        this.frozen_bond_ = frozen_bond_;
    }

    public double getOffline_sale_() {
        return offline_sale_;
    }

    public void setOffline_sale_(double offline_sale_) {
        this.offline_sale_ = offline_sale_;
    }

    public double getOnline_sale_() {
        return online_sale_;
    }

    public void setOnline_sale_(double online_sale_) {
        this.online_sale_ = online_sale_;
    }

    public int getLicense_quality_() {
        return license_quality_;
    }

    public void setLicense_quality_(int license_quality_) {
        this.license_quality_ = license_quality_;
    }

    @Override
    public String toString() {
        // Builds a one-line dump with string fields in single quotes, numbers as they are, and
        // unset strings as null. shop_keeper_phone_ is not included, so it never shows in this
        // output.
        return "WithdrawBean{" +
                "alipay_account_='" + alipay_account_ + '\'' +
                ", alipay_name_='" + alipay_name_ + '\'' +
                ", shop_name_='" + shop_name_ + '\'' +
                ", shop_id_=" + shop_id_ +
                ", bail_bond_=" + bail_bond_ +
                ", can_apply_=" + can_apply_ +
                ", frozen_bond_=" + frozen_bond_ +
                ", offline_sale_=" + offline_sale_ +
                ", online_sale_=" + online_sale_ +
                ", license_quality_=" + license_quality_ +
                '}';
    }
}
