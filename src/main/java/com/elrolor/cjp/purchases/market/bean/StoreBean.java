/*
 * Holds one store record as a mutable value object: values go in through setters or public fields
 * and come back out through getters, with no validation, conversion or derived values anywhere in
 * the class. It has only the implicit no-argument constructor. Every reference field therefore
 * starts as null, including the gallery list and the quality object, and every boolean and number
 * starts as false or zero until something sets it. Each getter and setter touches only its own
 * field, so no call order is needed. toString renders most of the fields into one line of text.
 */
package com.elrolor.cjp.purchases.market.bean;

import com.elrolor.cjp.supplier.shop.entity.StorePhotoBean;

import java.util.ArrayList;

public class StoreBean {
    /**
     * Public with no getter or setter, so code reads and writes it directly; toString does not
     * print it.
     */
    public String group_time_;

    /**
     * Public like group_time_ and false until assigned, so an unset value reads the same as an
     * explicit false.
     */
    public boolean is_group_;

    /**
     * Public, but getService_ and setService_ also read and write this same field; it stays 0
     * until set.
     */
    public long service_;

    /**
     * Stored separately from service_; nothing here keeps the id and its name in step, so callers
     * that change one must set the other.
     */
    public String service_name_;

    /**
     * Returns the stored list itself, not a copy, so changes made to the result change this bean;
     * it is null until setGalleryList is called.
     */
    public ArrayList<StorePhotoBean> getGalleryList() {
        return galleryList;
    }

    /**
     * Keeps the caller's list by reference, so later changes the caller makes to it show through
     * getGalleryList; passing null clears it.
     */
    public void setGalleryList(ArrayList<StorePhotoBean> galleryList) {
        this.galleryList = galleryList;
    }

    private ArrayList<StorePhotoBean> galleryList;

    /**
     * The String fields below keep whatever text was set, with no format check; create_time_ and
     * mark_time_ are stored as text, not parsed into dates.
     */
    private String adress_;
    private String code_;
    private String create_time_;
    private String detail_;
    private String floor_name_;
    private String header_;
    private String header_img_;
    private String introduce_;
    private String notice_;
    /**
     * Read through is_mark_() rather than an isX-style getter, the same pattern used for
     * is_default_ and is_public_.
     */
    private boolean is_mark_;
    private String legal_negative_;
    private String legal_positive_;
    private String license_;
    private String linkman_;
    private String main_sale_;
    private String mark_time_;
    private String market_name_;
    private String name_;
    private String phone_;
    private String quality_;
    private String station_name_;
    private String weixin_;
    /**
     * Boolean flags default to false, so a flag that was never set reads the same as one set to
     * false.
     */
    private boolean returns_;
    private boolean replace_;
    private boolean real_;
    private boolean mixedLot_;
    private boolean is_public_;
    private boolean honest_;
    private boolean factory_;
    private boolean is_default_;
    /**
     * Number fields default to 0, so an unset status, id or floor cannot be told apart from a real
     * 0.
     */
    private int status_;
    /**
     * station_, id_ and service_ are long, while market_, keeper_, floor_, license_quality_ and
     * batch_number_ are int, so only the long fields can hold a value past 2147483647.
     */
    private long station_;
    private int market_;
    private int license_quality_;
    private int keeper_;
    /**
     * Paired by name with keeper_, as station_name_ is with station_ and market_name_ with
     * market_, but each setter writes only its own field.
     */
    private String keeper_name_;
    private long id_;
    private int floor_;
    private int batch_number_;
    /**
     * The only nested bean apart from the gallery entries; it is null until set, and toString
     * prints it under the label bean.
     */
    private ShopQuailBean shopQuality;
    private String authority_;

    public void setKeeper_name_(String keeper_name_) {
        this.keeper_name_ = keeper_name_;
    }

    public String getIntroduce_() {
        return introduce_;
    }

    public void setIntroduce_(String introduce_) {
        this.introduce_ = introduce_;
    }

    public String getNotice_() {
        return notice_;
    }

    public void setNotice_(String notice_) {
        this.notice_ = notice_;
    }

