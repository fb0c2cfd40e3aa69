package com.elrolor.cjp.supplier.withdraw.callback;

import com.elrolor.cjp.common.base.ErrorListener;
import com.elrolor.cjp.supplier.withdraw.bean.ApplyWithdrawBean;

import java.util.List;

public interface ApplicationRecordView extends ErrorListener {
    /**
     * The presenter always passes success as true, and total is the int totalResult widened to long.
     */
    public void showApplicationRecords(boolean success, int mode, long total, List<ApplyWithdrawBean> list);
}
