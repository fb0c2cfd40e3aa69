package com.elrolor.cjp.purchases.order.contract;

/**
 * Each action takes a single id. confirmPaymentReceived also takes the amount.
 */
public interface OrderAfterSaleListener extends ActivityResultListener{
    void confirmOrder(long id);
    void confirmPaymentReceived(long id,double orderTotal);
    void agreeRefund(long id);
    void refuseRefund(long id);
    void finishRefund(long id);
    void processAfterSale(long id);
    void openShipping(long id);
}
