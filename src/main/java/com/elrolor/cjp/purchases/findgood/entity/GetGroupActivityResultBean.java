/*
 * One page of group-buy activities as the server sends it; both fields are read-only.
 */
package com.elrolor.cjp.purchases.findgood.entity;

import com.elrolor.cjp.purchases.homepage.entity.GroupBuyActivityBean;

import java.util.List;

/**
 * One page of group-buy activities: pdList holds the rows, totalResult the count of all rows.
 */
public class GetGroupActivityResultBean {
    private int totalResult;
    private List<GroupBuyActivityBean> pdList;

    public int getTotalResult() {
        return totalResult;
    }

    public List<GroupBuyActivityBean> getPdList() {
        return pdList;
    }
}
