/*
 * Subclass of GoodsFlagBean that xUtils maps to the goods_type table.
 */
package com.elrolor.cjp.purchases.findgood.entity;

import org.xutils.db.annotation.Table;

@Table(name = "goods_type")
public class GoodsTypeBean extends GoodsFlagBean{
}
