/*
 * Subclass of GoodsBean that xUtils maps to the hot_goods table.
 */
package com.elrolor.cjp.purchases.findgood.entity;

import org.xutils.db.annotation.Table;

@Table(name = "hot_goods")
public class HotGoodsBean extends GoodsBean{
}
