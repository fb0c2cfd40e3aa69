package com.elrolor.cjp.supplier.withdraw.callback;

import com.elrolor.cjp.common.base.ErrorListener;
import com.elrolor.cjp.supplier.withdraw.bean.PayRecordBean;

import java.util.List;

public interface PayRecordView extends ErrorListener {
    /**
     * The presenter always passes success as true and hands back the mode it was given.
     */
    public void showPayRecords(boolean success, int mode, long total, List<PayRecordBean> list);
}
