/*
 * Public-field summary of one sample request: goods name, image, price, quantity and time window,
 * plus request, application and delivery status codes and applicant count.
 */
package com.elrolor.cjp.purchases.homepage.entity;

public class SampleRequestBean {
    public int id_;
    public String goods_name_;
    public String main_img_;
    public double price_;
    public int num_;
    public String start_time_;
    public String end_time_;
    public int status_;//1-征集中2-已结束

    public int apply_status_;//0-报名中1-报名成功2-报名失败
    public int apply_num_;
    public int sample_status_;//0-待处理1-已收货2-已退货3-未收货4-收货异常

    public int totalResult;//申样者数量
}
