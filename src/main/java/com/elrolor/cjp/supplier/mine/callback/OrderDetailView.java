/*
 * View contract, extending BaseView, that receives a loaded order detail and then the success flag
 * of a shipping request.
 */
package com.elrolor.cjp.supplier.mine.callback;

import com.elrolor.cjp.common.base.BaseView;
import com.elrolor.cjp.purchases.order.bean.OrderDetailBean;

public interface OrderDetailView extends BaseView {

    void showOrderDetail(OrderDetailBean orderDetailBean);

    void onShipped(boolean success);
}
