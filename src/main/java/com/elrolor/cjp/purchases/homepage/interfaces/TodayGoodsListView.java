package com.elrolor.cjp.purchases.homepage.interfaces;

import com.elrolor.cjp.common.base.ErrorListener;
import com.elrolor.cjp.purchases.homepage.entity.CommentConfig;
import com.elrolor.cjp.purchases.homepage.entity.TodayGoodsBean;
import com.elrolor.cjp.purchases.mine.bean.AddGoodsToBookBean;
import com.elrolor.cjp.purchases.mine.bean.BookListBean;

import java.util.List;

public interface TodayGoodsListView extends ErrorListener {

    /**
     * type is passed through unchanged, so the view can tell which request the list answers.
     */
    void showTodayGoodsList(boolean result,
                            List<TodayGoodsBean> goodsList, String type);

    /**
     * Paged variant: currentPageNumber and totalPage let the view decide whether more pages
     * remain.
     */
    void showTodayGoodsPage(boolean result,
                            int currentPageNumber,
                            long totalPage,
                            List<TodayGoodsBean> goodsList);

    void refreshTodayGoods();

    void showCommentDialog(int position, CommentConfig config);

    /**
     * selectedType and isSelected are handed through together with the goods the selector was
     * opened for.
     */
    void showBookSelector(int selectedType, List<BookListBean> bookLists, boolean isSelected,
                           TodayGoodsBean goodsBean);

    void onGoodsClicked(TodayGoodsBean itemDat);

    void onAddToBookResult(boolean result,
                           List<AddGoodsToBookBean> data,
                           long goodsId,String msg);

}
