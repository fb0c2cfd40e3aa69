package com.elrolor.cjp.purchases.mine.callback;

import com.elrolor.cjp.common.base.ErrorListener;
import com.elrolor.cjp.purchases.findgood.entity.GoodsBean;
import com.elrolor.cjp.purchases.findgood.entity.ShopHomeBean;

import java.util.List;

/**
 * Pages come with the int type the request was made with and the long total count.
 * showGoodsError takes an int type.
 */
public interface GoodsListCallback extends ErrorListener {

    void showGoods(boolean success, int type, long total, List<GoodsBean> items);

    void showGoodsError(int type);

    void showShopHomes(boolean success, int type, long total, List<ShopHomeBean> items);

}
