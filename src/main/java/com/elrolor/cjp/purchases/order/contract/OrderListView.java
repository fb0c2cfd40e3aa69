package com.elrolor.cjp.purchases.order.contract;

import com.elrolor.cjp.common.base.BaseView;
import com.elrolor.cjp.purchases.order.bean.OrderListBean;

public interface OrderListView extends BaseView{
    /**
     * Reports an order that moved from oldPosition to newPosition in the list.
     */
    void updateOrder(OrderListBean order, int oldPosition, int newPosition);
}
