/*
 * Order data holder that extends BaseOrderBean and has no logic of its own. Its fields are flat:
 * totals, shipping data, and the item_ and client_ fields side by side, so one instance carries a
 * single item and a single client.
 */
package com.elrolor.cjp.supplier.customer.entity;

import com.elrolor.cjp.purchases.order.bean.BaseOrderBean;

public class CustomerOrderBean extends BaseOrderBean {
    public long id_;

    public String create_time_;

    public long client_;

    public long user_;

    public long count_;

    public String code_;

    /**
     * The shipping fee is a String while the totals are doubles, so it must be parsed before any
     * arithmetic.
     */
    public String shipping_fee_;

    public int shipping_way_;

    public double goods_total_;

    public double order_total_;

    public String msg_;

    public String logistics_;

    public long item_product_;

    public String item_goods_name_;

    public long item_goods_;

    public long item_id_;

    public String item_main_img_;

    public String item_format_;

    public String item_format_code_;

    public double item_price_;

    public String source_;

    public String client_phone_;

    public String client_name_;

    public String client_nick_name_;

    public boolean client_is_often_;

    public int send_choose_;
}
