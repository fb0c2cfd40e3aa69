/*
 * View callback signalling that a shop refresh has completed.
 */
package com.elrolor.cjp.supplier.shop.listener;

import com.elrolor.cjp.common.base.ErrorListener;

public interface ShopRefreshView extends ErrorListener{
    void onComplete();
}
