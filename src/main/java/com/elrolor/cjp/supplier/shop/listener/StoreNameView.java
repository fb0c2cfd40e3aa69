package com.elrolor.cjp.supplier.shop.listener;

import com.elrolor.cjp.common.base.ErrorListener;
import com.elrolor.cjp.purchases.market.bean.StoreBean;

import java.util.List;

/**
 * getFormFields lets the presenter read the form (store id, code, area, address, phone) from the
 * view. onQualitySubmitted follows a successful submitShopQuality.
 */
public interface StoreNameView extends ErrorListener{
    void showStoreDetail(StoreBean bean);
    List<String> getFormFields();

    void onQualitySubmitted();
}
