/*
 * Report payload that SampleReportModel fills, then converts to JSON with Gson.
 */
package com.elrolor.cjp.purchases.sample.bean;

import java.util.List;

public class SampleSubmitReportBean {

    public List<SampleImageReportBean> applyImgList;

    public String experience_;
    public long id_;

}
