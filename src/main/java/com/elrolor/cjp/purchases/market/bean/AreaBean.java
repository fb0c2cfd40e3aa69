/*
 * Holds one area's data as plain fields with getters and setters and no logic. LeftAreaAdapter
 * shows name_ as a row label, and ShopExpandableAdapter.setArea reads floorList to build its
 * groups. shopList is a separate flat list of StoreBean kept alongside the floors.
 */
package com.elrolor.cjp.purchases.market.bean;

import java.util.List;

public class AreaBean {
    private String create_time_;
    private String img_;
    private String mod_time_;
    /**
     * A null or empty name shows as a blank label in the left area list.
     */
    private String name_;
    private String region_;
    private int area_;
    /**
     * id_ is a long while the other numeric fields are ints; unset numeric fields default to 0.
     */
    private long id_;
    private int sort_;
    private int site_;
    private int status_;
    private String address_;
    /**
     * A flat shop list, independent of the per-floor shop lists inside floorList.
     */
    private List<StoreBean> shopList;
    /**
     * ShopExpandableAdapter.setArea walks this list and every floor's shop list, so both must be
     * non-null when an area is passed there.
     */
    private List<FloorBean> floorList;

    public String getAddress_() {
        return address_;
    }

    public void setAddress_(String address_) {
        this.address_ = address_;
    }

    public List<StoreBean> getShopList() {
        return shopList;
    }

    public void setShopList(List<StoreBean> shopList) {
        this.shopList = shopList;
    }

    public List<FloorBean> getFloorList() {
        return floorList;
    }

    public void setFloorList(List<FloorBean> floorList) {
        this.floorList = floorList;
    }

    public int getSort_() {
        return sort_;
    }

    public void setSort_(int sort_) {
        this.sort_ = sort_;
    }

    public String getCreate_time_() {
        return create_time_;
    }

    public void setCreate_time_(String create_time_) {
        this.create_time_ = create_time_;
    }

    public String getImg_() {
        return img_;
    }

    public void setImg_(String img_) {
        this.img_ = img_;
    }

    public String getMod_time_() {
        return mod_time_;
    }

    public void setMod_time_(String mod_time_) {
        this.mod_time_ = mod_time_;
    }

    public String getName_() {
        return name_;
    }

    public void setName_(String name_) {
        this.name_ = name_;
    }

    public String getRegion_() {
        return region_;
    }

    public void setRegion_(String region_) {
        this.region_ = region_;
    }

    public int getArea_() {
        return area_;
    }

    public void setArea_(int area_) {
        this.area_ = area_;
    }

    public long getId_() {
        return id_;
    }

    public void setId_(long id_) {
        this.id_ = id_;
    }

    public int getSite_() {
        return site_;
    }

    public void setSite_(int site_) {
        this.site_ = site_;
    }

    public int getStatus_() {
        return status_;
    }

    public void setStatus_(int status_) {
        this.status_ = status_;
    }

    /**
     * Prints only the scalar fields; address_, shopList and floorList are left out, so the nested
     * lists are not printed.
     */
    @Override
    public String toString() {
        return "AreaBean{" +
                "create_time_='" + create_time_ + '\'' +
                ", img_='" + img_ + '\'' +
                ", mod_time_='" + mod_time_ + '\'' +
                ", name_='" + name_ + '\'' +
                ", region_='" + region_ + '\'' +
                ", area_=" + area_ +
                ", id_=" + id_ +
                ", sort_=" + sort_ +
                ", site_=" + site_ +
                ", status_=" + status_ +
                '}';
    }
}
