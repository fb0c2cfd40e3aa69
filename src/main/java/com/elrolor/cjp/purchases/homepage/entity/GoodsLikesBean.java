/*
 * Describes one like on a goods item; w and h start at 10 unless set otherwise.
 */
package com.elrolor.cjp.purchases.homepage.entity;

public class GoodsLikesBean {

    public String header_img_;
    public long user_;
    public String id;
    public String name;
    public String url;
    public String create_time_;
    public String nickname_;
    public long goods_;//商品
    public long id_;
    public int w = 10;
    public int h = 10;
}
