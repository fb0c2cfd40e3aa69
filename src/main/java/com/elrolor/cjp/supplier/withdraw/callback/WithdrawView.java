/*
 * Receives the loaded withdrawal home data; ErrorSubscriber gets this view as its ErrorListener.
 */
package com.elrolor.cjp.supplier.withdraw.callback;

import com.elrolor.cjp.common.base.ErrorListener;
import com.elrolor.cjp.supplier.withdraw.bean.WithdrawBean;

public interface WithdrawView extends ErrorListener {
    public void showWithdraw(WithdrawBean result);
}
