package com.elrolor.cjp.purchases.mine.bean;

import com.elrolor.cjp.purchases.homepage.entity.SampleRequestBean;

import java.util.List;

public class MySampleBean {

    /**
     * Public fields with no accessors. The paging counters sit beside the list pdList.
     */
    public int currentPage;
    public List<SampleRequestBean> pdList;
    public int showCount;
    public int totalPage;
    public int totalResult;

}
