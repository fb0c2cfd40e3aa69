package com.elrolor.cjp.purchases.findgood.view;

import com.elrolor.cjp.common.base.ErrorListener;
import com.elrolor.cjp.purchases.findgood.entity.ShopAllGoodsBean;

import java.util.List;

public interface ShopAllGoodsView extends ErrorListener {
    /**
     * Delivers the shop goods with the result type (3 cached, 1 network) and the total count.
     */
    void showShopAllGoods(boolean result, int type, long total, List<ShopAllGoodsBean> datas);
}
