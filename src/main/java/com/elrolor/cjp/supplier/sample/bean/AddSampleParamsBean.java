/*
 * Collects the fields of a new sample for AddSamplePresenter, which serializes the whole bean with
 * Gson into the add-sample request. Gson uses field names as keys, so each name, trailing
 * underscore included, is a request key, and renaming a field changes the request. Validation
 * before filling requires num_ and price_ above zero and both time strings non-empty.
 */
package com.elrolor.cjp.supplier.sample.bean;

import java.util.List;

public class AddSampleParamsBean {

    private String end_time_;

    private String goods_name_;

    private String introduce_;

    private int num_;

    private double price_;

    private String start_time_;

    /**
     * Stays null until the sample-image upload stage ends with a non-empty result list. It then
     * holds one entry per completed upload, each with its sort set to that image's index.
     */
    private List<SampleImageUploadBean> imgList;

    public List<SampleImageUploadBean> getImgList() {
        return imgList;
    }

    public void setImgList(List<SampleImageUploadBean> imgList) {
        this.imgList = imgList;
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

    public String getIntroduce_() {
        return introduce_;
    }

    public void setIntroduce_(String introduce_) {
        this.introduce_ = introduce_;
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

    public String getStart_time_() {
        return start_time_;
    }

    public void setStart_time_(String start_time_) {
        this.start_time_ = start_time_;
    }
}
