/*
 * Subclass of BaseTodayGoodsBean from the homepage package that xUtils maps to the shop_new_goods
 * table.
 */
package com.elrolor.cjp.purchases.findgood.entity;

import com.elrolor.cjp.purchases.homepage.entity.BaseTodayGoodsBean;

import org.xutils.db.annotation.Table;

@Table(name = "shop_new_goods")
public class ShopNewGoodsBean extends BaseTodayGoodsBean {
}
