/*
 * Goods and counter summary passed as baseBean to onGroupDetailLoaded; its fields match the goods
 * fields of GroupInfoPageData.
 */
package com.elrolor.cjp.supplier.marketing.entity;

public class GroupDetailBaseBean {


    public String goods_code_;
    public String goods_name_;
    public String goods_main_img_;
    public double goods_single_price_;
    public double goods_price_;
    public int group_num_;
    public int attend_count_;//参团人数
    public int all_count_;
    public int finish_count_;//成团
}
