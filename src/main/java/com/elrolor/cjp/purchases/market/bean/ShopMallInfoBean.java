/*
 * Pairs a floor label, held as a string, with a list of ShopInfoBean entries from the supplier
 * shop package, using only plain getters and setters.
 */
package com.elrolor.cjp.purchases.market.bean;

import com.elrolor.cjp.supplier.shop.entity.ShopInfoBean;

import java.util.List;

public class ShopMallInfoBean {
    private List<ShopInfoBean> ShopInfoBeanList;
    private String floorNumber;

    public List<ShopInfoBean> getShopInfoBeanList() {
        return ShopInfoBeanList;
    }

    public void setShopInfoBeanList(List<ShopInfoBean> ShopInfoBeanList) {
        this.ShopInfoBeanList = ShopInfoBeanList;
    }

    public String getFloorNumber() {
        return floorNumber;
    }

    public void setFloorNumber(String floorNumber) {
        this.floorNumber = floorNumber;
    }
}
