/*
 * Plain public-field record that links a shop_ and a user_ under id_ and create_time_.
 */
package com.elrolor.cjp.purchases.homepage.entity;

public class ShopFavoriteBean {

    public long shop_;
    public long user_;
    public String create_time_;
    public long id_;
}
