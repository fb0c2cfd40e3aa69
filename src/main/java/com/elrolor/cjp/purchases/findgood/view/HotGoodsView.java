package com.elrolor.cjp.purchases.findgood.view;

import com.elrolor.cjp.common.base.ErrorListener;
import com.elrolor.cjp.purchases.findgood.entity.HotGoodsBean;

import java.util.List;

public interface HotGoodsView extends ErrorListener {
    /**
     * Delivers one page of hot goods; type (3 cached, 1 refresh, 2 load more) and the total count
     * let the view judge whether more remain.
     */
    void showHotGoods(boolean success, int type, long total, List<HotGoodsBean> datas);
}
