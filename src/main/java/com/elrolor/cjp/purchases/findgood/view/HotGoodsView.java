package com.elrolor.cjp.purchases.findgood.view;

import com.elrolor.cjp.common.base.ErrorListener;
import com.elrolor.cjp.purchases.findgood.entity.HotGoodsBean;

import java.util.List;

public interface HotGoodsView extends ErrorListener {
    /**
     * Delivers one page of hot goods; page and totalPage let the view judge whether more remain.
     */
    void showHotGoods(boolean result, int page, long totalPage, List<HotGoodsBean> datas);
}
