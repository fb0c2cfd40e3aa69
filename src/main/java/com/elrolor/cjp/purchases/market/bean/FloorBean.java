/*
 * Plain mutable holder: the getters return and the setters store the same String and list objects
 * without copying, and both are null until set.
 */
package com.elrolor.cjp.purchases.market.bean;

import java.util.List;

/**
 * One floor of a market with the shops on it.
 */
public class FloorBean {
    private String name_;
    private List<StoreBean> shopList;

    public String getName_() {
        return name_;
    }

    public void setName_(String name_) {
        this.name_ = name_;
    }

    public List<StoreBean> getShopList() {
        return shopList;
    }

    public void setShopList(List<StoreBean> shopList) {
        this.shopList = shopList;
    }
}
