package com.elrolor.cjp.purchases.mine.callback;

import com.elrolor.cjp.common.base.ErrorListener;
import com.elrolor.cjp.purchases.findgood.entity.GoodsBean;
import com.elrolor.cjp.purchases.findgood.entity.ShopHomeBean;

import java.util.List;

/**
 * Pages are given by an int first id and a long last id. showGoodsError takes an int type.
 */
public interface GoodsListCallback extends ErrorListener {

    void showGoods(boolean isNewData, int firstResultId, long lastResultId, List<GoodsBean> items);

    void showGoodsError(int type);

    void showShopHomes(boolean isNewData, int firstPosition, long lastId, List<ShopHomeBean> items);

}
