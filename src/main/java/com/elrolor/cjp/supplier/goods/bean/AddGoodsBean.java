/*
 * Holds the data for one goods entry as mutable fields with plain getters and setters: text and id
 * fields, flags, two FormatBean option lists, an image list and a list of FormatPriceBean rows.
 * Only two members do more than store a value. setIntroduce_ writes each value to the log before
 * storing it, and haveTag reports whether any of type_, style_, space_ or call_ carries a value.
 * No setter checks or copies its argument, so lists are held by reference, and a caller that later
 * changes a list it passed in also changes this bean.
 */
package com.elrolor.cjp.supplier.goods.bean;

import com.elrolor.cjp.utils.LogUtils;
import com.elrolor.cjp.utils.StringUtils;

import java.util.List;

public class AddGoodsBean {


    /**
     * call_, classify_, style_ and space_ each sit beside a matching *_names_ string field;
     * nothing in this class keeps a pair in step, so setting one leaves the other unchanged.
     */
    private String call_;
    private String call_names_;
    private String classify_;
    private String classify_names_;

    private long id_;
    private String introduce_;
    private boolean is_public_;
    private String name_;
    private double price_;
    private String ship_;
    private long shop_;
    private int stock_;//初始库存
    /**
     * Boxed so it can stay null; haveTag treats null the same as zero or a negative value.
     */
    private Integer type_;
    private String type_name_;
    private String main_img_;
    private int putaway_;

    /**
     * Same element type as the two option lists in FormatTemplateBean; this bean only stores them.
     */
    private List<FormatBean> formatList1;
    private List<FormatBean> formatList2;

    private List<GoodsImageUploadBean> goodsImgList;

    private String style_;
    private String style_names_;

    private String space_;
    private String space_names_;
    private boolean is_notice_;
    private boolean is_being_;
    private boolean is_often_;

    /**
     * Boxed, so both stay null until set, unlike price_ and stock_, which default to 0.
     */
    private Integer batch_number_;
    private Double single_price_;
    private String property1_;
    private String property2_;
    /**
     * Rows of format, price and stock, the shape FormatTemplateBean.createFormatPriceList builds;
     * FormatPriceBean.isPriceStockSame and getAllStock read such a list.
     */
    private List<FormatPriceBean> productList;



    /**
     * Returns null only when setBatch_number_ was never called, because the setter takes an int.
     */
    public Integer getBatch_number_() {
        return batch_number_;
    }

    public void setBatch_number_(int batch_number_) {
        this.batch_number_ = batch_number_;
    }

    public long getId_() {
        return id_;
    }

    public void setId_(long id_) {
        this.id_ = id_;
    }

    public String getCall_() {
        return call_;
    }

    public void setCall_(String call_) {
        this.call_ = call_;
    }

    public String getCall_names_() {
        return call_names_;
    }

    public void setCall_names_(String call_names_) {
        this.call_names_ = call_names_;
    }

    public String getClassify_() {
        return classify_;
    }

    public void setClassify_(String classify_) {
        this.classify_ = classify_;
    }

    public String getClassify_names_() {
        return classify_names_;
    }

    public void setClassify_names_(String classify_names_) {
        this.classify_names_ = classify_names_;
    }

    public String getIntroduce_() {
        return introduce_;
    }

    public void setIntroduce_(String introduce_) {
        // Logs every incoming value at warn level before storing it; a null argument is logged as
        // the text setIntroduce_:null through string concatenation.
        LogUtils.logWarnDefaultTag("setIntroduce_:"+introduce_);
        this.introduce_ = introduce_;
    }

    public boolean is_being_() {
        return is_being_;
    }

    public void setIs_being_(boolean is_being_) {
        this.is_being_ = is_being_;
    }

    public boolean is_notice_() {
        return is_notice_;
    }

    public void setIs_notice_(boolean is_notice_) {
        this.is_notice_ = is_notice_;
    }

    public boolean is_often_() {
        return is_often_;
    }

