/*
 * Application row stored in the old_customer_apply table. It is keyed locally by local_id, and id_
 * is kept as its own column.
 */
package com.elrolor.cjp.supplier.customer.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "old_customer_apply")
public class OldCustomerApplyBean {

    /**
     * Local primary key, separate from id_.
     */
    @Column(isId = true, name = "id")
    public int local_id;

    @Column(name = "id_")
    public long id_;

    @Column(name = "shop_")
    public long shop_;

    @Column(name = "name_")
    public String name_;

    @Column(name = "header_img_")
    public String header_img_;

    @Column(name = "status_")
    public int status_;

    @Column(name = "user_")
    public long user_;

    /**
     * The apply and audit times are kept as strings and are not parsed here.
     */
    @Column(name = "apply_time_")
    public String apply_time_;

    @Column(name = "audit_time_")
    public String audit_time_;
}
