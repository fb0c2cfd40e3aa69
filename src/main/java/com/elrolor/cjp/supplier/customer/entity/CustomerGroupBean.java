/*
 * Customer group row stored in the customer_group table; it is Serializable, so it can be passed
 * whole.
 */
package com.elrolor.cjp.supplier.customer.entity;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "customer_group")
public class CustomerGroupBean implements Serializable {

    /**
     * The local key is separate from the id_ column.
     */
    @Column(isId = true, name = "id")
    public int local_id;

    @Column(name = "id_")
    public long id_;

    @Column(name = "name_")
    public String name_;

    @Column(name = "shop_")
    public long shop_;

    @Column(name = "creator_")
    public long creator_;

    @Column(name = "create_time_")
    public String create_time_;

    @Column(name = "status_")
    public int status_;

    @Column(name = "num_")
    public int num_;

    /**
     * Not a column, so the selection is screen state that is never stored.
     */
    public boolean isSelected = false;
}
