/*
 * One page of withdrawal applications from listCashApply: paging counters plus the pdList entries.
 */
package com.elrolor.cjp.supplier.withdraw.bean;

import java.util.List;

public class ApplicationRecordBean {
    public int showCount;
    public int totalPage;
    public int currentPage;

    public List<ApplyWithdrawBean> pdList;

    public int totalResult;
}
