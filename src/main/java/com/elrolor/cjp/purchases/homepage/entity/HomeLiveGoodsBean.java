package com.elrolor.cjp.purchases.homepage.entity;

import com.elrolor.cjp.purchases.findgood.entity.GoodsBean;

import org.xutils.db.annotation.Table;

/**
 * 问题描述：直播详情页 商品列表
 */
@Table(name = "home_live_goods")
public class HomeLiveGoodsBean extends GoodsBean {
}
