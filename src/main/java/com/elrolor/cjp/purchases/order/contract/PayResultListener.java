/*
 * Reports whether a payment succeeded, as one boolean.
 */
package com.elrolor.cjp.purchases.order.contract;

/**
 * 支付结果回调监听
 */
public interface PayResultListener {
    void payResult(boolean success);
}