    public String getKeeper_name_() {
        return keeper_name_;
    }

    public long getService_() {
        return service_;
    }

    public void setService_(long service_) {
        this.service_ = service_;
    }

    public String getService_name_() {
        return service_name_;
    }

    public void setService_name_(String service_name_) {
        this.service_name_ = service_name_;
    }

    public boolean is_default_() {
        return is_default_;
    }

    public void setIs_default_(boolean is_default_) {
        this.is_default_ = is_default_;
    }

    public boolean is_mark_() {
        return is_mark_;
    }

    public void setIs_mark_(boolean is_mark_) {
        this.is_mark_ = is_mark_;
    }

    public ShopQuailBean getShopQuality() {
        return shopQuality;
    }

    public void setShopQuality(ShopQuailBean shopQuality) {
        this.shopQuality = shopQuality;
    }

    public String getCode_() {
        return code_;
    }

    public void setCode_(String code_) {
        this.code_ = code_;
    }

    public String getAdress_() {
        return adress_;
    }

    public void setAdress_(String adress_) {
        this.adress_ = adress_;
    }

    public String getCreate_time_() {
        return create_time_;
    }

    public void setCreate_time_(String create_time_) {
        this.create_time_ = create_time_;
    }

    public String getDetail_() {
        return detail_;
    }

    public void setDetail_(String detail_) {
        this.detail_ = detail_;
    }

    public String getFloor_name_() {
        return floor_name_;
    }

    public void setFloor_name_(String floor_name_) {
        this.floor_name_ = floor_name_;
    }

    public String getHeader_() {
        return header_;
    }

    public void setHeader_(String header_) {
        this.header_ = header_;
    }

    public String getHeader_img_() {
        return header_img_;
    }

    public void setHeader_img_(String header_img_) {
        this.header_img_ = header_img_;
    }

    public String getAuthority_() {
        return authority_;
    }

    public void setAuthority_(String authority_) {
        this.authority_ = authority_;
    }

    public String getLegal_negative_() {
        return legal_negative_;
    }

    public void setLegal_negative_(String legal_negative_) {
        this.legal_negative_ = legal_negative_;
    }

    public String getLegal_positive_() {
        return legal_positive_;
    }

    public void setLegal_positive_(String legal_positive_) {
        this.legal_positive_ = legal_positive_;
    }

    public String getLicense_() {
        return license_;
    }

    public void setLicense_(String license_) {
        this.license_ = license_;
    }

    public String getLinkman_() {
        return linkman_;
    }

    public void setLinkman_(String linkman_) {
        this.linkman_ = linkman_;
    }

    public String getMain_sale_() {
        return main_sale_;
    }

    public void setMain_sale_(String main_sale_) {
        this.main_sale_ = main_sale_;
    }

    public String getMark_time_() {
        return mark_time_;
    }

    public void setMark_time_(String mark_time_) {
        this.mark_time_ = mark_time_;
    }

    public String getMarket_name_() {
        return market_name_;
    }

    public void setMarket_name_(String market_name_) {
        this.market_name_ = market_name_;
    }

    public String getName_() {
        return name_;
    }

    public void setName_(String name_) {
        this.name_ = name_;
    }

    public String getPhone_() {
        return phone_;
    }

    public void setPhone_(String phone_) {
        this.phone_ = phone_;
    }

    public String getQuality_() {
        return quality_;
    }

    public void setQuality_(String quality_) {
        this.quality_ = quality_;
    }

    public String getStation_name_() {
        return station_name_;
    }

    public void setStation_name_(String station_name_) {
        this.station_name_ = station_name_;
    }

    public String getWeixin_() {
        return weixin_;
    }

    public void setWeixin_(String weixin_) {
        this.weixin_ = weixin_;
    }

    public boolean isReturns_() {
        return returns_;
    }

    public void setReturns_(boolean returns_) {
        this.returns_ = returns_;
    }

    public boolean isReplace_() {
        return replace_;
    }

    public void setReplace_(boolean replace_) {
        this.replace_ = replace_;
    }

