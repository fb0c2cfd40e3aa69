/*
 * Plain value holder for a name, a phone and a shop id, all set once through the constructor.
 */
package com.elrolor.cjp.supplier.customer.entity;

public class AddOldCustomer {
    public String name_;
    public String phone_;
    public long shop_;

    public AddOldCustomer(String name_, String phone_, long shop_) {
        this.name_ = name_;
        this.phone_ = phone_;
        this.shop_ = shop_;
    }
}
