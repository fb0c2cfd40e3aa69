/*
 * Holds a pdList of VideoGoodsBean with int page counters and result totals.
 */
package com.elrolor.cjp.purchases.findgood.entity;

import java.util.List;

public class VideoGoodsPageData {
    public int currentPage;

    public List<VideoGoodsBean> pdList;

    public int showCount;

    public int totalPage;

    public int totalResult;
}
