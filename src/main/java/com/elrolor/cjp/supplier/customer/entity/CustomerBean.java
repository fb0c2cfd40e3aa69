/*
 * Customer record whose fields are column-mapped for the xUtils database. It has no table of its
 * own, so each subclass picks the table: AllCustomerBean uses all_customer and OldCustomerBean
 * uses old_customer. It is Serializable, so it can be passed whole.
 */
package com.elrolor.cjp.supplier.customer.entity;

import java.io.Serializable;

import org.xutils.db.annotation.Column;

public class CustomerBean implements Serializable {

    /**
     * Local primary key of the row, kept apart from the id_ column.
     */
    @Column(isId = true, name = "id")
    public int local_id;

    @Column(name = "id_")
    public long id_;

    @Column(name = "name_")
    public String name_;

    @Column(name = "nick_name_")
    public String nick_name_;

    @Column(name = "phone_")
    public String phone_;

    @Column(name = "user_")
    public long user_;

    @Column(name = "shop_")
    public long shop_;

    @Column(name = "header_img_")
    public String header_img_;

    @Column(name = "create_time_")
    public String create_time_;

    @Column(name = "is_often_")
    public boolean is_often_;

    @Column(name = "status_")
    public int status_;

    @Column(name = "pay_money_")
    public double pay_money_;

    @Column(name = "related_")
    public long related_;

    @Column(name = "remark_")
    public String remark_;

    @Column(name = "acc_id_ ")
    public String acc_id_;

    @Column(name = "groups_")
    public String groups_;

    @Column(name = "group_name_")
    public String group_name_;

    /**
     * wait_count, send_count and finish_count are stored columns like the rest, not computed in
     * this class.
     */
    @Column(name = "wait_count")
    public long wait_count;

    @Column(name = "send_count")
    public long send_count;

    @Column(name = "finish_count")
    public long finish_count;
}
