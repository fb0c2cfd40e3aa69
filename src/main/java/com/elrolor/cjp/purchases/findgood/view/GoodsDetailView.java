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
   * Generic request outcome; tag and cmd come back with the result alongside errorMsg.
   */
  void onRequestResult(boolean success, String tag, long cmd, String errorMsg);
}
