/*
 * Holds one page of GoodsBean results with its paging counters.
 */
package com.elrolor.cjp.purchases.findgood.entity;

import java.util.List;

public class GoodsPageData {

    public int currentPage;
    public int showCount;
    public int totalPage;
    public int totalResult;
    public List<GoodsBean> pdList;
}
