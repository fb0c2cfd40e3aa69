package com.elrolor.cjp.purchases.mine.callback;

import com.elrolor.cjp.purchases.findgood.entity.HotGoodsBean;

import java.util.List;

public interface HotGoodsCallback {
    /**
     * type is the one the load was made with (1 refresh, 2 load more); total is the server's count.
     */
    void showHotGoods(boolean success, int type, long total, List<HotGoodsBean> items);
}
