/*
 * A callback delivering the shop's goods type list with a result flag; ErrorListener is inherited.
 */
package com.elrolor.cjp.purchases.findgood.view;

import com.elrolor.cjp.common.base.ErrorListener;
import com.elrolor.cjp.purchases.findgood.entity.ShopAllGoodsTypeBean;

import java.util.List;

public interface ShopGoodsTypeView extends ErrorListener {
    void showGoodsTypes(boolean result, List<ShopAllGoodsTypeBean> datas);
}
