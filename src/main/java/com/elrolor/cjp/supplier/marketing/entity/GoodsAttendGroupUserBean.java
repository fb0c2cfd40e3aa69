/*
 * Record for one user in an opened group, with the amount and join time;
 * GoodsOpenGroupBean.attendUsers holds a list of these.
 */
package com.elrolor.cjp.supplier.marketing.entity;

public class GoodsAttendGroupUserBean {
    public long id_;
    public long user_;
    public double money_;
    public String start_time_;//参团时间
    public long group_;//开团id
    public String name_;
    public String header_img_;
    public boolean is_group_;//是否是团长
}
