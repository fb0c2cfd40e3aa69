package com.elrolor.cjp.purchases.homepage.interfaces;

import com.elrolor.cjp.common.base.ErrorListener;
import com.elrolor.cjp.purchases.findgood.entity.GoodsBean;
import com.elrolor.cjp.purchases.homepage.entity.OriginalGoodsShareBean;

import java.util.List;

public interface OriginalGoodsShareView extends ErrorListener {
    void showOriginalGoodsShare(boolean b, OriginalGoodsShareBean bean);

    /**
     * b is the success flag. count, list, msg and name all arrive together in one callback.
     */
    void showOriginalGoodsList(boolean b,long count, List<GoodsBean> list, String msg, String name);
}
