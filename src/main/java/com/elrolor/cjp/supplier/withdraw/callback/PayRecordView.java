package com.elrolor.cjp.supplier.withdraw.callback;

import com.elrolor.cjp.common.base.ErrorListener;
import com.elrolor.cjp.supplier.withdraw.bean.PayRecordBean;

import java.util.List;

public interface PayRecordView extends ErrorListener {
    /**
     * The presenter always passes clean as true and hands back the page number it was given.
     */
    public void showPayRecords(boolean clean, int currentPage, long total, List<PayRecordBean> list);
}
