/*
 * Holds one page of favourite goods: the GoodsBean rows in pdList with currentPage, showCount,
 * totalPage and totalResult paging numbers.
 */
package com.elrolor.cjp.purchases.mine.bean;

import com.elrolor.cjp.purchases.findgood.entity.GoodsBean;

import java.util.List;

public class FavoritesGoodsBean {


    public int currentPage;
    public List<GoodsBean> pdList;
    public int showCount;
    public int totalPage;
    public int totalResult;

}
