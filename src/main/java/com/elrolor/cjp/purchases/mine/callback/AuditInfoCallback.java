package com.elrolor.cjp.purchases.mine.callback;

import com.elrolor.cjp.common.base.ErrorListener;
import com.elrolor.cjp.purchases.mine.bean.AuditInfoBean;

/**
 * requestType (2 load, 1 save, 0 submit) is passed apart from the bean; errors arrive through
 * ErrorListener.
 */
public interface AuditInfoCallback extends ErrorListener {

    void showAuditInfo(int requestType, boolean success, AuditInfoBean auditInfo);

}
