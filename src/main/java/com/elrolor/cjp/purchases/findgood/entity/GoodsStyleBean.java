/*
 * Subclass of GoodsFlagBean that xUtils maps to the goods_style table.
 */
package com.elrolor.cjp.purchases.findgood.entity;

import org.xutils.db.annotation.Table;

@Table(name = "goods_style")
public class GoodsStyleBean extends GoodsFlagBean {
}
