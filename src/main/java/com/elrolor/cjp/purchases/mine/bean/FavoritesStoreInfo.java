/*
 * Holds one page of favourite stores: the ShopHomeBean rows in pdList with currentPage, showCount,
 * totalPage and totalResult paging numbers.
 */
package com.elrolor.cjp.purchases.mine.bean;

import com.elrolor.cjp.purchases.findgood.entity.ShopHomeBean;

import java.util.List;

public class FavoritesStoreInfo {


    public int currentPage;
    public List<ShopHomeBean> pdList;
    public int showCount;
    public int totalPage;
    public int totalResult;

}
