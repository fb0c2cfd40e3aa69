/*
 * Callbacks for anchor actions: setting a live cover and announcing a list of goods.
 */
package com.elrolor.cjp.live.interfaces;

import com.elrolor.cjp.supplier.goods.bean.GoodsListBean_S;

import java.util.List;

/**
 * 主播 操作 功能
 */

public interface IAnchorFucntion {

    void onAddCover();                             //设置封面

    void onAddGood(List<GoodsListBean_S> goodsBeans);     //商品预告


}
