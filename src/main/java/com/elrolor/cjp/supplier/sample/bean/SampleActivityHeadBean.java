package com.elrolor.cjp.supplier.sample.bean;

/**
 * Header values copied field by field from SampleApplyPageData in SampleModel.loadPage. A new
 * field must be copied there as well.
 */
public class SampleActivityHeadBean {
    /**商品名称*/
    public String goods_name_;
    /**报名开始时间*/
    public String start_time_;
    /**报名结束时间*/
    public String end_time_;

    /**商品图片*/
    public String main_img_;
    /**正常售价*/
    public double price_;

    /**试用名额*/
    public long num_;
    /**报名人数*/
    public long apply_num_;

}
