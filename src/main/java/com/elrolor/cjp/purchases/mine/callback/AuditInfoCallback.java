package com.elrolor.cjp.purchases.mine.callback;

import com.elrolor.cjp.common.base.ErrorListener;
import com.elrolor.cjp.purchases.mine.bean.AuditInfoBean;

/**
 * auditState is passed apart from the bean; errors arrive through ErrorListener.
 */
public interface AuditInfoCallback extends ErrorListener {

    void showAuditInfo(int auditState, boolean isNewData, AuditInfoBean auditInfo);

}
