/*
 * One page of TodayGoodsBean items plus paging counters and a buyer_quality_ value.
 */
package com.elrolor.cjp.purchases.homepage.entity;

import java.util.List;

public class TodayGoodsDataBean {

    public List<TodayGoodsBean> pdList;
    public long totalResult;
    public int showCount;
    public long totalPage;
    public long currentPage;
    public int buyer_quality_;

}
