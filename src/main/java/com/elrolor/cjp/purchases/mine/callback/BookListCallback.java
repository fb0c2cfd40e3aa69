package com.elrolor.cjp.purchases.mine.callback;

import com.elrolor.cjp.common.base.BaseView;
import com.elrolor.cjp.purchases.mine.bean.BookListBean;

import java.util.List;

public interface BookListCallback extends BaseView {

    /**
     * Reports the list position of the deleted book and whether the delete succeeded.
     */
    void onBookDeleted(int position, boolean success);

    void showBookList(List<BookListBean> items);

}
