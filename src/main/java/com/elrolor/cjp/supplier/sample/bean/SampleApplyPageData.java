package com.elrolor.cjp.supplier.sample.bean;

import java.util.List;

/**
 * 样品申请分页数据
 */
public class SampleApplyPageData {


    /** 分页查询-当前页 */
    public long currentPage;

    /** 分页查询-总页数 */
    public long totalPage;

    /** 分页查询-显示数量 */
    public long showCount;

    /** 分页查询-总的查询结果数 */
    public long totalResult;

    /**样品状态*/
    public int status_;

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

    /**申请列表*/
    public List<SampleApplyBean> pdList;

}
