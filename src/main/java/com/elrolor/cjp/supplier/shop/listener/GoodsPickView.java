package com.elrolor.cjp.supplier.shop.listener;

import com.elrolor.cjp.common.base.ErrorListener;
import com.elrolor.cjp.supplier.goods.bean.GoodsListBean_S;

import java.util.List;

/**
 * Same goods callback shape as GoodsView, plus one callback for each list after goods were removed
 * from it.
 */
public interface GoodsPickView extends ErrorListener{

    void showGoods(boolean flag,int mode,long totalCount, List<GoodsListBean_S> datas);

    void onOldClientGoodsRemoved(boolean success);
    void onNoPublicGoodsRemoved(boolean success);
}
