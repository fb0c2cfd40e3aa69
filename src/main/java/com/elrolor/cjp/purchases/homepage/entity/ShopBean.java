/*
 * Public-field shop record. It holds market, station and floor as both ids and names, contact and
 * header details, subscribe and default flags, six trust and trade badges, and a minimum batch
 * number. Fields are read and written directly, with no checks.
 */
package com.elrolor.cjp.purchases.homepage.entity;

public class ShopBean {

    public String market_name_;
    public String station_name_;
    public String floor_name_;
    public String weixin_;
    public boolean is_subscribe_;
    public boolean is_default_;
    public String create_time_;

    public long id_;
    /**
     * station_, market_ and floor_ are numeric ids kept beside the matching *_name_ strings.
     * Nothing keeps each id and its name in step.
     */
    public long station_;
    public long market_;
    public String linkman_;
    public String phone_;
    public String adress_;
    public String header_;
    public String header_img_;
    public String main_sale_;
    public String name_;
    public String detail_;
    public String code_;
    public long keeper_;
    public int floor_;
    public boolean real_;//是否实名认证
    public boolean honest_;//是否诚信认证
    public boolean factory_;//是否工厂直供
    public boolean replace_;//是否先行赔付
    public boolean returns_;//是否7天无理由退货
    public boolean mixedLot_;//是否可以混批
    public int batch_number_;//起批数量
}
