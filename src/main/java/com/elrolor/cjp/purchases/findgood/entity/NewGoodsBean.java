/*
 * Subclass of GoodsBean that xUtils maps to the new_goods table.
 */
package com.elrolor.cjp.purchases.findgood.entity;

import org.xutils.db.annotation.Table;

@Table(name = "new_goods")
public class NewGoodsBean extends GoodsBean{
}
