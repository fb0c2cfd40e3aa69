package com.elrolor.cjp.supplier.goods.view;

import com.elrolor.cjp.common.base.BaseView;
import com.elrolor.cjp.supplier.goods.bean.GoodsListBean_S;

import java.util.List;

/**
 * Batch screen contract covering a page for each tab and the results of batch delete, shelf
 * change and re-classify.
 */
public interface GoodsListView extends BaseView{
    /**
     * showOnSalePage, showOnHousePage and showSaleOutPage each get one page of their tab together
     * with the total count of matching goods.
     */
    void showOnSalePage(int total,List<GoodsListBean_S> list);
    void showOnHousePage(int total,List<GoodsListBean_S> list);
    void onSaleOutGoodsDeleted(boolean success);
    /**
     * success and onSale, the flag the shelf change was sent with, are passed through as given.
     */
    void onOnHouseShelfChanged(boolean success,boolean onSale);
    void onOnSaleGoodsDeleted(boolean success);
    void onOnSaleShelfChanged(boolean success,boolean onSale);
    void onOnHouseGoodsDeleted(boolean success);
    void onSaleOutShelfChanged(boolean success,boolean onSale);
    void showSaleOutPage(int total,List<GoodsListBean_S> list);
    void onSaleOutGoodsReclassified(boolean success);
    void onOnSaleGoodsReclassified(boolean success);
    void onOnHouseGoodsReclassified(boolean success);
}
