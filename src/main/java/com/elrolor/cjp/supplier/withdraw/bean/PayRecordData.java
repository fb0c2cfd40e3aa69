/*
 * One page of pay records from listPayLog: paging counters plus pdList.
 */
package com.elrolor.cjp.supplier.withdraw.bean;

import java.util.List;

public class PayRecordData {

    public int showCount;
    public int totalPage;
    public int currentPage;

    public List<PayRecordBean> pdList;

    public int totalResult;
}
