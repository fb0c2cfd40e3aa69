package com.elrolor.cjp.supplier.shop.listener;

import com.elrolor.cjp.common.base.ErrorListener;
import com.elrolor.cjp.supplier.goods.bean.GoodsListBean_S;

import java.util.List;

/**
 * Same goods callback shape as GoodsView, plus switches for the refresh and load-more indicators.
 */
public interface GoodsPickView extends ErrorListener{

    void showGoods(boolean flag,int page,long totalCount, List<GoodsListBean_S> datas);

    void showRefreshing(boolean show);
    void showLoadMore(boolean show);
}