    public void setIs_often_(boolean is_often_) {
        this.is_often_ = is_often_;
    }

    public boolean is_public_() {
        return is_public_;
    }

    public void setIs_public_(boolean is_public_) {
        this.is_public_ = is_public_;
    }

    public String getMain_img_() {
        return main_img_;
    }

    public void setMain_img_(String main_img_) {
        this.main_img_ = main_img_;
    }

    public String getName_() {
        return name_;
    }

    public void setName_(String name_) {
        this.name_ = name_;
    }

    /**
     * price_ is a primitive double, so an unset bean reports 0.0 here rather than the null that
     * getSingle_price_ would give.
     */
    public double getPrice_() {
        return price_;
    }

    public void setPrice_(double price_) {
        this.price_ = price_;
    }

    public String getProperty1_() {
        return property1_;
    }

    public void setProperty1_(String property1_) {
        this.property1_ = property1_;
    }

    public String getProperty2_() {
        return property2_;
    }

    public void setProperty2_(String property2_) {
        this.property2_ = property2_;
    }

    public int getPutaway_() {
        return putaway_;
    }

    public void setPutaway_(int putaway_) {
        this.putaway_ = putaway_;
    }

    public String getShip_() {
        return ship_;
    }

    public void setShip_(String ship_) {
        this.ship_ = ship_;
    }

    public long getShop_() {
        return shop_;
    }

    public void setShop_(long shop_) {
        this.shop_ = shop_;
    }

    public Double getSingle_price_() {
        return single_price_;
    }

    public void setSingle_price_(Double single_price_) {
        this.single_price_ = single_price_;
    }

    public String getSpace_() {
        return space_;
    }

    public void setSpace_(String space_) {
        this.space_ = space_;
    }

    public String getSpace_names_() {
        return space_names_;
    }

    public void setSpace_names_(String space_names_) {
        this.space_names_ = space_names_;
    }

    public int getStock_() {
        return stock_;
    }

    public void setStock_(int stock_) {
        this.stock_ = stock_;
    }

    public String getStyle_() {
        return style_;
    }

    public void setStyle_(String style_) {
        this.style_ = style_;
    }

    public String getStyle_names_() {
        return style_names_;
    }

    public void setStyle_names_(String style_names_) {
        this.style_names_ = style_names_;
    }


    public Integer getType_() {
        return type_;
    }

    public void setType_(Integer type_) {
        this.type_ = type_;
    }

    public String getType_name_() {
        return type_name_;
    }

    public void setType_name_(String type_name_) {
        this.type_name_ = type_name_;
    }

    public List<FormatBean> getFormatList1() {
        return formatList1;
    }

    public void setFormatList1(List<FormatBean> formatList1) {
        this.formatList1 = formatList1;
    }

    public List<FormatBean> getFormatList2() {
        return formatList2;
    }

    public void setFormatList2(List<FormatBean> formatList2) {
        this.formatList2 = formatList2;
    }

    public List<GoodsImageUploadBean> getGoodsImgList() {
        return goodsImgList;
    }

    public void setGoodsImgList(List<GoodsImageUploadBean> goodsImgList) {
        this.goodsImgList = goodsImgList;
    }

    public List<FormatPriceBean> getProductList() {
        return productList;
    }

    public void setProductList(List<FormatPriceBean> productList) {
        this.productList = productList;
    }

    /**
     * True as soon as one tag source has a value: type_ non-null and above 0, or else style_,
     * space_ or call_ non-empty by StringUtils.isNotEmpty, checked in that order with
     * short-circuiting. For example, type_ = 3 returns true without looking at the strings, while
     * type_ = 0 or null leaves the answer to the three strings.
     */
    public boolean haveTag(){
        if((type_!=null&&type_>0)||StringUtils.isNotEmpty(style_)||StringUtils.isNotEmpty(space_)|| StringUtils.isNotEmpty(call_)){
            return true;
        }else {
            return false;
        }
    }
}
