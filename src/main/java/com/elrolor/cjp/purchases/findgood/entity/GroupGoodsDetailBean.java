/*
 * Holds a GoodsDetailBean together with group data: a groupList of GroupInfo, one separate
 * GroupInfo, counts and days, a String start time, and the last joining user's image, join time
 * and shop name. It has no logic. Getters return the stored references and setters replace them.
 */
package com.elrolor.cjp.purchases.findgood.entity;

import java.util.List;

public class GroupGoodsDetailBean{
    private GoodsDetailBean goods;
    private List<GroupInfo> groupList;
    /**
     * This field has no setter, and neither do the last_user_* fields or left_time_. Inside this
     * class nothing assigns them, so they keep the Java defaults (false, null, 0) unless something
     * writes them by reflection.
     */
    private boolean is_join_;
    private String last_user_header_img_;
    private int last_user_join_time_;
    private String last_user_shop_name_;
    private int left_time_;
    private int goods_focus_count_;
    private int group_day_;
    private int group_num_;
    private String start_time_;
    private int validate_day_;
    /**
     * Stored apart from groupList. Nothing here ties this single entry to any element of the list.
     */
    private GroupInfo group;

    /**
     * The name follows the field instead of the JavaBeans is/get prefix, so introspection-based
     * tools do not see it as the accessor of a property.
     */
    public boolean is_join_() {
        return is_join_;
    }

    public int getGoods_focus_count_() {
        return goods_focus_count_;
    }

    public void setGoods_focus_count_(int goods_focus_count_) {
        this.goods_focus_count_ = goods_focus_count_;
    }

    public String getLast_user_header_img_() {
        return last_user_header_img_;
    }

    public int getLast_user_join_time_() {
        return last_user_join_time_;
    }

    public String getLast_user_shop_name_() {
        return last_user_shop_name_;
    }

    public int getLeft_time_() {
        return left_time_;
    }

    public int getGroup_day_() {
        return group_day_;
    }

    public void setGroup_day_(int group_day_) {
        this.group_day_ = group_day_;
    }

    public int getGroup_num_() {
        return group_num_;
    }

    public void setGroup_num_(int group_num_) {
        this.group_num_ = group_num_;
    }

    public String getStart_time_() {
        return start_time_;
    }

    public void setStart_time_(String start_time_) {
        this.start_time_ = start_time_;
    }

    public int getValidate_day_() {
        return validate_day_;
    }

    public void setValidate_day_(int validate_day_) {
        this.validate_day_ = validate_day_;
    }

    public GoodsDetailBean getGoods() {
        return goods;
    }

    public void setGoods(GoodsDetailBean goods) {
        this.goods = goods;
    }

    public List<GroupInfo> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<GroupInfo> groupList) {
        this.groupList = groupList;
    }

    public GroupInfo getGroup() {
        return group;
    }

    public void setGroup(GroupInfo group) {
        this.group = group;
    }
}
