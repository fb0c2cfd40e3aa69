/*
 * Holds one application for a sample as read from server results: ids, time, status, address,
 * experience text, proof images and applicant details. SampleModel gathers pages of these into its
 * list and passes single ones to onReportLoaded.
 */
package com.elrolor.cjp.supplier.sample.bean;

import com.elrolor.cjp.purchases.homepage.entity.SampleGoodsReportImageBean;

import java.util.List;

/**
 * 样品申请信息Bean
 */
public class SampleApplyBean {

    /** 主键id */
    public long id_;

    /** 样品id */
    public long sample_;

    /** 用户id，申请人 */
    public long user_;

    /** 申请时间 */
    public String apply_time_;

    /** 申请状态 */
    public int apply_status_;

    /** 收货地址 */
    public String user_address_;

    /** 试用体验 */
    public String experience_;

    /**
     * 样品申请-样品申请凭证图片信息List
     */
    public List<SampleGoodsReportImageBean> applyImgList;

    public long user_login_count_;


    /** 申请人姓名*/
    public String user_name_;
    /** 申请人手机号*/
    public String user_phone_;
    /**
     * 活动的状态
     */
    public int sample_status_;

    /** 注册日期*/
    public int user_join_date_;
}
