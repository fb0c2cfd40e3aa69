package com.elrolor.cjp.purchases.order.contract;

/**
 * Order actions, keyed by order id. Creation and remark take the supplier id instead. Activity
 * results are routed here too.
 */
public interface OrderActionPresenter extends ActivityResultListener {
    /**
     * 创建订单
     */
    void createOrder(long supplier_id, int money_type, double all_fee, double containFreight_fee, int address_id);

    /**
     * 取消订单
     */
    void cancelOrder(long order_id);

    void setOrderRemark(long supplier_id,String content);


    /**
     * 确认收货
     */
    void confirmReceipt(long order_id);

    /**
     * 删除订单
     */
    void deleteOrder(long order_id);

    /**
     * 支付订单
     */
    void payOrder(long order_id);

    /**
     * 提醒发货
     */
    void remindShipment(long order_id);

    /**
     * 申请退款
     */
    void applyRefund(long order_id);

    /**
     * 查看物流信息
     */
    void viewLogistics(long order_id);
}
