/*
 * Getter/setter holder for one page of a sample activity: paging counters, goods name, main image,
 * start and end times, num_, apply_num_, price, status and a pdList of ApplyListBean rows. Its
 * field names match those SampleModel reads from SampleApplyPageData. However, its counters are
 * int where that class uses long, and its rows are ApplyListBean rather than SampleApplyBean. The
 * two types therefore cannot stand in for each other without conversion.
 */
package com.elrolor.cjp.supplier.sample.bean;

import com.elrolor.cjp.purchases.sample.bean.ApplyListBean;

import java.util.List;

public class SampleDetailBeanS {
    private int apply_num_;
    private int currentPage;
    private String end_time_;
    private String goods_name_;
    private String main_img_;
    private int num_;
    /**
     * setPdList keeps the caller's list object itself, so later changes to that list show through
     * getPdList.
     */
    private List<ApplyListBean> pdList;
    private int showCount;
    private String start_time_;
    private int status_;
    private int totalPage;
    /**
     * As an int, totalResult cannot hold a count above Integer.MAX_VALUE, which the long field in
     * SampleApplyPageData can.
     */
    private int totalResult;
    private double price_;

    public int getApply_num_() {
        return apply_num_;
    }

    public void setApply_num_(int apply_num_) {
        this.apply_num_ = apply_num_;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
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

    public List<ApplyListBean> getPdList() {
        return pdList;
    }

    public void setPdList(List<ApplyListBean> pdList) {
        this.pdList = pdList;
    }


    public int getShowCount() {
        return showCount;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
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

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public int getTotalResult() {
        return totalResult;
    }

    public void setTotalResult(int totalResult) {
        this.totalResult = totalResult;
    }

    public double getPrice_() {
        return price_;
    }

    public void setPrice_(double price_) {
        this.price_ = price_;
    }
}
