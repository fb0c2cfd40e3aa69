/*
 * View callback that receives the list of send ways, plus the inherited error reporting.
 */
package com.elrolor.cjp.supplier.shop.listener;

import com.elrolor.cjp.common.base.ErrorListener;
import com.elrolor.cjp.supplier.shop.entity.SendWayBean;

import java.util.List;

public interface SendWayView extends ErrorListener {

    void setSendWays(List<SendWayBean> datas);
}
