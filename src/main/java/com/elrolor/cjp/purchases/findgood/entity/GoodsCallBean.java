/*
 * Maps the goods_call table, taking all of its columns from GoodsFlagBean.
 */
package com.elrolor.cjp.purchases.findgood.entity;

import org.xutils.db.annotation.Table;

@Table(name = "goods_call")
public class GoodsCallBean extends GoodsFlagBean {
}
