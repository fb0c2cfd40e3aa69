/*
 * Subclass of GoodsBean that xUtils maps to the shop_hot_goods table. It is also Serializable.
 */
package com.elrolor.cjp.purchases.findgood.entity;

import java.io.Serializable;

import org.xutils.db.annotation.Table;

@Table(name = "shop_hot_goods")
public class ShopHotGoodsBean extends GoodsBean implements Serializable {
}
