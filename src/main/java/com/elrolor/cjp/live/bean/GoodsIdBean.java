/*
 * Holds a single goods ID as a long, reading 0 until set.
 */
package com.elrolor.cjp.live.bean;

/**
 * desc:从直播预告选择商品
 */

public class GoodsIdBean {

    private long goods;



    public long getGoods() {
        return goods;
    }

    public void setGoods(long goods) {
        this.goods = goods;
    }
}
