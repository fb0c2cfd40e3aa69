/*
 * Page of opened groups in pdList, plus the same goods summary fields as GroupDetailBaseBean.
 * Unlike FightTheGroupListPageData, showCount here is an int.
 */
package com.elrolor.cjp.supplier.marketing.entity;

import java.util.List;

public class GroupInfoPageData {
    public long totalResult;
    public long totalPage;
    public long currentPage;
    public int showCount;
    public List<GoodsOpenGroupBean> pdList;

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
