/*
 * View callbacks for a loaded store and for a completed license submission.
 */
package com.elrolor.cjp.supplier.shop.listener;

import com.elrolor.cjp.common.base.ErrorListener;
import com.elrolor.cjp.purchases.market.bean.StoreBean;

public interface StoreView extends ErrorListener{
    void showStore(StoreBean storeBean);

    void onLicenseSubmitted();
}
