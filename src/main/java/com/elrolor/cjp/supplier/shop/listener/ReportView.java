package com.elrolor.cjp.supplier.shop.listener;

import com.elrolor.cjp.common.base.ErrorListener;
import com.elrolor.cjp.supplier.shop.entity.ReportBean;

/**
 * One callback per report period, each given the loaded report and a status (0 loaded, 1 failed
 * with a null report).
 */
public interface ReportView extends ErrorListener{
    void onNinetyDayReportLoaded(ReportBean bean,int status);
    void onSevenDayReportLoaded(ReportBean bean,int status);
    void onThirtyDayReportLoaded(ReportBean bean,int status);
    void onYesterdayReportLoaded(ReportBean bean,int status);
}
