/*
 * Maps BaseTodayGoodsBean's fields to the xUtils table today_new_goods, adding nothing.
 */
package com.elrolor.cjp.purchases.homepage.entity;

import org.xutils.db.annotation.Table;

@Table(name = "today_new_goods")
public class TodayGoodsBean extends BaseTodayGoodsBean {


}
