/*
 * Holds one audit record: applicant name, address, company, license, card and image fields, phone,
 * times, a status, a reject reason and yearly sales. copyAuditInfoBean returns a separate instance
 * with the same values.
 */
package com.elrolor.cjp.purchases.mine.bean;

public class AuditInfoBean {
    public String address_;
    public String address_detail_;
    public String audit_time_;
    public String company_name_;
    public String create_time_;
    public String header_img_;
    public long id_;
    public String license_;
    public String name_card_;
    public String phone_;
    public String reject_reason_;
    public String shop_img_;
    public /*-1驳回,0待审核,1通过*/ int status_;
    public long user_;
    public String user_name_;
    /**
     * Boxed, so it stays null when no yearly sales figure is set, and callers must check before
     * unboxing.
     */
    public Double year_sale_;

    /**
     * Fields are assigned, not deep-copied. String and Double are immutable, so later changes to
     * one bean's fields do not show in the other.
     */
    public AuditInfoBean copyAuditInfoBean() {
        AuditInfoBean bean = new AuditInfoBean();
        bean.address_ = address_;
        bean.address_detail_ = address_detail_;
        bean.audit_time_ = audit_time_;
        bean.company_name_ = company_name_;
        bean.create_time_ = create_time_;
        bean.header_img_ = header_img_;
        bean.id_ = id_;
        bean.license_ = license_;
        bean.name_card_ = name_card_;
        bean.phone_ = phone_;
        bean.reject_reason_ = reject_reason_;
        bean.shop_img_ = shop_img_;
        bean.status_ = status_;
        bean.user_ = user_;
        bean.user_name_ = user_name_;
        bean.year_sale_ = year_sale_;
        return bean;
    }
}
