package com.elrolor.cjp.purchases.order.contract;

import com.elrolor.cjp.common.base.ErrorListener;
import com.elrolor.cjp.purchases.order.bean.OrderDetailBean;

/**
 * Results of the order actions (cancel, delete, refund, after-sale, intervention, receipt, payment).
 * Each callback gets whether the action succeeded.
 */
public interface OrderDetailView extends ErrorListener {

    /**
     * 取消订单的结果
     *
     * @param success 是否取消成功
     */
    void onOrderCancelled(OrderDetailBean detail, boolean success);

    /**
     * 删除订单的结果
     */
    void onOrderDeleted(boolean success);

    /**
     * 显示“上传中”的加载对话框
     */
    void showUploadingDialog();

    /**
     * 申请退款的结果
     */
    void onRefundApplied(boolean success);

    /**
     * 申请售后的结果
     */
    void onAfterSaleApplied(boolean success);

    /**
     * 申请平台介入的结果
     */
    void onInterventionApplied(boolean success);

    /**
     * 完成售后的结果
     */
    void onAfterSaleFinished(boolean success);

    /**
     * 确认收货的结果
     */
    void onReceiptConfirmed(boolean success);

    /**
     * 支付的结果
     */
    void onPaid(boolean success);

    /**
     * 延长收货的结果
     */
    void onReceiptProlonged(boolean success);
}
