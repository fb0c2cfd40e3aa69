/*
 * One opened group for a goods: its leader, status, money, timing and the users who joined, held
 * in attendUsers. GroupInfoPageData.pdList holds these, and the same type is passed to
 * onGroupDetailLoaded.
 */
package com.elrolor.cjp.supplier.marketing.entity;

import java.util.List;

public class GoodsOpenGroupBean {
    public long goods_; // 商品id
    public long id_; // 团id
    public String start_time_; // 开团时间
    public int count_; // 团人数
    public long user_; // 团长id
    public int status_; // 状态
    public boolean limit_;
    public int validate_day_;//有效期
    public double total_money_;
    public long activity_;
    public String complete_time_;//成团时间
    public long left_time_;//剩余时间
    public int wait_pay_count_;//待付款人数
    public List<GoodsAttendGroupUserBean> attendUsers;//拼团用户列表


    public String user_nickname_;
    public String user_header_img_;
    public String user_city_;

    public int group_count_;

    /**
     * Starts false on every new instance unless code or deserialization sets it.
     */
    public boolean isOpen = false;

}
