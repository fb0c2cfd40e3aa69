/*
 * One page of customer orders in pdList, with per-state counts and the paging fields showCount,
 * currentPage, totalPage and totalResult alongside it.
 */
package com.elrolor.cjp.supplier.customer.entity;

import java.util.List;

public class CustomerOrderDataBean {
    public long all_;
    public int wait_confirm_;
    public int wait_pay_;
    public int wait_send_supply_;
    public int wait_send_buyer_;
    public int wait_take_;
    public long completed;
    public long delivered;
    public int showCount;
    public long currentPage;
    public long totalPage;
    public long totalResult;
    public List<CustomerOrderBean> pdList;
}
