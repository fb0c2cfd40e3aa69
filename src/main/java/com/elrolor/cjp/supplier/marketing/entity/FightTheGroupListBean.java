/*
 * Row describing one group activity and its goods, with sales and group counters. It is
 * Serializable so it can travel as the "data" Intent extra. AddTheFightGroupActivity reads it back
 * to prefill its form and to build the one goods row shown when editing.
 */
package com.elrolor.cjp.supplier.marketing.entity;

import java.io.Serializable;

public class FightTheGroupListBean implements Serializable{
    public long id_;
    public long shop_;
    public String goods_code_;
    public String goods_name_;
    public String goods_main_img_;//商家商品头图
    public double goods_single_price_;//商品一口价
    public long goods_;
    public double goods_price_;//团购价格
    public int goods_stock_;//库存
    public int goods_sale_count_;//商品销量
    public int group_num_;
    public int group_day_;
    public int validate_day_;
    public long finish_count_;//成团数量
    public long attend_count_;//参团人数
    public String create_time_;//创建时间(开团时间)
    public String start_time_;//上线时间
    public boolean limit_;
    public long all_count_;
    public long left_time_;//剩余时间
    public long goods_focus_count_;//商品关注
    public int status_;


}
