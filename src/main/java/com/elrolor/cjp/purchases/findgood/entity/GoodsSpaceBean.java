/*
 * Subclass of GoodsFlagBean that xUtils maps to the goods_space table.
 */
package com.elrolor.cjp.purchases.findgood.entity;

import org.xutils.db.annotation.Table;

@Table(name = "goods_space")
public class GoodsSpaceBean extends GoodsFlagBean {
}
