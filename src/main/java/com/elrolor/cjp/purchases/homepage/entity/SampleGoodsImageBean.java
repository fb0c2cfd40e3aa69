/*
 * Sample image record: url, sample_ id, sort value, id and creation time.
 */
package com.elrolor.cjp.purchases.homepage.entity;

public class SampleGoodsImageBean {
    public long id_;
    public long sample_;
    public long sort_;
    public String url_;
    public String create_time_;
}
