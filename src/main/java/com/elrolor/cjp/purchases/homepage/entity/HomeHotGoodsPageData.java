/*
 * Holds one page of hot goods, together with the current page, total pages, total results and show
 * count.
 */
package com.elrolor.cjp.purchases.homepage.entity;

import java.util.List;

public class HomeHotGoodsPageData {
    public int currentPage;
    public int totalPage;
    public int totalResult;
    public int showCount;
    public List<HomeHotGoodsBean> pdList;
}
