package com.elrolor.cjp.purchases.mine.callback;

import com.elrolor.cjp.common.base.BaseView;
import com.elrolor.cjp.purchases.mine.bean.BookListBean;

import java.util.List;

public interface BookListCallback extends BaseView {

    /**
     * Reports an int status code and whether more items exist.
     */
    void setBookListStatus(int status, boolean hasMore);

    void showBookList(List<BookListBean> items);

}
