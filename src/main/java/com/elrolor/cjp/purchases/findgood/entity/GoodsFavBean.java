/*
 * Holds one goods-favourite record linking a goods id to a user.
 */
package com.elrolor.cjp.purchases.findgood.entity;

public class GoodsFavBean {
    public String create_time_;
    public long goods_;//商品id
    public long id_;
    public long user_;//商品主页用户id
}
