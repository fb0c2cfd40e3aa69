/*
 * Public-field image record; SampleReportModel sets only apply_ and url_.
 */
package com.elrolor.cjp.purchases.sample.bean;

public class SampleImageReportBean {
    public long apply_;
    public String create_time_;
    public long id_;
    public int sort_;
    public String url_;
}
