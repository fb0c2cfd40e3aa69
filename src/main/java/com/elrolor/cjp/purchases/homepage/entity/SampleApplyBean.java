/*
 * One application for a sample: sample and user ids, the user's contact and login details, apply
 * time, written experience, two status codes and report images.
 */
package com.elrolor.cjp.purchases.homepage.entity;

import java.util.List;

public class SampleApplyBean {
    public long id_;
    public long sample_;
    public long user_;
    public String user_phone_;
    public String user_address_;
    public String user_name_;
    public long user_login_count_;
    public int user_join_date_;
    public String apply_time_;
    public String experience_;
    public int sample_status_;//0-待处理1-已收货2-已退货3-未收货4-收货异常
    public List<SampleGoodsReportImageBean> applyImgList;
    public int apply_status_;
}
