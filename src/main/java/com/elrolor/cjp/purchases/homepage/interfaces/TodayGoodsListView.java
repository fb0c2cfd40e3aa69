package com.elrolor.cjp.purchases.homepage.interfaces;

import com.elrolor.cjp.common.base.ErrorListener;
import com.elrolor.cjp.purchases.homepage.entity.CommentConfig;
import com.elrolor.cjp.purchases.homepage.entity.TodayGoodsBean;
import com.elrolor.cjp.purchases.mine.bean.AddGoodsToBookBean;
import com.elrolor.cjp.purchases.mine.bean.BookListBean;

import java.util.List;

public interface TodayGoodsListView extends ErrorListener {

    /**
     * msg is the failure text to show, null on success.
     */
    void showTodayGoodsList(boolean result,
                            List<TodayGoodsBean> goodsList, String msg);

    /**
     * Paged variant: type (3 cached, 1 refresh, 2 load more) and the total count let the view
     * decide whether more pages remain.
     */
    void showTodayGoodsPage(boolean result,
                            int type,
                            long total,
                            List<TodayGoodsBean> goodsList);

    void refreshTodayGoods();

    void showCommentDialog(int visibility, CommentConfig config);

    /**
     * page and isSelected are handed through together with the goods the selector was opened
     * for.
     */
    void showBookSelector(int page, List<BookListBean> bookLists, boolean isSelected,
                           TodayGoodsBean goodsBean);

    void showAddToBookWindow(TodayGoodsBean itemDat);

    void onAddToBookResult(boolean result,
                           List<AddGoodsToBookBean> data,
                           long bookId,String bookName);

}
