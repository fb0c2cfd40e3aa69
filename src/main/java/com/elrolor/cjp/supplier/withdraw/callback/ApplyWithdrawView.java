/*
 * Callbacks from ApplyWithdrawPresenter: countdown ticks, a reset after a failed code send, and
 * success results.
 */
package com.elrolor.cjp.supplier.withdraw.callback;

import com.elrolor.cjp.common.base.ErrorListener;
import com.elrolor.cjp.supplier.withdraw.bean.ApplyWithdrawBean;

public interface ApplyWithdrawView extends ErrorListener {
    public void showCountdown(int count);
    public void resetCountdown();
    public void showApplySuccess(ApplyWithdrawBean result);
}
