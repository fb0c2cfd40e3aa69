/*
 * Plain data holder for one shop's old-customer application: who applied, when, its status and
 * review time.
 */
package com.elrolor.cjp.purchases.findgood.entity;

public class ApplyOldCustomerBean {

    public long id_;

    public long user_;

    public long shop_;

    public String apply_time_;

    public int status_;

    public String audit_time_;

    public String header_img_;

    public String name_;
}
