/*
 * Image entry with id, sort, url and creation time, but no sample_ field.
 */
package com.elrolor.cjp.purchases.homepage.entity;

public class SampleGoodsReportImageBean {
    public long id_;
    public long sort_;
    public String url_;
    public String create_time_;
}
