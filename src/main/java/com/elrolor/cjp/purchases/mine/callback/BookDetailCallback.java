package com.elrolor.cjp.purchases.mine.callback;

import com.elrolor.cjp.common.base.BaseView;
import com.elrolor.cjp.purchases.mine.bean.BookDetailShopBean;
import com.elrolor.cjp.purchases.mine.bean.BookFilterBean;

import java.util.List;

/**
 * One book detail is delivered in separate calls: shops and filter lists, and the results of an
 * item's take mark, delete and quantity change. Also a BaseView.
 */
public interface BookDetailCallback extends BaseView {
    void showBookDetailShops(List<BookDetailShopBean> items);
    void onItemTakeMarked(boolean success, boolean taken, int groupPosition, int childPosition);
    void onItemDeleted(boolean success, int groupPosition, int childPosition);
    void onItemQuantityUpdated(boolean success, int groupPosition, int childPosition, int quantity);
    void showBookFilters(List<BookFilterBean> items);
}
