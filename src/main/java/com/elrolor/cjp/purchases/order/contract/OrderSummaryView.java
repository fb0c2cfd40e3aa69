package com.elrolor.cjp.purchases.order.contract;

import com.elrolor.cjp.common.base.BaseView;
import com.elrolor.cjp.purchases.order.bean.OrderDetailBean;

/**
 * Shows an order summary and is told when an operation on the order has finished.
 */
public interface OrderSummaryView extends BaseView{
    void showDetail(OrderDetailBean detailBean);
    void onOperationFinished(boolean success);
}