    public boolean isReal_() {
        return real_;
    }

    public void setReal_(boolean real_) {
        this.real_ = real_;
    }

    public boolean isMixedLot_() {
        return mixedLot_;
    }

    public void setMixedLot_(boolean mixedLot_) {
        this.mixedLot_ = mixedLot_;
    }

    public boolean is_public_() {
        return is_public_;
    }

    public void setIs_public_(boolean is_public_) {
        this.is_public_ = is_public_;
    }

    public boolean isHonest_() {
        return honest_;
    }

    public void setHonest_(boolean honest_) {
        this.honest_ = honest_;
    }

    public boolean isFactory_() {
        return factory_;
    }

    public void setFactory_(boolean factory_) {
        this.factory_ = factory_;
    }

    public int getStatus_() {
        return status_;
    }

    public void setStatus_(int status_) {
        this.status_ = status_;
    }

    public int getMarket_() {
        return market_;
    }

    public void setMarket_(int market_) {
        this.market_ = market_;
    }

    public long getStation_() {
        return station_;
    }

    public void setStation_(long station_) {
        this.station_ = station_;
    }

    public int getLicense_quality_() {
        return license_quality_;
    }

    public void setLicense_quality_(int license_quality_) {
        this.license_quality_ = license_quality_;
    }

    public int getKeeper_() {
        return keeper_;
    }

    public void setKeeper_(int keeper_) {
        this.keeper_ = keeper_;
    }

    public long getId_() {
        return id_;
    }

    public void setId_(long id_) {
        this.id_ = id_;
    }

    public int getFloor_() {
        return floor_;
    }

    public void setFloor_(int floor_) {
        this.floor_ = floor_;
    }

    public int getBatch_number_() {
        return batch_number_;
    }

    public void setBatch_number_(int batch_number_) {
        this.batch_number_ = batch_number_;
    }

    /**
     * Builds the text by plain concatenation. String fields are wrapped in single quotes, with no
     * escaping, and a null one prints as 'null'. Booleans and numbers print bare, so a name_ of
     * Shop A and an id_ of 12 give name_='Shop A' and id_=12. The public fields, galleryList,
     * keeper_name_, introduce_, notice_, is_default_ and authority_ are left out, and shopQuality
     * appears under the key bean using its own toString.
     */
    @Override
    public String toString() {
        return "StoreBean{" +
                "adress_='" + adress_ + '\'' +
                ", code_='" + code_ + '\'' +
                ", create_time_='" + create_time_ + '\'' +
                ", detail_='" + detail_ + '\'' +
                ", floor_name_='" + floor_name_ + '\'' +
                ", header_='" + header_ + '\'' +
                ", header_img_='" + header_img_ + '\'' +
                ", is_mark_=" + is_mark_ +
                ", legal_negative_='" + legal_negative_ + '\'' +
                ", legal_positive_='" + legal_positive_ + '\'' +
                ", license_='" + license_ + '\'' +
                ", linkman_='" + linkman_ + '\'' +
                ", main_sale_='" + main_sale_ + '\'' +
                ", mark_time_='" + mark_time_ + '\'' +
                ", market_name_='" + market_name_ + '\'' +
                ", name_='" + name_ + '\'' +
                ", phone_='" + phone_ + '\'' +
                ", quality_='" + quality_ + '\'' +
                ", station_name_='" + station_name_ + '\'' +
                ", weixin_='" + weixin_ + '\'' +
                ", returns_=" + returns_ +
                ", replace_=" + replace_ +
                ", real_=" + real_ +
                ", mixedLot_=" + mixedLot_ +
                ", is_public_=" + is_public_ +
                ", honest_=" + honest_ +
                ", factory_=" + factory_ +
                ", status_=" + status_ +
                ", station_=" + station_ +
                ", market_=" + market_ +
                ", license_quality_=" + license_quality_ +
                ", keeper_=" + keeper_ +
                ", id_=" + id_ +
                ", floor_=" + floor_ +
                ", batch_number_=" + batch_number_ +
                ", bean=" + shopQuality +
                '}';
    }
}
