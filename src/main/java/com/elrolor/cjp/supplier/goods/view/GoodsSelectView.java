package com.elrolor.cjp.supplier.goods.view;

import com.elrolor.cjp.common.base.BaseView;
import com.elrolor.cjp.supplier.goods.bean.GoodsClassifyBean;
import com.elrolor.cjp.supplier.goods.bean.GoodsListBean_S;

import java.util.List;

/**
 * Two-level picker of classifies and their goods pages, all addressed by position.
 */
public interface GoodsSelectView extends BaseView {

    void showClassifyList(List<GoodsClassifyBean> goodsClassifyBean);

    /**
     * The showOnSalePage, showOnHousePage and showSaleOutPage calls each get one page of their tab
     * together with the total count of matching goods.
     */
    void showOnSalePage(int total, List<GoodsListBean_S> goodsListS);

    void onSaleOutGoodsDeleted(int position, boolean success);

    /**
     * The success and isPbHouse flags are passed through as given.
     */
    void onOnHouseShelfChanged(int position, boolean success, boolean isPbHouse);

    void showOnHousePage(int total, List<GoodsListBean_S> goodsListS);

    void onOnSaleGoodsDeleted(int position, boolean success);

    /**
     * isPbHouse is the flag the shelf change was sent with.
     */
    void onOnSaleShelfChanged(int position, boolean success, boolean isPbHouse);

    void showSaleOutPage(int total, List<GoodsListBean_S> goodsListS);

    void onOnHouseGoodsDeleted(int position, boolean success);

    void onSaleOutShelfChanged(int position, boolean success, boolean isPbHouse);
}
