/*
 * Reuses GoodsBean's fields, adding only a mapping to the home_hot_goods table.
 */
package com.elrolor.cjp.purchases.homepage.entity;

import com.elrolor.cjp.purchases.findgood.entity.GoodsBean;

import org.xutils.db.annotation.Table;

@Table(name = "home_hot_goods")
public class HomeHotGoodsBean extends GoodsBean {
}
