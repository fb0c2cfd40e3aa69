/*
 * Page of SampleActivityBean results in pdList with currentPage, totalPage, totalResult and
 * showCount counters.
 */
package com.elrolor.cjp.purchases.homepage.entity;

import java.util.List;

public class SampleCenterPageData {
    public List<SampleActivityBean> pdList;
    public long currentPage;
    public long totalPage;
    public long totalResult;
    public int showCount;
}
