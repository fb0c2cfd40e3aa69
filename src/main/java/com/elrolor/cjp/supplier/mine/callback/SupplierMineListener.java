/*
 * Single-method callback that delivers one SupplierMineBean to whatever screen displays it.
 */
package com.elrolor.cjp.supplier.mine.callback;

import com.elrolor.cjp.supplier.mine.bean.SupplierMineBean;

public interface SupplierMineListener {
    void showSupplierMine(SupplierMineBean bean);
}
