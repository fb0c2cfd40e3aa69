package com.elrolor.cjp.purchases.mine.callback;

import com.elrolor.cjp.common.base.BaseView;
import com.elrolor.cjp.purchases.mine.bean.BookDetailShopBean;
import com.elrolor.cjp.purchases.mine.bean.BookFilterBean;

import java.util.List;

/**
 * One book detail is delivered in separate calls: shops, flags, result, paging and filter lists.
 * Also a BaseView.
 */
public interface BookDetailCallback extends BaseView {
    void showBookDetailShops(List<BookDetailShopBean> items);
    void showBookDetailFlags(boolean isNewData, boolean preOrder, int deliveryType, int isResponse);
    void showBookDetailResult(boolean result, int isResponse, int deliveryType);
    void showBookDetailPage(boolean isNewData, int firstResultId, int lastResultId, int totalResult);
    void showBookFilters(List<BookFilterBean> items);
}
