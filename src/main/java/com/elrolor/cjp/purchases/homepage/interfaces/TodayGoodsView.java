/*
 * Screen callbacks for the today-goods feed. They report the outcome of item actions: liking,
 * commenting, deleting comments, favouriting and unfavouriting shops or goods, disliking shops,
 * listing books and adding goods to a book. Most callbacks return the result flag and message
 * together with the bean the action was made on. This lets the view update that exact item without
 * searching for it. Errors go through the inherited ErrorListener.
 */
package com.elrolor.cjp.purchases.homepage.interfaces;

import com.elrolor.cjp.common.base.ErrorListener;
import com.elrolor.cjp.purchases.homepage.entity.GoodsComentBean;
import com.elrolor.cjp.purchases.homepage.entity.HomePageDataBeanNet;
import com.elrolor.cjp.purchases.homepage.entity.MarketBean;
import com.elrolor.cjp.purchases.homepage.entity.ShopFavoriteBean;
import com.elrolor.cjp.purchases.homepage.entity.TodayGoodsBean;
import com.elrolor.cjp.purchases.mine.bean.AddGoodsToBookBean;
import com.elrolor.cjp.purchases.mine.bean.BookListBean;

import java.util.List;

public interface TodayGoodsView extends ErrorListener {

    void onGoodsLikeResult(boolean result, TodayGoodsBean goodsBean, String msg, boolean add);

    void onCommentResult(boolean result, TodayGoodsBean goodsBean, GoodsComentBean comentBean, String msg);

    /**
     * The ShopFavoriteBean holds the favourite record, and shopListBean is the shop item the view
     * shows.
     */
    void onShopUnfavoriteResult(boolean result, ShopFavoriteBean bean, String msg, MarketBean.HomeShopListBean shopListBean);

    void onGoodsUnfavoriteResult(boolean result, ShopFavoriteBean bean, String msg, TodayGoodsBean goodsBean);

    void onShopDisliked(boolean result, String msg);

    void showTodayGoods(List<TodayGoodsBean> goodsList);

    void showHomePageData(boolean result, List<HomePageDataBeanNet> homePageDataBeanNetList);

    /**
     * pageNo, add2Book and goodsBean are passed back with the books, so the view knows which goods
     * the list was requested for.
     */
    void showBookList(int pageNo, List<BookListBean> books, boolean add2Book, TodayGoodsBean goodsBean);

    /**
     * The posted goods list, the book id and its name come back with the result, so a failure can
     * be retried.
     */
    void onAddGoodsToBookResult(boolean result, List<AddGoodsToBookBean> goodsList, long bookId, String bookName);

    void onShopFavoriteResult(boolean result,ShopFavoriteBean shopFavoriteBean,String msg, MarketBean.HomeShopListBean bean);

    void onGoodsFavoriteResult(boolean result,ShopFavoriteBean shopFavoriteBean,String msg, TodayGoodsBean bean);

    void onCommentDeleteResult(boolean result, TodayGoodsBean goodsBean, GoodsComentBean comment, String msg);

}
