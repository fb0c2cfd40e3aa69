package com.elrolor.cjp.purchases.order.contract;

import com.elrolor.cjp.common.base.BaseView;
import com.elrolor.cjp.purchases.order.bean.OrderListBean;

public interface OrderListView extends BaseView{
    /**
     * Delivers one page of orders with the status type and the page number it was requested for.
     */
    void onOrdersLoaded(OrderListBean orders, int type, int page);
}
