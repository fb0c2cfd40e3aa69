package com.elrolor.cjp.purchases.findgood.view;

import com.elrolor.cjp.common.base.ErrorListener;
import com.elrolor.cjp.purchases.findgood.entity.GoodsDetailBean;
import com.elrolor.cjp.purchases.findgood.entity.GoodsShareBean;
import com.elrolor.cjp.purchases.mine.bean.BookListBean;

import java.util.List;

/**
 * View callbacks for the goods detail screen; failures also reach it through the inherited
 * ErrorListener.
 */
public interface GoodsDetailView extends ErrorListener
{
  void showBookList(int page, List<BookListBean> books,
      boolean add2Book, GoodsDetailBean detail);

  void onGoodsDetailLoaded(boolean success, GoodsDetailBean detail);

  void onGoodsShareLoaded(boolean success, GoodsShareBean bean);

  /**
   * Result of adding goods to a book; the posted json, the book id and its name come back with it.
   */
  void onAddToBookResult(boolean success, String json, long bookId, String bookName);
}
