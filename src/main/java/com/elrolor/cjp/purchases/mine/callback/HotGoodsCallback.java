package com.elrolor.cjp.purchases.mine.callback;

import com.elrolor.cjp.purchases.findgood.entity.HotGoodsBean;

import java.util.List;

public interface HotGoodsCallback {
    /**
     * Note the order here: an int lastResultId comes before a long first.
     */
    void showHotGoods(boolean isNewData, int lastResultId, long first, List<HotGoodsBean> items);
}
