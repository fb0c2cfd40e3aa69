/*
 * Drives the today-goods screen: each public request method makes one ApiService call through
 * ApiClient, runs it on the RxJava IO scheduler, observes on the Android main thread and reports
 * to the TodayGoodsView, with transport errors sent to an ErrorSubscriber. Callers pass in the
 * goods, shop or comment an action concerns, and callbacks hand that same object back so the view
 * can update the matching row. Adding goods to books flows from addGoodsToBook through
 * addGoodsListToBook, which checks and converts the selection, into postAddBookGoods; addBookGoods
 * enters that last step directly. Local check failures go through showError.
 */
package com.elrolor.cjp.purchases.homepage.presenter2;

import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.base.ErrorPresenter;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.manager.ErrorSubscriber;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.purchases.homepage.entity.GoodsComentBean;
import com.elrolor.cjp.purchases.homepage.entity.GoodsFormatBean;
import com.elrolor.cjp.purchases.homepage.entity.GoodsLikesBean;
import com.elrolor.cjp.purchases.homepage.entity.HomePageDataBeanNet;
import com.elrolor.cjp.purchases.homepage.entity.MarketBean;
import com.elrolor.cjp.purchases.homepage.entity.ShopFavoriteBean;
import com.elrolor.cjp.purchases.homepage.entity.TodayGoodsBean;
import com.elrolor.cjp.purchases.homepage.entity.TodayGoodsDataBean;
import com.elrolor.cjp.purchases.homepage.interfaces.TodayGoodsView;
import com.elrolor.cjp.purchases.mine.bean.AddGoodsToBookBean;
import com.elrolor.cjp.purchases.mine.bean.GetBookListResultBean;
import com.elrolor.cjp.utils.ToastUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class TodayGoodsPresenter extends ErrorPresenter {

    /**
     * Set once in the constructor and read by every callback below; only the success branch of
     * loadHomeData checks it for null.
     */
    private TodayGoodsView view;

    public TodayGoodsPresenter(TodayGoodsView view) {
        this.view = view;
    }

    /**
     * 加载首页默认数据
     */
    public void loadHomeData() {

        // On SUCCESS the list goes to showHomePageData with true, and only when view is non-null;
        // on any other status the view gets false with whatever result.data holds and
        // result.message is shown as a toast.
        ApiClient.getService(ApiService.class)
                .getBuyerHomeInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<List<HomePageDataBeanNet>>>() {
                    @Override
                    public void call(CJPResult<List<HomePageDataBeanNet>> result) {

                        if (result.status == CJPResult.SUCCESS ) {
                            if (view != null){
                                view.showHomePageData(true,result.data);
                            }
                        }else{
                            view.showHomePageData(false,result.data);
                            ToastUtil.show(result.message);
                        }
                    }


                }, new ErrorSubscriber(view));

    }

    /**
     * 取消关注
     */
    public void cancelShopFavorite(long shopId, final TodayGoodsBean goods) {
        // This method is overloaded on the type of the second argument, so a bare null there does
        // not compile. The goods overload reports through onGoodsUnfavoriteResult.
        ApiClient.getService(ApiService.class)
                .delShopFavor(shopId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<ShopFavoriteBean>>() {
                    @Override
                    public void call(CJPResult<ShopFavoriteBean> result) {

                        // On failure result.data is still passed, along with a fixed message;
                        // goods is echoed back unchanged in both cases so the view can find the
                        // item it concerns.
                        if (result.status == CJPResult.SUCCESS) {
                            view.onGoodsUnfavoriteResult(true, result.data, null, goods);
                        } else {
                            view.onGoodsUnfavoriteResult(false, result.data, "取消关注失败", goods);
                        }
                    }
                }, new ErrorSubscriber(view));
    }

    /**
     * 关注
     */
    public void addShopFavorite(long shopId, final TodayGoodsBean goods) {
        // Uses the same callback shape as the goods form of cancelShopFavorite, but reports
        // through onGoodsFavoriteResult.
        ApiClient.getService(ApiService.class)
                .addShopFavorite(shopId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<ShopFavoriteBean>>() {

                    @Override
                    public void call(CJPResult<ShopFavoriteBean> result) {

                        if (result.status == CJPResult.SUCCESS) {
                            view.onGoodsFavoriteResult(true, result.data, null, goods);
                        } else {
                            view.onGoodsFavoriteResult(false, result.data, "关注失败", goods);
                        }
                    }
                }, new ErrorSubscriber(view));
    }

    /**
     * Shop-list form of unfollowing: same delShopFavor request as the goods overload, reported
     * through onShopUnfavoriteResult with the shop item echoed back.
     */
    public void cancelShopFavorite(long shopId, final MarketBean.HomeShopListBean shop) {
        ApiClient.getService(ApiService.class)
                .delShopFavor(shopId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<ShopFavoriteBean>>() {
                    @Override
                    public void call(CJPResult<ShopFavoriteBean> result) {

                        if (result.status == CJPResult.SUCCESS) {
                            view.onShopUnfavoriteResult(true, result.data, null, shop);
                        } else {
                            view.onShopUnfavoriteResult(false, result.data, "取消关注失败", shop);
                        }
                    }
                }, new ErrorSubscriber(view));
    }

    /**
     * 关注店铺
     */
    public void addShopFavorite(long shopId, final MarketBean.HomeShopListBean shop) {
        // Shop-list form of following: same addShopFavorite request as the goods overload,
        // reported through onShopFavoriteResult with the shop item echoed back.
        ApiClient.getService(ApiService.class)
                .addShopFavorite(shopId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<ShopFavoriteBean>>() {

                    @Override
                    public void call(CJPResult<ShopFavoriteBean> result) {

                        if (result.status == CJPResult.SUCCESS) {
                            view.onShopFavoriteResult(true, result.data, null, shop);
                        } else {
                            view.onShopFavoriteResult(false, result.data, "关注失败", shop);
                        }
                    }
                }, new ErrorSubscriber(view));
    }

    /**
     * 点赞或取消点赞商品
     *
     * @param goodsId  商品ID
     * @param isLike   是否点赞
     * @param likeItem 当前商品数据
     */
    public void toggleGoodsLike(long goodsId, final boolean isLike, final TodayGoodsBean likeItem) {
        // The same isLike flag goes to handleGoodsLike, picks the local list change and picks the
        // failure message, so all three always agree.
        ApiClient.getService(ApiService.class)
                .handleGoodsLike(goodsId, isLike)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<GoodsLikesBean>>() {
                    @Override
                    public void call(CJPResult<GoodsLikesBean> result) {

                        if (result.status == CJPResult.SUCCESS) {

                            // The local like list is changed before the view callback, so the view
                            // already sees likeItem.goodsLikeList in its new state.
                            updateGoodsLikeList(result.data, isLike, likeItem);
                            view.onGoodsLikeResult(true, likeItem, null, isLike);
                        } else {
                            // On failure goodsLikeList is left untouched and only the message
                            // differs with isLike.
                            String message = isLike ? "点赞失败" : "取消点赞失败";
                            view.onGoodsLikeResult(false, likeItem, message, isLike);
                        }
                    }
                }, new ErrorSubscriber(view));
    }

    /**
     * 点赞成功后更新点赞列表
     */
    private void updateGoodsLikeList(GoodsLikesBean data, boolean isLike, TodayGoodsBean item) {
        // A null data leaves the list as it is in both directions, because the returned like
        // record is what gets added or matched.
        if (data != null) {

            if (isLike) {
                // Liking appends data, creating the list first when it is null; entries are not
                // checked for duplicates, so two successful likes leave two entries.
                if (item.goodsLikeList != null) {
                    item.goodsLikeList.add(data);
                } else {
                    item.goodsLikeList = new ArrayList<>();
                    item.goodsLikeList.add(data);
                }
            } else {
                // Unliking removes only the first entry whose id_ matches data.id_; when nothing
                // matches, or the list is null or empty, the list stays as it was.
                if (item.goodsLikeList != null && item.goodsLikeList.size() > 0) {
                    for (GoodsLikesBean goodsLikesBean : item.goodsLikeList) {

                        if (goodsLikesBean.id_ == data.id_) {
                            item.goodsLikeList.remove(goodsLikesBean);
                            // Leaving the loop right after remove is needed: taking another step
                            // of this for-each on a standard java.util list changed mid-loop
                            // throws ConcurrentModificationException.
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * 发表评论
     *
     * @param item    评论商品
     * @param content 评论内容
     * @param top     回复评论ID 可以为null
     */
    public void addGoodsComment(final TodayGoodsBean item, String content, Long top) {

        // item.id_ is read while building the request, so item must be non-null; content is sent
        // as given without any check.
        ApiClient.getService(ApiService.class)
                .addComment(item.id_, content, top)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<GoodsComentBean>>() {
                    @Override
                    public void call(CJPResult<GoodsComentBean> result) {

                        if (result.status == CJPResult.SUCCESS) {
                            // The new comment returned by the server arrives as result.data next
                            // to item, so the view can attach it to that goods row.
                            view.onCommentResult(true, item, result.data, null);
                        } else {
                            view.onCommentResult(false, item, result.data, "添加评论失败");
                        }
                    }
                }, new ErrorSubscriber(view));
    }

    /**
     * 删除评论
     */
    public void deleteGoodsComment(final TodayGoodsBean item, final GoodsComentBean comment) {
        // comment.id_ is read while building the request, so comment must be non-null; both
        // callbacks return the caller's comment object, not result.data.
        ApiClient.getService(ApiService.class)
                .deleteComment(comment.id_)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<GoodsComentBean>>() {
                    @Override
                    public void call(CJPResult<GoodsComentBean> result) {

                        if (result.status == CJPResult.SUCCESS) {
                            view.onCommentDeleteResult(true, item, comment, null);
                        } else {
                            view.onCommentDeleteResult(false, item, comment, "删除评论失败");
                        }
                    }
                }, new ErrorSubscriber(view));
    }

    /**
     * pageNo, add2Book and goods are only echoed back to showBookList; a failed status goes to
     * showError with result.message instead of the view, and transport errors go to an
     * ErrorSubscriber built without the view.
     */
    public void loadBookList(final int pageNo, final boolean add2Book, final TodayGoodsBean goods) {
        ApiClient.getService(ApiService.class)
                .listBook(true, pageNo, Integer.MAX_VALUE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<GetBookListResultBean>>() {
                    @Override
                    public void call(CJPResult<GetBookListResultBean> result) {
                        if (result.status == CJPResult.SUCCESS) {
                            view.showBookList(pageNo, result.data.getPdList(), add2Book, goods);
                        } else {
                            showError("加入拿货簿失败了"+result.message+",请稍后重试");
                        }
                    }
                }, new ErrorSubscriber());
    }

    public void dislikeShop(long shopId) {
        ApiClient.getService(ApiService.class)
                .addShopDisLike(shopId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<String>>() {

                    @Override
                    public void call(CJPResult<String> result) {

                        if (result.status == CJPResult.SUCCESS) {
                            // The (String) cast only decides which onShopDisliked overload a null
                            // argument binds to at compile time; it does nothing at run time.
                            view.onShopDisliked(true, (String) null);
                        } else {
                            view.onShopDisliked(false, "操作失败");
                        }
                    }
                }, new ErrorSubscriber(view));
    }


    /**
     * 加载刚发布的货源
     */
    public void loadTodayGoods() {
        ApiClient.getService(ApiService.class)
                .latelyGoodsList(20, 1L, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<TodayGoodsDataBean>>() {
                    @Override
                    public void call(CJPResult<TodayGoodsDataBean> result) {

                        // Only a SUCCESS status reaches the view; any other status is dropped
                        // without a message, and only transport errors reach the ErrorSubscriber.
                        if(result.status == CJPResult.SUCCESS){

                            view.showTodayGoods(result.data.pdList);
                        }
                    }
                }, new ErrorSubscriber(view));
    }

    public void addGoodsToBook(long bookId, long goodsId, long shopId, List<GoodsFormatBean> purchaseFormats,String bookName) {
        // A bookId of 0 is rejected before any request; any other id is wrapped in a one-element
        // list, so this path always posts for exactly one book.
        if (bookId == 0) {
            showError("加入拿货簿失败了，不是合法的拿货簿");
            return;
        }

        List<Long> bookIds = new ArrayList<>();
        bookIds.add(bookId);
        addGoodsListToBook(bookIds, goodsId, shopId, purchaseFormats,bookName);
    }

    private void addGoodsListToBook(List<Long> bookIds, long goodsId, long shopId, List<GoodsFormatBean> purchaseFormats,String bookName) {
        // The checks run in order, first no book ids, then no formats, then no format with a
        // positive num, and each stops with its own showError before any request is made.
        if (bookIds == null || bookIds.size() == 0) {
            showError("加入拿货簿失败了，未选择任何拿货簿");
            return;
        }

        if (purchaseFormats == null || purchaseFormats.size() == 0) {
            showError("加入拿货簿失败了，商品不是标准的商品");
            return;
        }

        //转换格式 适配服务端
        List<AddGoodsToBookBean> newBookGoods = new ArrayList<>();
        List<AddGoodsToBookBean.AddBookFormatBean> books = new ArrayList<>();
        AddGoodsToBookBean addBook = new AddGoodsToBookBean();
        // Only formats with num above 0 are kept, each as count_ = num and product_ = id_; for
        // nums 2, 0 and 3 this gives two entries, with counts 2 and 3.
        for (GoodsFormatBean item : purchaseFormats) {
            if (item.num > 0) {
                AddGoodsToBookBean.AddBookFormatBean newItem = new AddGoodsToBookBean.AddBookFormatBean();
                newItem.count_ = item.num;
                newItem.product_ = item.id_;
                books.add(newItem);
            }
        }
        if (books.size() == 0) {
            showError("您还未选择任何规格的商品");
            return;
        } else {
            addBook.setGoods_(goodsId);
            addBook.setShop_(shopId);
            addBook.setProductList(books);
        }

        // Each book id yields its own AddGoodsToBookBean from addBook.clone, all built from the
        // goods id, shop id and product entries set above; the callback later gets only the first
        // book id together with bookName.
        for (Long item : bookIds) {
            AddGoodsToBookBean newBook = addBook.clone(item);
            newBookGoods.add(newBook);
        }

        //提交
        postAddBookGoods(newBookGoods, view,bookIds.get(0),bookName);
    }

    /**
     * Skips every check in addGoodsListToBook and posts the prepared list as given, reporting to
     * this presenter's own view.
     */
    public void addBookGoods(List<AddGoodsToBookBean> addGoods, long bookId,String bookName) {
        postAddBookGoods(addGoods, view,bookId,bookName);
    }

    /**
     * The whole list goes in one addBookItems call, so the view gets a single result for all
     * books. addGoods, bookId and bookName are echoed back unchanged. A null callbackView means
     * the result is dropped.
     */
    public void postAddBookGoods(final List<AddGoodsToBookBean> addGoods, final TodayGoodsView callbackView, final long bookId,final String bookName) {
        // addGoods is serialized with Gson into one JSON string, which addBookItems takes as its
        // only argument, so every book in the list goes in a single request.
        ApiClient.getService(ApiService.class)
                .addBookItems(new Gson().toJson(addGoods))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<Object>>() {
                    @Override
                    public void call(CJPResult<Object> response) {
                        // A non-SUCCESS status is reported as false with the same echoed values;
                        // transport errors go to an ErrorSubscriber built with callbackView.
                        if (response.status == CJPResult.SUCCESS) {
                            if (callbackView != null) {
                                callbackView.onAddGoodsToBookResult(true, addGoods,bookId,bookName);
                            }
                        } else {
                            if (callbackView != null) {
                                callbackView.onAddGoodsToBookResult(false, addGoods,bookId,bookName);
                            }
                        }
                    }
                }, new ErrorSubscriber(callbackView));
    }
}
