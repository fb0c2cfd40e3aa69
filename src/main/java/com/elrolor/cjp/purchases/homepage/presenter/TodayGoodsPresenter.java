/*
 * Keeps the "today goods" list in the inherited datas list, mirrored row by row in a local store
 * through mMDBManager, and reports it to a TodayGoodsListView. refresh shows the stored rows at
 * once, then fetches page 1 through mApi and replaces both the list and the store; loadMore
 * fetches the next page and appends it. Follow, like, comment and block actions each call the API
 * first; only on success do they patch the matching entries in datas, save them again and hand the
 * whole list to the view. List fields are turned into their ...Json string fields before saving
 * and parsed back after loading. currentPage and buyerQuality are shared by the callbacks, which
 * run on the Android main thread.
 */
package com.elrolor.cjp.purchases.homepage.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elrolor.cjp.common.base.BaseModel;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.purchases.homepage.entity.GoodsComentBean;
import com.elrolor.cjp.purchases.homepage.entity.GoodsFormatBean;
import com.elrolor.cjp.purchases.homepage.entity.GoodsImageBean;
import com.elrolor.cjp.purchases.homepage.entity.GoodsLikesBean;
import com.elrolor.cjp.purchases.homepage.entity.ShopFavoriteBean;
import com.elrolor.cjp.purchases.homepage.entity.TodayGoodsBean;
import com.elrolor.cjp.purchases.homepage.entity.TodayGoodsDataBean;
import com.elrolor.cjp.purchases.homepage.interfaces.TodayGoodsListView;
import com.elrolor.cjp.purchases.mine.bean.AddGoodsToBookBean;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.common.manager.ErrorSubscriber;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class TodayGoodsPresenter extends BaseModel<TodayGoodsBean> {
    /**
     * Static, so every instance asks for pages of this same size, 10 items per request.
     */
    private static int pageSize = 10;
    /**
     * Number of the last page loaded. It is taken from the server on each success and stepped by
     * loadMore in between.
     */
    private long currentPage = 1;
    /**
     * Copied from each successful page response; stays 0 until the first one arrives.
     */
    private int buyerQuality = 0;

    public TodayGoodsPresenter() {
        currentPage = 1;
    }

    /**
     * Returns the value from the latest successful page response, or 0 before any.
     */
    public int getBuyerQuality() {
        return buyerQuality;
    }

    /**
     * 本地缓存
     */
    private void loadFromCache() {
        // Clearing first makes a cache read replace the list rather than add to it. If the store
        // is empty, datas stays empty.
        datas.clear();
        List<TodayGoodsBean> cacheList = mMDBManager.findAll(TodayGoodsBean.class);
        if (null != cacheList && cacheList.size() > 0) {
            // Rows come back with only their JSON string fields filled, so the list fields are
            // rebuilt from them before the rows are shown.
            convertJsonFields(false, cacheList);
            datas.addAll(cacheList);
        }
    }

    private void replaceCache(List<TodayGoodsBean> todayGoodsBeans) {
        // The whole table is dropped before saving, so the store and datas end up holding only the
        // new first page. Null or empty input leaves both empty.
        mMDBManager.deleteTable(TodayGoodsBean.class);
        datas.clear();
        if (null != todayGoodsBeans && todayGoodsBeans.size() > 0) {
            // Serialize the list fields first so the saved rows carry them as strings.
            convertJsonFields(true, todayGoodsBeans);
            mMDBManager.saveAll(todayGoodsBeans);
            datas.addAll(todayGoodsBeans);
        }
    }

    /**
     * Unlike replaceCache, nothing is cleared: rows go after the existing ones and are not checked
     * for duplicates.
     */
    private void appendToCache(List<TodayGoodsBean> todayGoodsBeans) {
        if (null != todayGoodsBeans && todayGoodsBeans.size() > 0) {
            convertJsonFields(true, todayGoodsBeans);
            mMDBManager.saveAll(todayGoodsBeans);
            datas.addAll(todayGoodsBeans);
        }
    }

    /**
     * isToJson true writes each non-empty list into its string field; false parses each non-empty
     * string back into its list. An empty list leaves the old string untouched, and an empty
     * string leaves the old list untouched.
     */
    private void convertJsonFields(boolean isToJson, List<TodayGoodsBean> todayGoodsBeans) {
        if (null != todayGoodsBeans && todayGoodsBeans.size() > 0) {
            for (TodayGoodsBean todayGoodsBean : todayGoodsBeans) {
                if (isToJson) {
                    if (null != todayGoodsBean.goodsCommentList && todayGoodsBean.goodsCommentList.size() > 0) {
                        todayGoodsBean.goodsCommentListJson = mGson.toJson(todayGoodsBean.goodsCommentList);
                    }
                    if (null != todayGoodsBean.goodsImgList && todayGoodsBean.goodsImgList.size() > 0) {
                        todayGoodsBean.goodsImgListJson = mGson.toJson(todayGoodsBean.goodsImgList);
                    }
                    if (null != todayGoodsBean.goodsLikeList && todayGoodsBean.goodsLikeList.size() > 0) {
                        todayGoodsBean.goodsLikeListJson = mGson.toJson(todayGoodsBean.goodsLikeList);
                    }
                    if (null != todayGoodsBean.productList && todayGoodsBean.productList.size() > 0) {
                        todayGoodsBean.productListJson = mGson.toJson(todayGoodsBean.productList);
                    }
                } else {
                    if (StringUtils.isNotEmpty(todayGoodsBean.goodsCommentListJson)) {
                        // The anonymous TypeToken subclass keeps the element type
                        // ArrayList<GoodsComentBean> at runtime, which Gson needs because generic
                        // types are erased.
                        todayGoodsBean.goodsCommentList = mGson.fromJson(todayGoodsBean.goodsCommentListJson, new TypeToken<ArrayList<GoodsComentBean>>() {
                        }.getType());
                    }
                    if (StringUtils.isNotEmpty(todayGoodsBean.goodsImgListJson)) {
                        todayGoodsBean.goodsImgList = mGson.fromJson(todayGoodsBean.goodsImgListJson, new TypeToken<ArrayList<GoodsImageBean>>() {
                        }.getType());
                    }
                    if (StringUtils.isNotEmpty(todayGoodsBean.goodsLikeListJson)) {
                        todayGoodsBean.goodsLikeList = mGson.fromJson(todayGoodsBean.goodsLikeListJson, new TypeToken<ArrayList<GoodsLikesBean>>() {
                        }.getType());
                    }
                    if (StringUtils.isNotEmpty(todayGoodsBean.productListJson)) {
                        todayGoodsBean.productList = mGson.fromJson(todayGoodsBean.productListJson, new TypeToken<ArrayList<GoodsFormatBean>>() {
                        }.getType());
                    }
                }
            }
        }
    }

    /**
     * 修改指定商家的关注状态
     */
    private void setShopFocus(long shopId, boolean isFocus) {
        // Every goods entry of that shop is flipped and saved on its own, not just the first
        // match.
        if (null != datas && datas.size() > 0) {
            for (TodayGoodsBean todayGoodsBean : datas) {
                if (todayGoodsBean.shop_ == shopId) {
                    todayGoodsBean.is_focus_ = isFocus;
                    mMDBManager.saveOrUpdate(todayGoodsBean);
                }
            }
        }
    }

    private void updateLikeState(GoodsLikesBean goodsLikesBean, boolean isLike) {
        if (null != datas && datas.size() > 0) {
            for (TodayGoodsBean todayGoodsBean : datas) {
                // Matched by goods id against the returned like's goods_ field. The loop goes on
                // after a match, so repeated rows of the same goods are all updated.
                if (todayGoodsBean.id_ == goodsLikesBean.goods_) {
                    todayGoodsBean.is_like_ = isLike;
                    if (isLike) {
                        if (null == todayGoodsBean.goodsLikeList) {
                            todayGoodsBean.goodsLikeList = new ArrayList<>();
                        }
                        // A new like goes to the front of the list.
                        addLikeToList(todayGoodsBean.goodsLikeList, goodsLikesBean);
                    } else {
                        removeLikeFromList(todayGoodsBean.goodsLikeList, goodsLikesBean);
                    }
                    // The string form is refreshed here so the saved row matches the edited list.
                    todayGoodsBean.goodsLikeListJson = mGson.toJson(todayGoodsBean.goodsLikeList);

                    mMDBManager.saveOrUpdate(todayGoodsBean);
                }
            }
        }
    }

    private void addLikeToList(List<GoodsLikesBean> list, GoodsLikesBean likesBean) {
        if (list == null) {
            list = new ArrayList<>();
        }
        // Index 0 puts the newest like first.
        list.add(0, likesBean);
    }

    /**
     * Removes only the first entry whose id_ matches. With no match, or a null or empty list, the
     * list is left unchanged.
     */
    private void removeLikeFromList(List<GoodsLikesBean> list, GoodsLikesBean likesBean) {
        if (null == likesBean || null == list || list.size() <= 0) {
            return;
        }
        int index = -1;
        for (int i = 0; i < list.size(); i++) {
            GoodsLikesBean goodsLikesBean = list.get(i);
            // Compared by id_ because the bean passed in comes from the server response, not from
            // this list.
            if (goodsLikesBean.id_ == likesBean.id_) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            list.remove(index);
        }
    }

    private void addCommentLocally(GoodsComentBean commentBean) {
        if (null != commentBean && null != datas && datas.size() > 0) {
            for (TodayGoodsBean todayGoodsBean : datas) {
                if (todayGoodsBean.id_ == commentBean.goods_) {
                    if (null == todayGoodsBean.goodsCommentList) {
                        todayGoodsBean.goodsCommentList = new ArrayList<>();
                    }
                    // Comments are appended at the end, whereas likes are put at the front.
                    todayGoodsBean.goodsCommentList.add(commentBean);

                    todayGoodsBean.goodsCommentListJson = mGson.toJson(todayGoodsBean.goodsCommentList);

                    mMDBManager.saveOrUpdate(todayGoodsBean);
                }
            }
        }
    }

    /**
     * The search stops at the first goods entry where the comment was found and removed. Entries
     * for the same goods that lack it are passed over, and the search continues.
     */
    private void removeCommentLocally(GoodsComentBean commentBean) {
        if (null != commentBean && null != datas && datas.size() > 0) {
            TodayGoodsBean todayGoodsBean;
            List<GoodsComentBean> commentBeanList;
            for (int i = 0; i < datas.size(); i++) {
                todayGoodsBean = datas.get(i);
                if (todayGoodsBean.id_ == commentBean.goods_) {
                    commentBeanList = todayGoodsBean.goodsCommentList;
                    int index = -1;
                    for (int j = 0; j < commentBeanList.size(); j++) {
                        GoodsComentBean goodsComentBean = commentBeanList.get(j);
                        if (goodsComentBean.id_ == commentBean.id_) {
                            index = j;
                            break;
                        }
                    }
                    if (index != -1) {
                        commentBeanList.remove(index);
                        todayGoodsBean.goodsCommentListJson = mGson.toJson(commentBeanList);

                        mMDBManager.saveOrUpdate(todayGoodsBean);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Matches are gathered first and removed after the loop, because removing from datas during
     * the index loop would shift later entries and skip some. Each matching row is deleted from
     * the store inside the loop.
     */
    private void removeShopGoods(long shopId) {
        if (null != datas && datas.size() > 0) {
            TodayGoodsBean todayGoodsBean;
            List<TodayGoodsBean> shopGoodsList = new ArrayList<>();
            for (int i = 0; i < datas.size(); i++) {
                todayGoodsBean = datas.get(i);
                if (todayGoodsBean.shop_ == shopId) {
                    shopGoodsList.add(todayGoodsBean);
                    mMDBManager.delete(todayGoodsBean);
                }
            }
            if (null != shopGoodsList && shopGoodsList.size() > 0) {
                datas.removeAll(shopGoodsList);
            }

        }
    }

    /**
     * 获取当前页面首页今日货品列表
     */
    public void refresh(final TodayGoodsListView view) {
        // The cache is read before the request, so the view gets the stored rows at once, with
        // code 3.
        loadFromCache();
        view.showTodayGoodsPage(true, 3, datas.size(), datas);
        // Reset so that a later loadMore continues from the first page.
        currentPage = 1;
        if (null != mApi) {

            mApi.latelyGoodsList(pageSize, currentPage, null).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<CJPResult<TodayGoodsDataBean>>() {
                        @Override
                        public void call(CJPResult<TodayGoodsDataBean> result) {
                            if (result.status == CJPResult.SUCCESS) {
                                // The server's page number is kept as the current one.
                                currentPage = result.data.currentPage;
                                buyerQuality = result.data.buyer_quality_;
                                // On success, page 1 replaces everything, including the store. On
                                // failure, datas keeps the cached rows shown earlier.
                                replaceCache(result.data.pdList);
                                // Success passes the server's totalResult as the count, while the
                                // failure paths pass datas.size().
                                view.showTodayGoodsPage(true, 1, result.data.totalResult, datas);
                            } else {
                                view.showTodayGoodsPage(false, 1, datas.size(), datas);
                            }
                        }
                    }, new ErrorSubscriber(view));
        } else {
            view.showTodayGoodsPage(false, 1, datas.size(), datas);
        }
    }

    /**
     * 获取更多
     */
    public void loadMore(final TodayGoodsListView view) {
        // The page counter is advanced before the request. A successful response overwrites
        // it with the server's page, and a failed one steps it back. For example, after a refresh
        // returns page 1, this asks for page 2 with 10 items.
        currentPage++;

        if (null != mApi) {
            mApi.latelyGoodsList(pageSize, currentPage, null).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<CJPResult<TodayGoodsDataBean>>() {
                        @Override
                        public void call(CJPResult<TodayGoodsDataBean> result) {
                            if (result.status == CJPResult.SUCCESS) {
                                currentPage = result.data.currentPage;
                                buyerQuality = result.data.buyer_quality_;
                                appendToCache(result.data.pdList);
                                view.showTodayGoodsPage(true, 2, result.data.totalResult, datas);
                            } else {
                                // For example, if page 2 fails, the counter goes back to 1, so the
                                // next loadMore asks for page 2 again.
                                currentPage--;
                                view.showTodayGoodsPage(false, 2, datas.size(), datas);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            currentPage--;
                            new ErrorSubscriber(view).call(throwable);
                        }
                    });
        } else {
            // With no API, the increment made above is undone at once.
            currentPage--;
            view.showTodayGoodsPage(false, 2, datas.size(), datas);
        }
    }

    /**
     * 取消关注商家
     */
    public void cancelFollowShop(final long shopId, final TodayGoodsListView view) {
        if (null != mApi) {
            mApi.delShopFavor(shopId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<CJPResult<ShopFavoriteBean>>() {

                        @Override
                        public void call(CJPResult<ShopFavoriteBean> cancelResult) {
                            if (cancelResult.status == CJPResult.SUCCESS) {
                                // Local follow state changes only after the server confirms, and
                                // it changes for every goods entry of the shop.
                                setShopFocus(shopId, false);
                                // The view receives the whole list, with a null message on
                                // success.
                                view.showTodayGoodsList(true, datas, null);
                            } else {
                                view.showTodayGoodsList(false, datas, "取消关注失败");
                            }
                        }
                    }, new ErrorSubscriber(view));
        } else {
            view.showTodayGoodsList(false, datas, "取消关注失败");
        }
    }

    /**
     * 关注商家
     */
    public void followShop(final long shopId, final TodayGoodsListView view) {
        if (null != mApi) {
            mApi.addShopFavorite(shopId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<CJPResult<ShopFavoriteBean>>() {

                        @Override
                        public void call(CJPResult<ShopFavoriteBean> followResult) {

                            if (followResult.status == CJPResult.SUCCESS) {
                                setShopFocus(shopId, true);
                                view.showTodayGoodsList(true, datas, null);
                            } else {
                                view.showTodayGoodsList(false, datas, "关注失败");
                            }
                        }
                    }, new ErrorSubscriber(view));
        } else {
            view.showTodayGoodsList(false, datas, "关注失败");
        }
    }

    /**
     * 点赞该货品
     */
    public void setGoodsLike(final long goodsId, final boolean isLike, final TodayGoodsListView view) {
        if (null != mApi) {
            mApi.handleGoodsLike(goodsId, isLike)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<CJPResult<GoodsLikesBean>>() {

                        @Override
                        public void call(CJPResult<GoodsLikesBean> likeResult) {
                            if (likeResult.status == CJPResult.SUCCESS) {
                                // The server-returned bean is used rather than the goodsId
                                // argument: its goods_ picks the entry, and on unlike its id_
                                // picks the like to remove.
                                updateLikeState(likeResult.data, isLike);
                                view.showTodayGoodsList(true, datas, null);
                            } else {
                                // The failure message depends on whether this was a like or an
                                // unlike.
                                String msg = isLike ? "点赞失败" : "取消点赞失败";
                                view.showTodayGoodsList(false, datas, msg);
                            }
                        }
                    }, new ErrorSubscriber(view));
        } else {
            String msg = isLike ? "点赞失败" : "取消点赞失败";
            view.showTodayGoodsList(false, datas, msg);
        }
    }

    /**
     * 发布一个评论
     */
    public void publishComment(GoodsComentBean postCommentBean, final TodayGoodsListView view) {
        if (null != mApi) {
            // Only goods_, content_ and parent_ of the draft are sent. The comment added locally
            // is the bean the server returns, whose id_ is what deleteComment later sends.
            mApi.addComment(postCommentBean.goods_, postCommentBean.content_, postCommentBean.parent_)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<CJPResult<GoodsComentBean>>() {
                        @Override
                        public void call(CJPResult<GoodsComentBean> postResult) {
                            if (postResult.status == CJPResult.SUCCESS) {
                                addCommentLocally(postResult.data);
                                view.showTodayGoodsList(true, datas, null);
                            } else {
                                view.showTodayGoodsList(true, datas, "添加评论失败");
                            }
                        }
                    }, new ErrorSubscriber(view));
        } else {
            view.showTodayGoodsList(true, datas, "添加评论失败");
        }
    }

    /**
     * 删除一条评论
     */
    public void deleteComment(GoodsComentBean commentBean, final TodayGoodsListView view) {
        if (null != mApi) {
            // The server is told only the comment id. Local removal then uses the returned bean's
            // goods_ and id_ to find the entry.
            mApi.deleteComment(commentBean.id_)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<CJPResult<GoodsComentBean>>() {

                        @Override
                        public void call(CJPResult<GoodsComentBean> removeResult) {
                            if (removeResult.status == CJPResult.SUCCESS) {
                                removeCommentLocally(removeResult.data);
                                view.showTodayGoodsList(true, datas, null);
                            } else {
                                view.showTodayGoodsList(true, datas, "删除评论失败");
                            }
                        }
                    }, new ErrorSubscriber(view));
        } else {
            view.showTodayGoodsList(true, datas, "删除评论失败");
        }
    }

    /**
     * 相关商家的商品不再显示
     */
    public void blockShopGoods(final long shopId, final TodayGoodsListView view) {
        if (null != mApi) {
            mApi.addShopDisLike(shopId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<CJPResult<String>>() {
                        @Override
                        public void call(CJPResult<String> removeResult) {
                            if (removeResult.status == CJPResult.SUCCESS) {
                                // Every goods entry of the shop leaves both datas and the store,
                                // so a refresh from cache will not show them.
                                removeShopGoods(shopId);
                                view.showTodayGoodsList(true, datas, null);
                            } else {
                                view.showTodayGoodsList(false, datas, "不想看Ta失败");
                            }
                        }
                    }, new ErrorSubscriber(view));
        } else {
            view.showTodayGoodsList(false, datas, "不想看Ta失败");
        }
    }

    /**
     * Sends the whole list as one JSON string in a single request and leaves datas and the store
     * unchanged. The result carries goodsList, bookId and bookName back to the view so it can tell
     * which add finished.
     */
    public void addGoodsToBook(final List<AddGoodsToBookBean> goodsList, final TodayGoodsListView view, final long bookId, final String bookName) {
        Gson gson = new Gson();
        String jsonList = gson.toJson(goodsList);
        mApi.addBookItems(jsonList).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<Object>>() {
                    @Override
                    public void call(CJPResult<Object> result) {
                        if (result.status == CJPResult.SUCCESS) {
                            // The view is null-checked on both outcomes before the result is
                            // delivered.
                            if (null != view) {
                                view.onAddToBookResult(true, goodsList, bookId, bookName);
                            }
                        } else {
                            if (null != view) {
                                view.onAddToBookResult(false, goodsList, bookId, bookName);
                            }
                        }
                    }
                }, new ErrorSubscriber(view));
    }
}
