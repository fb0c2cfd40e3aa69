/*
 * Holds one goods comment. parent_ is a boxed Long, so it can be null; the presenter leaves it
 * null for public comments.
 */
package com.elrolor.cjp.purchases.homepage.entity;

public class GoodsComentBean {

    public String content_;
    public String create_time_;
    public long goods_;//商品
    public long id_;
    public String nickname_;
    public Long parent_;//父级id
    public String replyname_;//父级用户名
    public long user_;
}
