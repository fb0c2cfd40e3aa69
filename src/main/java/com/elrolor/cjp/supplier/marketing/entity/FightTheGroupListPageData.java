/*
 * Page envelope that pairs a list of FightTheGroupListBean rows with four long paging counters.
 */
package com.elrolor.cjp.supplier.marketing.entity;

import java.util.List;

public class FightTheGroupListPageData {
    public long totalResult;
    public long totalPage;
    public long currentPage;
    public long showCount;
    public List<FightTheGroupListBean> pdList;
}
