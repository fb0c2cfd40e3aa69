/*
 * Holds a pdList of NewGoodsBean with int page counters and result totals.
 */
package com.elrolor.cjp.purchases.findgood.entity;

import java.util.List;

public class NewGoodsPageData {
    public int currentPage;

    public List<NewGoodsBean> pdList;

    public int showCount;

    public int totalPage;

    public int totalResult;
}
