package com.elrolor.cjp.purchases.findgood.view;

import com.elrolor.cjp.common.base.ErrorListener;
import com.elrolor.cjp.purchases.findgood.entity.ShopAllGoodsBean;

import java.util.List;

public interface ShopAllGoodsView extends ErrorListener {
    /**
     * Delivers one page of shop goods with its page number and total page count.
     */
    void showShopAllGoods(boolean result, int page, long totalPage, List<ShopAllGoodsBean> datas);
}
