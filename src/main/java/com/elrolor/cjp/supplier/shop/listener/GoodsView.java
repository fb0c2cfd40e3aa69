/*
 * View callbacks for a goods list result (success flag, load type, total pages, goods) and for
 * goods classifications.
 */
package com.elrolor.cjp.supplier.shop.listener;

import com.elrolor.cjp.common.base.ErrorListener;
import com.elrolor.cjp.supplier.goods.bean.GoodsClassifyBean;
import com.elrolor.cjp.supplier.goods.bean.GoodsListBean_S;

import java.util.List;

public interface GoodsView extends ErrorListener{

    void showGoods(boolean flag,int loadType,long totalPages, List<GoodsListBean_S> datas);
    void setClassifies(List<GoodsClassifyBean> datas);
}
