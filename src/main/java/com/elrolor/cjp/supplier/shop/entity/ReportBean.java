/*
 * Holds one statistics report: six int counters, a double sale total and a list of SaleRankBean
 * entries. The statistics fragments pass it to their grid and ranking adapters and read getSale_
 * for the total text. They call isNull to choose between the no-data view and the filled content.
 */
package com.elrolor.cjp.supplier.shop.entity;

import java.util.List;

public class ReportBean {
    private int downline_;
    private int look_;
    private int newClient_;
    private int online_;
    private int send_;
    private int viewCount_;
    private double sale_;
    /**
     * Ranking entries, each with its own sale amount. isNull calls size() on this list, so it must
     * be set before isNull runs.
     */
    private List<SaleRankBean> saleRank;

    public int getDownline_() {
        return downline_;
    }

    public void setDownline_(int downline_) {
        this.downline_ = downline_;
    }

    public int getLook_() {
        return look_;
    }

    public void setLook_(int look_) {
        this.look_ = look_;
    }

    public int getNewClient_() {
        return newClient_;
    }

    public void setNewClient_(int newClient_) {
        this.newClient_ = newClient_;
    }

    public int getOnline_() {
        return online_;
    }

    public void setOnline_(int online_) {
        this.online_ = online_;
    }

    public int getSend_() {
        return send_;
    }

    public void setSend_(int send_) {
        this.send_ = send_;
    }

    public int getViewCount_() {
        return viewCount_;
    }

    public void setViewCount_(int viewCount_) {
        this.viewCount_ = viewCount_;
    }

    public double getSale_() {
        return sale_;
    }

    public void setSale_(double sale_) {
        this.sale_ = sale_;
    }

    public List<SaleRankBean> getSaleRank() {
        return saleRank;
    }

    public void setSaleRank(List<SaleRankBean> saleRank) {
        this.saleRank = saleRank;
    }

    @Override
    public String toString() {
        return "ReportBean{" +
                "downline_=" + downline_ +
                ", look_=" + look_ +
                ", newClient_=" + newClient_ +
                ", online_=" + online_ +
                ", send_=" + send_ +
                ", viewCount_=" + viewCount_ +
                ", sale_=" + sale_ +
                ", saleRank=" + saleRank +
                '}';
    }

    /**
     * True only when downline_, look_, newClient_, send_, viewCount_ and sale_ are all zero and
     * saleRank has no entries. For example, a report with viewCount_ 3 and everything else zero
     * returns false, so the fragments show its content. sale_ is compared with == 0, so any
     * nonzero amount counts as data.
     */
    public boolean isNull(){
        return  downline_ == 0 &&
                look_ == 0&&
                newClient_ == 0&&
                send_ ==0&&
                viewCount_ == 0&&
                sale_ == 0&&saleRank.size()==0;
    }
}
