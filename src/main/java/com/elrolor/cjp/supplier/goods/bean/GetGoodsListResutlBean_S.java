/*
 * Read-only page of supplier goods: pdList together with totalResult and totalPage. The list is
 * returned as stored, so it may be null and callers share the same instance.
 */
package com.elrolor.cjp.supplier.goods.bean;

import java.util.List;

/**
 * One page of supplier goods: pdList with its paging numbers.
 */
public class GetGoodsListResutlBean_S {
    private int totalResult;
    private int totalPage;
    private List<GoodsListBean_S> pdList;

    public int getTotalResult() {
        return totalResult;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public List<GoodsListBean_S> getPdList() {
        return pdList;
    }
}
