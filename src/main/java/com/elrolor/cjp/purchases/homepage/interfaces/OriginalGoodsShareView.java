package com.elrolor.cjp.purchases.homepage.interfaces;

import com.elrolor.cjp.common.base.ErrorListener;
import com.elrolor.cjp.purchases.findgood.entity.GoodsBean;
import com.elrolor.cjp.purchases.homepage.entity.OriginalGoodsShareBean;

import java.util.List;

public interface OriginalGoodsShareView extends ErrorListener {
    void showOriginalGoodsShare(boolean success, OriginalGoodsShareBean bean);

    /**
     * count, list, the subject's name and its image url all arrive together in one callback.
     */
    void showOriginalGoodsList(boolean success,long count, List<GoodsBean> list, String name, String imageUrl);
}
