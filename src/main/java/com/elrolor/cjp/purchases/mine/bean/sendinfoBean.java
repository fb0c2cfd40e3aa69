/*
 * Describes one shipment record: its id, the order it ships, who created it and when, the carrier
 * name and tracking code, the shop name, and the OrderGoodInfo lines shipped in it. Fields are
 * private with getter and setter pairs. infoList is declared among the accessors rather than with
 * the other fields.
 */
package com.elrolor.cjp.purchases.mine.bean;

import java.util.List;

public class sendinfoBean{
    private String create_time_;//发货时间
    private long creator_;//发货人id。1为系统自动发货
    /**
     * Held as int, while order_ and creator_ are long.
     */
    private int id_;//发货表主键
    private long order_;//发货表外键
    private String shipping_code_;//发货单号
    private String shipping_name_;//物流名称
    private String shop_name_;//商城

    public String getShop_name_() {
        return shop_name_;
    }

    public void setShop_name_(String shop_name_) {
        this.shop_name_ = shop_name_;
    }

    public String getCreate_time_() {
        return create_time_;
    }

    public void setCreate_time_(String create_time_) {
        this.create_time_ = create_time_;
    }

    public String getShipping_code_() {
        return shipping_code_;
    }

    public void setShipping_code_(String shipping_code_) {
        this.shipping_code_ = shipping_code_;
    }

    public String getShipping_name_() {
        return shipping_name_;
    }

    public void setShipping_name_(String shipping_name_) {
        this.shipping_name_ = shipping_name_;
    }

    public long getOrder_() {
        return order_;
    }

    public void setOrder_(long order_) {
        this.order_ = order_;
    }

    public int getId_() {
        return id_;
    }

    public void setId_(int id_) {
        this.id_ = id_;
    }

    public List<OrderGoodInfo> getInfoList() {
        return infoList;
    }

    public void setInfoList(List<OrderGoodInfo> infoList) {
        this.infoList = infoList;
    }

    /**
     * Null until setInfoList runs. The setter stores the given list reference, so later changes to
     * that list show through getInfoList.
     */
    private List<OrderGoodInfo> infoList;

    public long getCreator_() {
        return creator_;
    }

    public void setCreator_(long creator_) {
        this.creator_ = creator_;
    }
}
