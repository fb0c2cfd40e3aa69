/*
 * Callback that hands one supplier profile bean and one purchaser-side info bean to a view
 * together, in one call.
 */
package com.elrolor.cjp.supplier.mine.callback;

import com.elrolor.cjp.purchases.mine.bean.MineInfoBean;
import com.elrolor.cjp.supplier.mine.bean.SupplierMineBean;

public interface MineInfoListener {

    void showMineInfo(SupplierMineBean supplierMineBean, MineInfoBean mineInfo);
}
