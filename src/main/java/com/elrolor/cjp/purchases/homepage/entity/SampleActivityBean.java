/*
 * Public-field record of one sample activity: goods name, image and price, time window, apply and
 * stock counts, apply and subscribe flags, images, the shop in selectShop and the applications in
 * applyList.
 */
package com.elrolor.cjp.purchases.homepage.entity;

import java.util.List;

public class SampleActivityBean {
    public long id_;
    public long shop_;
    public String goods_name_;
    public String main_img_;
    public double price_;
    public int status_;
    public String start_time_;
    public String end_time_;
    public long apply_num_;
    public String create_time_;
    public long left_time_;
    public List<SampleGoodsImageBean> imgList;
    public String introduce_;
    public long creator_;
    public String description_;
    public long num_;
    public boolean is_apply_;
    public boolean is_subscribe_;
    public SampleShopBean selectShop;
    public List<SampleApplyBean> applyList;
}
