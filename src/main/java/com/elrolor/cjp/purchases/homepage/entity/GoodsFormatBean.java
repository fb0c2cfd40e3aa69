/*
 * Describes one format of a goods item. num starts at 0 and is the chosen quantity that callers
 * check for being above zero.
 */
package com.elrolor.cjp.purchases.homepage.entity;

public class GoodsFormatBean {

    public String code_;
    public String create_time_;
    public String format_;
    public long goods_;
    public long id_;
    public double price_;
    //已选实体商品数量
    public int num = 0;
    public int curSelectCount;
    public int sale_count_;
    public int status_;
    public int stock_;
}
