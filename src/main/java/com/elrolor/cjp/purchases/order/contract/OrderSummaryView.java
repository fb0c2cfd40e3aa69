package com.elrolor.cjp.purchases.order.contract;

import com.elrolor.cjp.common.base.BaseView;
import com.elrolor.cjp.purchases.order.bean.OrderDetailBean;

/**
 * Shows an order summary and toggles the refresh indicator.
 */
public interface OrderSummaryView extends BaseView{
    void showDetail(OrderDetailBean detailBean);
    void setRefreshing(boolean refreshing);
}
