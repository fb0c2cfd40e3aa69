/*
 * View callbacks for loaded store info and for an operation result given with a flag and an index.
 */
package com.elrolor.cjp.supplier.shop.listener;

import com.elrolor.cjp.common.base.ErrorListener;
import com.elrolor.cjp.purchases.market.bean.StoreBean;

public interface StoreInfoView extends ErrorListener{
    void showStoreInfo(StoreBean storeBean);
    void showResult(boolean result,int index);
}
