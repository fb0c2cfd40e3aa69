package com.elrolor.cjp.supplier.shop.listener;

import com.elrolor.cjp.common.base.ErrorListener;
import com.elrolor.cjp.purchases.market.bean.StoreBean;

import java.util.List;

/**
 * getStoreNames lets the presenter read the names from the view. showEmpty is the case with no
 * detail to show.
 */
public interface StoreNameView extends ErrorListener{
    void showStoreDetail(StoreBean bean);
    List<String> getStoreNames();

    void showEmpty();
}
