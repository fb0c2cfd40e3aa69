/*
 * Runs the goods detail screen's network work and sends every result to GoodsDetailView. Adding
 * goods to a book goes through three steps: addGoodsToBook checks the book id, submitBookGoods
 * checks the formats and builds a Gson JSON payload, and postBookGoods sends it and reports the
 * outcome. Every direct request subscribes on the io scheduler and observes on the Android main
 * thread, so view callbacks arrive on the UI thread.
 */
package com.elrolor.cjp.purchases.findgood.presenter;

import com.google.gson.Gson;
import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.base.ErrorPresenter;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.manager.ErrorSubscriber;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.purchases.findgood.entity.GoodsDetailBean;
import com.elrolor.cjp.purchases.findgood.view.GoodsDetailView;
import com.elrolor.cjp.purchases.homepage.entity.GoodsFormatBean;
import com.elrolor.cjp.purchases.mine.bean.AddGoodsToBookBean;
import com.elrolor.cjp.purchases.mine.bean.GetBookListResultBean;

import java.util.ArrayList;
import java.util.List;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Presenter for the goods detail screen. Detail, favorite and share loads go through
 * the loader package's GoodsDetailPresenter, while the book list and book submission call ApiService directly.
 */
public class GoodsDetailPresenter extends ErrorPresenter {

    private GoodsDetailView view;
    /**
     * The class name is written in full because its simple name matches this class. It is set once
     * in the constructor, so in this file the null guards can fail only when a null view was
     * passed in.
     */
    private com.elrolor.cjp.purchases.findgood.loader.GoodsDetailPresenter model;

    public GoodsDetailPresenter(GoodsDetailView view){
        this.view = view;
        model = new com.elrolor.cjp.purchases.findgood.loader.GoodsDetailPresenter();
    }

    /**
     * Does nothing when the view is null, with no error shown. The favorite and share methods show
     * an internal error in that case instead.
     */
    public void loadGoodsDetail(long goodsId) {
        if(model != null && view != null) {
            model.loadDetail(goodsId, view);
        }
    }

    /**
     * Requests one page of books, passing true as the first argument and Integer.MAX_VALUE as the
     * third. On success the page's pdList goes to the view together with pageNum, addBook and
     * detail unchanged, so the view decides what follows. Network errors go to an ErrorSubscriber
     * built without the view.
     */
    public void loadBookList(final int pageNum, final boolean addBook, final GoodsDetailBean detail) {
        ApiClient.getService(ApiService.class).listBook(true, pageNum, Integer.MAX_VALUE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        // The raw Action1 receives Object, so the emission is cast to CJPResult
                        // and handed to the typed onResult. Any other emitted type would throw
                        // ClassCastException here.
                        onResult((CJPResult) o);
                    }

                    public void onResult(CJPResult<GetBookListResultBean> result) {
                        if(result.status == CJPResult.SUCCESS){
                            // On success, data is expected to be non-null, since getPdList is
                            // called on it directly.
                            view.showBookList(pageNum, result.data.getPdList(), addBook, detail);
                        }else {
                            showError("加入拿货簿失败了"+result.message+",请稍后重试");
                        }
                    }
                }, new ErrorSubscriber());
    }

    public void addGoodsFav(long goodsId) {
        if (model != null && view != null) {
            model.addFavorite(goodsId, view);
        }else {
            showError("应用程序内部错误：GoodsDetailPresenter.addGoodsFav");
        }
    }

    public void delGoodsFav(long goodsId) {
        if (model != null && view != null) {
            model.removeFavorite(goodsId, view);
        }else {
            showError("应用程序内部错误：GoodsDetailPresenter.delGoodsFav");
        }
    }

    /**
     * A bookId of 0 counts as no book and is rejected before anything is built. Any other id is
     * wrapped in a one-element list so it can use the multi-book path of submitBookGoods.
     */
    public void addGoodsToBook(long bookId, long goodsId, long shopId, List<GoodsFormatBean> formats, String bookName) {
        if(bookId == 0){
            showError("加入拿货簿失败了，不是合法的拿货簿");
        }else{
            List<Long> bookIds = new ArrayList<>();
            bookIds.add(bookId);
            submitBookGoods(bookIds, goodsId, shopId, formats, bookName);
        }
    }

    /**
     * Checks run in a fixed order: no books, then no formats, then no format with a positive
     * count. Each failure shows its own error and returns before any request is sent.
     */
    private void submitBookGoods(List<Long> bookIds, long goodsId, long shopId, List<GoodsFormatBean> formats, String bookName) {
        if(bookIds == null || bookIds.size() == 0){
            showError("加入拿货簿失败了，未选择任何拿货簿");
            return;
        }
        if(formats == null || formats.size() == 0){
            showError("加入拿货簿失败了，商品不是标准的商品");
            return;
        }
        List<AddGoodsToBookBean> beanList = new ArrayList<>();
        List<AddGoodsToBookBean.AddBookFormatBean> productList = new ArrayList<>();
        AddGoodsToBookBean bean = new AddGoodsToBookBean();
        // Only formats with num above 0 become product entries. For example, formats with num 2, 0
        // and 5 give two entries, with counts 2 and 5.
        for(GoodsFormatBean format : formats){
            if(format.num > 0){
                AddGoodsToBookBean.AddBookFormatBean productFormat = new AddGoodsToBookBean.AddBookFormatBean();
                productFormat.count_ = format.num;
                productFormat.product_ = format.id_;
                productList.add(productFormat);
            }
        }

        if(productList.size() == 0){
            showError("您还未选择任何规格的商品");
            return;
        }

        // One template bean gets the goods, shop and product list. clone(bookId) is then called
        // once per book id, giving one entry per book.
        bean.setGoods_(goodsId);
        bean.setShop_(shopId);
        bean.setProductList(productList);
        for(Long bookId : bookIds){
            beanList.add(bean.clone(bookId));
        }
        // Gson serializes the whole list as one JSON array string, so a single request carries the
        // entry for every book.
        String json = new Gson().toJson(beanList);
        // Only the first book id goes on to the result callback. When called from addGoodsToBook,
        // that is the only id.
        postBookGoods(json, bookIds.get(0), bookName);
    }

    /**
     * Both outcomes pass back the exact JSON that was posted. Network errors go to
     * ErrorSubscriber, not to onAddToBookResult.
     */
    public void postBookGoods(final String json, final long bookId, final String bookName) {
        ApiClient.getService(ApiService.class).addBookItems(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        onResult((CJPResult) o);
                    }

                    public void onResult(CJPResult<Object> result) {
                        if(result.status == CJPResult.SUCCESS){
                            view.onAddToBookResult(true, json, bookId, bookName);
                        }else {
                            view.onAddToBookResult(false, json, bookId, bookName);
                        }
                    }
                }, new ErrorSubscriber(view));
    }

    /**
     * Share loading is handed to the loader, which reports straight to the view.
     */
    public void getGoodsShare(long goodsId) {
        if(model != null && view != null){
            model.loadShare(goodsId, view);
        }else {
            showError("应用程序内部错误：GoodsDetailPresenter.getGoodsShare");
        }
    }
}
