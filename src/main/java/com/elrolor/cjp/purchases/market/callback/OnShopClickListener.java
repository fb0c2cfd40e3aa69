/*
 * Receives the id of the shop in the tapped grid cell.
 */
package com.elrolor.cjp.purchases.market.callback;

public interface OnShopClickListener {
    void onShopClick(long shopId);
}
