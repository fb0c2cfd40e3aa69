/*
 * Contact with a name and phone stored in the customer_contact table, plus a selection flag that
 * lives only in memory.
 */
package com.elrolor.cjp.supplier.customer.entity;

import com.elrolor.cjp.utils.StringUtils;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "customer_contact")
public class CustomerContactBean {

    @Column(isId = true, name = "id")
    public int local_id;

    @Column(name = "name")
    public String name;

    @Column(name = "phone")
    public String phone;

    @Column(name = "nick_name")
    public String nick_name;

    @Column(name = "is_invited")
    public boolean isInvited = false;

    public boolean isSelected = false;

    public CustomerContactBean(String name, String phone) {
        this.name = name;
        this.phone = phone;
        // The nick name is derived from the name here; the no-argument constructor leaves it null.
        this.nick_name = StringUtils.toNickName(name);
    }

    public CustomerContactBean() {

    }

}
