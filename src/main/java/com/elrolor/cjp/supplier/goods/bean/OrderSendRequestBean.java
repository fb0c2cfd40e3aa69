/*
 * Holds one order id, two shipping strings and a list of SendGoodRequestItem entries. Its plain
 * getters and setters store arguments as given, so the item list is shared with the caller rather
 * than copied.
 */
package com.elrolor.cjp.supplier.goods.bean;

import com.elrolor.cjp.supplier.mine.bean.SendGoodRequestItem;

import java.util.List;

public class OrderSendRequestBean {
    private List<SendGoodRequestItem> itemList;
    /**
     * Primitive long, so an unset order id reads as 0.
     */
    private long order_id_;
    private String shipping_code_;
    private String shipping_name_;

    public List<SendGoodRequestItem> getItemList() {
        return itemList;
    }

    public void setItemList(List<SendGoodRequestItem> itemList) {
        this.itemList = itemList;
    }

    public long getOrder_id_() {
        return order_id_;
    }

    public void setOrder_id_(long order_id_) {
        this.order_id_ = order_id_;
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
}
