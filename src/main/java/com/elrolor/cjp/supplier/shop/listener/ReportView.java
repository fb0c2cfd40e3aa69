package com.elrolor.cjp.supplier.shop.listener;

import com.elrolor.cjp.common.base.ErrorListener;
import com.elrolor.cjp.supplier.shop.entity.ReportBean;

/**
 * Per-row report actions, each given the bean and its adapter position.
 */
public interface ReportView extends ErrorListener{
    void onReportClick(ReportBean bean,int position);
    void onReportEdit(ReportBean bean,int position);
    void onReportDelete(ReportBean bean,int position);
    void onReportShare(ReportBean bean,int position);
}
