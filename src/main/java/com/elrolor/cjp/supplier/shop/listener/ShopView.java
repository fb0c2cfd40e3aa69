/*
 * View callbacks for shop share data and shop info, each with a success flag beside the bean.
 */
package com.elrolor.cjp.supplier.shop.listener;

import com.elrolor.cjp.common.base.ErrorListener;
import com.elrolor.cjp.supplier.shop.entity.ShopInfoBean;
import com.elrolor.cjp.supplier.shop.entity.ShopShareBean;

public interface ShopView extends ErrorListener{

    void showShopShare(boolean flag, ShopShareBean shareBean);

    void showShopInfo(boolean flag, ShopInfoBean shopInfoBean);
}
