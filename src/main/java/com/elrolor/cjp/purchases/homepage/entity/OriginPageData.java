/*
 * Public-field page of goods in pdList with currentPage, totalPage, totalResult and showCount
 * counters. It also has its own id, name, image, count, sort, status and creation time.
 */
package com.elrolor.cjp.purchases.homepage.entity;

import com.elrolor.cjp.purchases.findgood.entity.GoodsBean;

import java.util.List;

public class OriginPageData{
    public long count_;
    public long currentPage;
    public long id_;
    public String img_;
    public String name_;
    public List<GoodsBean> pdList;
    public int showCount;
    public long totalPage;
    public long totalResult;
    public String create_time_;
    public int sort_;
    public int status_;

}
