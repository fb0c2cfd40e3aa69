/*
 * View callback that receives a shop status as an int.
 */
package com.elrolor.cjp.supplier.shop.listener;

import com.elrolor.cjp.common.base.ErrorListener;

public interface ShopStatusView extends ErrorListener{

    void showStatus(int status);
}
