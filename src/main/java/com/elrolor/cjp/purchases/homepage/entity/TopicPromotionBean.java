/*
 * Holds a topic's data behind getters only; with no setters or constructor, a fresh instance has
 * id_ 0 and null name_ and goodsList.
 */
package com.elrolor.cjp.purchases.homepage.entity;

import com.elrolor.cjp.purchases.findgood.entity.GoodsBean;

import java.util.List;

/**
 * A home page topic (引流商品): its name, its id for the topic page, and the goods it shows.
 */
public class TopicPromotionBean {
    private long id_;
    private String name_;
    private List<GoodsBean> goodsList;

    public long getId_() {
        return id_;
    }

    public String getName_() {
        return name_;
    }

    public List<GoodsBean> getGoodsList() {
        return goodsList;
    }
}
