package com.elrolor.cjp.purchases.order.contract;

import com.elrolor.cjp.common.base.ErrorListener;
import com.elrolor.cjp.purchases.order.bean.OrderDetailBean;

/**
 * One order's detail. Each action button's visibility is set on its own, so the caller picks the
 * combination that fits the order's state.
 */
public interface OrderDetailView extends ErrorListener {

    /**
     * 展示订单详情
     *
     * @param fromNet 此次是否是从网络获取的数据
     */
    void showOrderDetail(OrderDetailBean detail, boolean fromNet);

    /**
     * 设置下拉刷新是否可操作
     */
    void setRefreshing2(boolean enable);

    /**
     * 关闭加载的对话框
     */
    void dismissDialog();

    /**
     * 设置是否显示“付款”按钮
     */
    void setPayButtonVisible(boolean visible);

    /**
     * 设置是否显示“取消订单”按钮
     */
    void setCancelVisible(boolean visible);

    /**
     * 设置是否显示“确认收货”按钮
     */
    void setConfirmVisible(boolean visible);

    /**
     * 设置是否显示“删除订单”按钮
     */
    void setDeleteVisible(boolean visible);

    /**
     * 设置是否显示“申请退款”按钮
     */
    void setRefundVisible(boolean visible);

    /**
     * 设置是否显示“提醒发货”按钮
     */
    void setRemindVisible(boolean visible);

    /**
     * 设置是否显示“评价”按钮
     */
    void setEvaluateVisible(boolean visible);
}
