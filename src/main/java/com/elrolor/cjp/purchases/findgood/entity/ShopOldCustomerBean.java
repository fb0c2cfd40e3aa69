/*
 * Pairs an int status_ with a ShopOldCustomerGoodsDataBean page.
 */
package com.elrolor.cjp.purchases.findgood.entity;

public class ShopOldCustomerBean {

    public int status_;
    public ShopOldCustomerGoodsDataBean page;

}
