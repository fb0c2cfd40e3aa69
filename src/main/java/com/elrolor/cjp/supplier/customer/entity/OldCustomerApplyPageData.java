/*
 * One page of OldCustomerApplyBean rows in pdList, with its paging counters.
 */
package com.elrolor.cjp.supplier.customer.entity;

import java.util.List;

public class OldCustomerApplyPageData {
    public long totalResult;
    public long totalPage;
    public long showCount;
    public long currentPage;
    public List<OldCustomerApplyBean> pdList;
}
