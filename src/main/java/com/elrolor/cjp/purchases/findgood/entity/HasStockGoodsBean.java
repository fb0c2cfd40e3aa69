/*
 * Subclass of GoodsBean that xUtils maps to the has_stock_goods table.
 */
package com.elrolor.cjp.purchases.findgood.entity;

import org.xutils.db.annotation.Table;

@Table(name = "has_stock_goods")
public class HasStockGoodsBean extends GoodsBean{
}
