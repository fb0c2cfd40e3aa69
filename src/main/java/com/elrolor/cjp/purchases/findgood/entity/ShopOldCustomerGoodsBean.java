/*
 * Subclass of GoodsBean that xUtils maps to the shop_old_customer_goods table.
 */
package com.elrolor.cjp.purchases.findgood.entity;

import org.xutils.db.annotation.Table;

@Table(name = "shop_old_customer_goods")
public class ShopOldCustomerGoodsBean extends GoodsBean {
}
