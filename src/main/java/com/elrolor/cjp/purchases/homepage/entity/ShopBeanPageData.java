/*
 * Page of ShopBean results in pdList with currentPage, showCount, totalResult and totalPage
 * counters.
 */
package com.elrolor.cjp.purchases.homepage.entity;

import java.util.List;

public class ShopBeanPageData {
    public long currentPage;
    public int showCount;
    public int totalResult ;
    public int totalPage;
    public List<ShopBean> pdList;
}
