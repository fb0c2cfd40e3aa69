/*
 * Callbacks a shop home screen receives from its data loads: shop info, hot, new and old-customer
 * goods with their totals, share data, plain messages, book lists, comment settings and
 * add-to-book results. Each data callback carries a success or result flag beside its payload, and
 * ErrorListener is inherited.
 */
package com.elrolor.cjp.purchases.findgood.view;

import com.elrolor.cjp.common.base.ErrorListener;
import com.elrolor.cjp.purchases.findgood.entity.ShopHomeBean;
import com.elrolor.cjp.purchases.findgood.entity.ShopHotGoodsBean;
import com.elrolor.cjp.purchases.findgood.entity.ShopNewGoodsBean;
import com.elrolor.cjp.purchases.findgood.entity.ShopOldCustomerGoodsBean;
import com.elrolor.cjp.purchases.homepage.entity.BaseTodayGoodsBean;
import com.elrolor.cjp.purchases.homepage.entity.CommentConfig;
import com.elrolor.cjp.purchases.mine.bean.BookListBean;
import com.elrolor.cjp.supplier.shop.entity.ShopShareBean;

import java.util.List;

public interface ShopHomeView extends ErrorListener {
    void showShopHome(boolean result, ShopHomeBean shopHomeBean);

    void showShopHotGoods(boolean result, ShopHomeBean shopHomeBean, long total, List<ShopHotGoodsBean> datas);

    void showShopShare(boolean result, ShopShareBean shopShareBean);

    void showShopMessage(boolean result, String msg);

    /**
     * Result of adding goods to a book, as in GoodsDetailView.onAddToBookResult: the posted json,
     * the book id and its name come back with it.
     */
    void onAddToBookResult(boolean result, String json, long bookId, String bookName);

    void showShopNewGoods(boolean result, List<ShopNewGoodsBean> datas, String msg);

    /**
     * Unlike showShopNewGoods, which carries a message, this gives a total alongside the new goods
     * list.
     */
    void showNewGoodsList(boolean isSuccess, long total, List<ShopNewGoodsBean> datas);

    /**
     * Opens the add-to-book window for a single new-goods item.
     */
    void showAddToBookWindow(ShopNewGoodsBean newGoods);

    void showOldCustomerGoods(boolean isSuccess, int customerState, long total, List<ShopOldCustomerGoodsBean> datas);

    /**
     * Takes a BaseTodayGoodsBean where the GoodsDetailView version takes a GoodsDetailBean.
     */
    void showBookList(int page, List<BookListBean> books, boolean add2Book, BaseTodayGoodsBean goods);
    void showCommentConfig(int visibility, CommentConfig config);
    void refreshView();
}
