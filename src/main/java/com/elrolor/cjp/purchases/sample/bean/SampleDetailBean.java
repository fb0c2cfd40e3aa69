/*
 * Describes one sample trial activity: product name, images, price, stock count, time window,
 * creator and shop ids, the current user's apply, subscribe and remind flags, and the list of
 * applicants. Besides plain getters and setters, its one piece of logic is isNotStart, which reads
 * status_ alone. The bean is Serializable, so it can be passed between components as a whole,
 * together with the nested shop, image and applicant objects it holds.
 */
package com.elrolor.cjp.purchases.sample.bean;

import com.elrolor.cjp.purchases.findgood.entity.ShopBean;
import com.elrolor.cjp.purchases.homepage.entity.GoodsImageBean;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization also walks selectShop, imgList and applyList, so their element types must
 * themselves be serializable whenever these fields are non-null.
 */
public class SampleDetailBean implements Serializable {

    /**
     * This is a full ShopBean object, separate from the numeric shop_ id below, and nothing in
     * this class keeps the two consistent.
     */
    private ShopBean selectShop;


    private List<GoodsImageBean> imgList; // 商品图片列表

    // 是否关注了这个 试用活动
    private boolean is_remind_;

    private int apply_num_;
    private int apply_status_;
    private String create_time_;
    private long creator_;
    private String end_time_;
    private String goods_name_;
    private long id_;
    private String introduce_;
    private boolean is_apply_;
    private boolean is_subscribe_;
    /**
     * The remaining time is an int, and its unit is not defined in this class.
     */
    private int left_time_;
    private String main_img_;
    private int num_;
    /**
     * Price is a double, so any arithmetic on it is subject to floating-point rounding.
     */
    private double price_;
    /**
     * sample_status_ is separate from status_, and isNotStart ignores it.
     */
    private int sample_status_;
    private long shop_;
    private String start_time_;
    /**
     * status_ is the only field isNotStart reads.
     */
    private int status_;
    private List<ApplyListBean> applyList;


    public ShopBean getSelectShop() {
        return selectShop;
    }

    public void setSelectShop(ShopBean selectShop) {
        this.selectShop = selectShop;
    }


    public List<GoodsImageBean> getImgList() {
        return imgList;
    }

    public void setImgList(List<GoodsImageBean> imgList) {
        this.imgList = imgList;
    }

    /**
     * Unlike the other boolean getters, this one is named is_remind_() rather than isIs_remind_().
     * Tools that discover properties by getter and setter naming will therefore not pair it with
     * setIs_remind_.
     */
    public boolean is_remind_() {
        return is_remind_;
    }

    public void setIs_remind_(boolean is_remind_) {
        this.is_remind_ = is_remind_;
    }

    public int getApply_num_() {
        return apply_num_;
    }

    public void setApply_num_(int apply_num_) {
        this.apply_num_ = apply_num_;
    }

    public int getApply_status_() {
        return apply_status_;
    }

    public void setApply_status_(int apply_status_) {
        this.apply_status_ = apply_status_;
    }

    public String getCreate_time_() {
        return create_time_;
    }

    public void setCreate_time_(String create_time_) {
        this.create_time_ = create_time_;
    }

    public long getCreator_() {
        return creator_;
    }

    public void setCreator_(long creator_) {
        this.creator_ = creator_;
    }

    public String getEnd_time_() {
        return end_time_;
    }

    public void setEnd_time_(String end_time_) {
        this.end_time_ = end_time_;
    }

    public String getGoods_name_() {
        return goods_name_;
    }

    public void setGoods_name_(String goods_name_) {
        this.goods_name_ = goods_name_;
    }

    public long getId_() {
        return id_;
    }

    public void setId_(long id_) {
        this.id_ = id_;
    }

    public String getIntroduce_() {
        return introduce_;
    }

    public void setIntroduce_(String introduce_) {
        this.introduce_ = introduce_;
    }

    public boolean isIs_apply_() {
        return is_apply_;
    }

    public void setIs_apply_(boolean is_apply_) {
        this.is_apply_ = is_apply_;
    }

    public boolean isIs_subscribe_() {
        return is_subscribe_;
    }

    public void setIs_subscribe_(boolean is_subscribe_) {
        this.is_subscribe_ = is_subscribe_;
    }

    public int getLeft_time_() {
        return left_time_;
    }

    public void setLeft_time_(int left_time_) {
        this.left_time_ = left_time_;
    }

    public String getMain_img_() {
        return main_img_;
    }

    public void setMain_img_(String main_img_) {
        this.main_img_ = main_img_;
    }

    public int getNum_() {
        return num_;
    }

    public void setNum_(int num_) {
        this.num_ = num_;
    }

    public double getPrice_() {
        return price_;
    }

    public void setPrice_(double price_) {
        this.price_ = price_;
    }

    public int getSample_status_() {
        return sample_status_;
    }

    public void setSample_status_(int sample_status_) {
        this.sample_status_ = sample_status_;
    }

    public long getShop_() {
        return shop_;
    }

    public void setShop_(long shop_) {
        this.shop_ = shop_;
    }

    public String getStart_time_() {
        return start_time_;
    }

    public void setStart_time_(String start_time_) {
        this.start_time_ = start_time_;
    }

    public int getStatus_() {
        return status_;
    }

    public void setStatus_(int status_) {
        this.status_ = status_;
    }

    public List<ApplyListBean> getApplyList() {
        return applyList;
    }

    public void setApplyList(List<ApplyListBean> applyList) {
        this.applyList = applyList;
    }


    // 判断该试用活动是否开始
    public boolean isNotStart() {
        // Returns true only for status_ 1, 2 or 3. Every other value, including the 0 of a freshly
        // built bean, gives false. For example, status_ = 4 yields false.
        return status_ == 1 || status_ == 2 || status_ == 3;
    }

}
