/*
 * Request body for saving a group activity: AddTheFightGroupActivity fills it from the form and
 * turns it into JSON with Gson. On create, id_ and goods_ stay 0.
 */
package com.elrolor.cjp.supplier.marketing.entity;

import java.util.List;

public class FightTheGroupBean {
    public long id_;
    public long goods_;
    public List<FightTheGroupGoodsBean> goodList;
    public int group_num_;//成团人数
    public int group_day_;//成团时间
    public int validate_day_;//有效天数
    public boolean limit_;
}
