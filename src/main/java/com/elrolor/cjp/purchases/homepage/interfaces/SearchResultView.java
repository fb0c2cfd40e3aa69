package com.elrolor.cjp.purchases.homepage.interfaces;

import com.elrolor.cjp.common.base.ErrorListener;
import com.elrolor.cjp.purchases.findgood.entity.GoodsBean;
import com.elrolor.cjp.purchases.findgood.entity.KeySearchBean;
import com.elrolor.cjp.purchases.homepage.entity.ShopBean;

import java.util.List;

public interface SearchResultView extends ErrorListener {

    /**
     * Goods searches and shop searches report separately. Each gives the load type (1 refresh, 2
     * load more) and the total result count, so the view can tell when paging should stop.
     */
    void showSearchGoods(boolean result,
                         int type,
                         long total,
                         List<GoodsBean> goodsList);

    void showSearchShops(boolean result,
                         int type,
                         long total,
                         List<ShopBean> shopList);

    void showKeySearchHistory(boolean success, List<KeySearchBean> data);
}
