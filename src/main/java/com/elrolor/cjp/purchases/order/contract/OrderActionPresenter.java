package com.elrolor.cjp.purchases.order.contract;

/**
 * Order actions, keyed by order id. Activity results are routed here too.
 */
public interface OrderActionPresenter extends ActivityResultListener {
    /**
     * 支付订单（打开支付页面）
     */
    void payOrder(long order_id, int count, double goodsTotal, double orderTotal, int isGroup);

    /**
     * 取消订单
     */
    void cancelOrder(long order_id);

    void prolongReceipt(long order_id,String autoConfirmTime);


    /**
     * 删除订单
     */
    void deleteOrder(long order_id);

    /**
     * 申请退款
     */
    void applyRefund(long order_id);

    /**
     * 完成售后
     */
    void finishAfterSale(long order_id);

    /**
     * 申请售后
     */
    void applyAfterSale(long order_id);

    /**
     * 申请平台介入
     */
    void applyIntervention(long order_id);

    /**
     * 确认收货
     */
    void confirmReceipt(long order_id);
}
