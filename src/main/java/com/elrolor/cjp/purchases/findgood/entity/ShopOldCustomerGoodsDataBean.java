/*
 * Holds a pdList of ShopOldCustomerGoodsBean with long totals and page numbers and an int
 * showCount.
 */
package com.elrolor.cjp.purchases.findgood.entity;

import java.util.List;

public class ShopOldCustomerGoodsDataBean {

    public long totalResult;
    public  long currentPage;
    public  int showCount;
    public  long totalPage;

    public List<ShopOldCustomerGoodsBean> pdList;

}
