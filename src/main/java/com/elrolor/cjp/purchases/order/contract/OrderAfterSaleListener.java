package com.elrolor.cjp.purchases.order.contract;

/**
 * Each action takes a single id. payDeposit also takes the amount.
 */
public interface OrderAfterSaleListener extends ActivityResultListener{
    void confirmOrder(long id);
    void payDeposit(long id,double count);
    void cancelAfterSale(long id);
    void submitAfterSale(long id);
    void approveRefund(long id);
    void rejectRefund(long id);
    void confirmReturn(long id);
}
