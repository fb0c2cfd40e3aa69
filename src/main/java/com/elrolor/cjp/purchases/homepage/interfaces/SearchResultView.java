package com.elrolor.cjp.purchases.homepage.interfaces;

import com.elrolor.cjp.common.base.ErrorListener;
import com.elrolor.cjp.purchases.findgood.entity.GoodsBean;
import com.elrolor.cjp.purchases.findgood.entity.KeySearchBean;
import com.elrolor.cjp.purchases.homepage.entity.ShopBean;

import java.util.List;

public interface SearchResultView extends ErrorListener {

    /**
     * Goods searches and shop searches report separately. Each gives the page just loaded and the
     * total page count, so the view can tell when paging should stop.
     */
    void showSearchGoods(boolean result,
                         int currentPageNumber,
                         long totalPage,
                         List<GoodsBean> goodsList);

    void showSearchShops(boolean result,
                         int currentPageNumber,
                         long totalPage,
                         List<ShopBean> shopList);

    void showKeySearchHistory(boolean b, List<KeySearchBean> data);
}
