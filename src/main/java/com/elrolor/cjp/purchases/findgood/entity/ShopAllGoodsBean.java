/*
 * Subclass of GoodsBean that xUtils maps to the shop_all_goods table.
 */
package com.elrolor.cjp.purchases.findgood.entity;

import org.xutils.db.annotation.Table;

@Table(name = "shop_all_goods")
public class ShopAllGoodsBean extends GoodsBean{
}
