/*
 * Holds a pdList of ShopNewGoodsBean. Its counters are long, except showCount and buyer_quality_,
 * which are int.
 */
package com.elrolor.cjp.purchases.findgood.entity;

import java.util.List;

public class ShopNewGoodsDataBean {

    public  long totalResult;
    public  int buyer_quality_;//采购数量
    public  long currentPage;
    public  long totalPage;
    public  int showCount;
    public List<ShopNewGoodsBean> pdList;

}
