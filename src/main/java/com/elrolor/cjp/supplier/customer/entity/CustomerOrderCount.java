/*
 * Holds order counts by state; all_, completed and delivered are long and the rest are int.
 */
package com.elrolor.cjp.supplier.customer.entity;

public class CustomerOrderCount {
    public int wait_send_supply_;
    public int wait_send_buyer_;
    public int wait_take_;
    public long all_;
    public long completed;
    public long delivered;
}
