/*
 * Presenter for a supplier's shop page. It loads hot goods, new goods and old-customer goods page
 * by page through mApi, and sends comment, like, follow, hide, favorite and share actions to the
 * server. Each request runs on the RxJava IO scheduler and is handled on the Android main thread.
 * The handler updates one of three in-memory lists (the inherited datas, newGoods or
 * oldCustomerGoods), mirrors the change into mMDBManager, and then calls a ShopHomeView method.
 * Each load method resets its page counter and replaces its list, and each loadMore method
 * advances the counter and appends, so a load must come before its loadMore. When mApi is null or
 * the server reports a failure, the view gets the lists as they already are.
 */
package com.elrolor.cjp.purchases.findgood.loader;

import com.google.gson.reflect.TypeToken;
import com.elrolor.cjp.common.base.BaseModel;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.manager.ErrorSubscriber;
import com.elrolor.cjp.purchases.findgood.view.ShopHomeView;
import com.elrolor.cjp.purchases.findgood.entity.ApplyOldCustomerBean;
import com.elrolor.cjp.purchases.findgood.entity.ShopHomeBean;
import com.elrolor.cjp.purchases.findgood.entity.ShopHotGoodsBean;
import com.elrolor.cjp.purchases.findgood.entity.ShopHotGoodsPageData;
import com.elrolor.cjp.purchases.findgood.entity.ShopNewGoodsBean;
import com.elrolor.cjp.purchases.findgood.entity.ShopNewGoodsDataBean;
import com.elrolor.cjp.purchases.findgood.entity.ShopOldCustomerBean;
import com.elrolor.cjp.purchases.findgood.entity.ShopOldCustomerGoodsBean;
import com.elrolor.cjp.purchases.homepage.entity.GoodsComentBean;
import com.elrolor.cjp.purchases.homepage.entity.GoodsFormatBean;
import com.elrolor.cjp.purchases.homepage.entity.GoodsImageBean;
import com.elrolor.cjp.purchases.homepage.entity.GoodsLikesBean;
import com.elrolor.cjp.purchases.homepage.entity.ShopFavoriteBean;
import com.elrolor.cjp.supplier.shop.entity.ShopShareBean;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Uses datas, mApi, mGson and mMDBManager from BaseModel. Errors raised by any request go to the
 * ErrorSubscriber built on the view, not to the status branches below.
 */
public class ShopGoodsPresenter extends BaseModel {
    /**
     * Hot-goods page counter. loadShopHome sets it to 1 and loadMoreHotGoods increments it before
     * each request, so the first loadMore after a home load asks for page 2.
     */
    public int pageNo = 1;
    /**
     * Backs the new-goods tab and is the list changed by the comment, like, focus and hide
     * actions. The view is always handed this same instance.
     */
    private List<ShopNewGoodsBean> newGoods = new ArrayList<>();
    /**
     * Holds either real old-customer goods or a single empty ShopOldCustomerGoodsBean that stands
     * for "no data" when the shop status is not 1.
     */
    private List<ShopOldCustomerGoodsBean> oldCustomerGoods = new ArrayList<>();
    /**
     * On success this is overwritten with the server's currentPage, so the next loadMoreNewGoods
     * continues from the page the server says it returned.
     */
    private long newGoodsPage = 1;
    private long oldCustomerPage = 1;
    /**
     * Last home data received from a successful shopHome call, or null. The failure paths send it
     * back to the view unchanged.
     */
    private ShopHomeBean shopHome;
    /**
     * buyer_quality_ from the most recent successful new-goods response. It stays 0 until one
     * arrives.
     */
    private int buyerQuality = 0;

    public int getBuyerQuality() {
        return buyerQuality;
    }

    /**
     * Replaces the hot-goods list with the home response. datas is cleared first, so a fresh home
     * load never keeps rows from earlier pages. When data is null, the stored ShopHomeBean rows
     * are dropped and datas stays empty.
     */
    private void cacheHome(ShopHomeBean data) {
        datas.clear();
        shopHome = data;
        if (data != null) {
            //缓存
            mMDBManager.save(data);
            // Only a non-empty hotGoodsList is added to datas and persisted. A null or empty list
            // leaves datas empty after the clear above.
            if (data.hotGoodsList!=null && data.hotGoodsList.size()>0) {
                datas.addAll(data.hotGoodsList);
                mMDBManager.saveAll(data.hotGoodsList);
            }
        }else{
            mMDBManager.deleteTable(ShopHomeBean.class);
            mMDBManager.deleteTable(ShopHomeBean.class);
        }
    }

    /**
     * Appends one more page to datas without clearing it. A null or empty page leaves both datas
     * and the store untouched.
     */
    private void appendHotGoods(List<ShopHotGoodsBean> data) {
        if (data!=null && data.size()>0) {
            datas.addAll(data);
            mMDBManager.saveAll(data);
        }
    }

    /**
     * Requests the first home page with a page size of 10. pageNo is reset before the request, so
     * a later loadMoreHotGoods starts again at page 2 no matter how far paging had gone.
     */
    public void loadShopHome(final long supplierId, final ShopHomeView view) {
        pageNo = 1;
        if (mApi != null) {
            mApi
                    .shopHome(supplierId,10)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<CJPResult<ShopHomeBean>>() {
                        @Override
                        public void call(CJPResult<ShopHomeBean> result) {
                            if (result.status==CJPResult.SUCCESS) {
                                cacheHome(result.data);
                                // The reported total is the server's hotGoodsCount_. If data is
                                // null, cacheHome has just emptied datas, so the total falls back
                                // to 0.
                                view.showShopHotGoods(true,result.data,result.data != null ? result.data.hotGoodsCount_ : datas.size(), datas);
                            }else{
                                // On a failed status the view gets the previous shopHome and
                                // whatever datas already held, with the flag false.
                                view.showShopHotGoods(false,shopHome, datas.size(), datas);
                            }
                        }
                    }, new ErrorSubscriber(view));
        }else{
            // With no mApi the same fallback is delivered synchronously, before this method
            // returns.
            view.showShopHotGoods(false,shopHome, datas.size(), datas);
        }
    }

    /**
     * Advances pageNo before the request, so the call asks for page pageNo with 10 rows. The
     * supplierId and the true flag sit among many null arguments whose positions are defined by
     * mApi.
     */
    public void loadMoreHotGoods(long supplierId,final ShopHomeView view) {
        pageNo++;
        if (mApi != null) {
            mApi
                    .searchShopHotGoodsList(10,pageNo,null,null,null,supplierId,null,true,null,null,null,null,null,null,null,null)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<CJPResult<ShopHotGoodsPageData>>() {
                        @Override
                        public void call(CJPResult<ShopHotGoodsPageData> result) {
                            if (result.status==CJPResult.SUCCESS) {
                                appendHotGoods(result.data.pdList);
                                // The total is the server's totalResult, while datas carries only
                                // the rows loaded so far. For example, 25 results with two pages
                                // loaded gives total 25 and 20 rows.
                                view.showShopHotGoods(true,shopHome,result.data.totalResult, datas);
                            }else{
                                view.showShopHotGoods(false,shopHome,datas.size(), datas);
                            }
                        }
                    }, new ErrorSubscriber(view));
        }else{
            view.showShopHotGoods(false,shopHome,datas.size(), datas);
        }
    }

    /**
     * 把内存中的店铺首页数据重新传给界面
     */
    public void deliverHome(long total, ShopHomeView view) {
        // Makes no request. It reports success with the caller-supplied total and the current
        // in-memory home data and hot goods.
        view.showShopHotGoods(true,shopHome,total, datas);
    }

    /**
     * Rebuilds newGoods from the store. It keeps only rows whose shop_ equals supplierId, because
     * replaceNewGoods stores whatever shop was last loaded. The list is cleared first, so entries
     * from another shop never linger.
     */
    private void loadCachedNewGoods(long supplierId) {
        newGoods.clear();
        List<ShopNewGoodsBean> cachedList = mMDBManager.findAll(ShopNewGoodsBean.class);
        List<ShopNewGoodsBean> tempList = new ArrayList<>();
        if (cachedList!=null && cachedList.size()>0) {
            for (ShopNewGoodsBean bean : cachedList) {
                if (bean.shop_ == supplierId) {
                    tempList.add(bean);
                }
            }
        }
        if (tempList!=null && tempList.size()>0) {
            // Stored rows keep their nested lists only as JSON strings, so they are parsed back
            // into lists before the view sees them.
            convertGoodsFields(false, tempList);
            newGoods.addAll(tempList);
        }
    }

    /**
     * 缓存
     */
    private void replaceNewGoods(List<ShopNewGoodsBean> dataList) {
        // The whole ShopNewGoodsBean table is dropped, not just this supplier's rows. After this
        // the store holds only the latest first page.
        mMDBManager.deleteTable(ShopNewGoodsBean.class);
        newGoods.clear();
        if (dataList!=null && dataList.size()>0) {
            // The JSON fields must be filled before saveAll, or the stored rows would lose their
            // comments, images, likes and products.
            convertGoodsFields(true, dataList);
            mMDBManager.saveAll(dataList);
            newGoods.addAll(dataList);
        }
    }

    /**
     * 缓存
     */
    private void appendNewGoods(List<ShopNewGoodsBean> dataList) {
        if (dataList!=null && dataList.size()>0) {
            // Unlike replaceNewGoods this keeps the table, so stored rows grow page by page, the
            // same way newGoods does.
            convertGoodsFields(true, dataList);
            mMDBManager.saveAll(dataList);
            newGoods.addAll(dataList);
        }
    }

    /**
     * 转换缓存字段
     */
    private void convertGoodsFields(boolean toJson, List<ShopNewGoodsBean> dataList) {
        // With toJson true, each non-empty nested list is serialized into its matching ...Json
        // field. With false, each non-empty JSON string is parsed back into a typed ArrayList. An
        // empty list leaves the old JSON string as it was, and an empty string leaves the old list
        // as it was.
        if (dataList!=null && dataList.size()>0) {
            for (ShopNewGoodsBean item : dataList) {
                if (toJson) {
                    if (item.goodsCommentList!=null && item.goodsCommentList.size()>0) {
                        item.goodsCommentListJson = mGson.toJson(item.goodsCommentList);
                    }
                    if (item.goodsImgList!=null && item.goodsImgList.size()>0) {
                        item.goodsImgListJson = mGson.toJson(item.goodsImgList);
                    }
                    if (item.goodsLikeList!=null && item.goodsLikeList.size()>0) {
                        item.goodsLikeListJson = mGson.toJson(item.goodsLikeList);
                    }
                    if (item.productList!=null && item.productList.size()>0) {
                        item.productListJson = mGson.toJson(item.productList);
                    }
                }else{
                    if (StringUtils.isNotEmpty(item.goodsCommentListJson)) {
                        // A TypeToken is needed because the element type is erased at runtime.
                        // Without it Gson would build generic maps instead of GoodsComentBean
                        // objects.
                        item.goodsCommentList = mGson.fromJson(item.goodsCommentListJson,new TypeToken<ArrayList<GoodsComentBean>>(){}.getType());
                    }
                    if (StringUtils.isNotEmpty(item.goodsImgListJson)) {
                        item.goodsImgList = mGson.fromJson(item.goodsImgListJson,new TypeToken<ArrayList<GoodsImageBean>>(){}.getType());
                    }
                    if (StringUtils.isNotEmpty(item.goodsLikeListJson)) {
                        item.goodsLikeList = mGson.fromJson(item.goodsLikeListJson,new TypeToken<ArrayList<GoodsLikesBean>>(){}.getType());
                    }
                    if (StringUtils.isNotEmpty(item.productListJson)) {
                        item.productList = mGson.fromJson(item.productListJson,new TypeToken<ArrayList<GoodsFormatBean>>(){}.getType());
                    }
                }
            }
        }
    }

    /**
     * Shows the cached rows for this shop at once, flagged as success with their count as the
     * total, and then fetches page 1. The view can therefore be called twice, first with cached
     * data and then with fresh data.
     */
    public void loadNewGoods(long supplierId,final ShopHomeView view) {
        loadCachedNewGoods(supplierId);
        view.showNewGoodsList(true, newGoods.size(), newGoods);
        newGoodsPage = 1;
        if (mApi != null) {
            mApi
                    .latelyShopNewGoodsList(10,newGoodsPage,supplierId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<CJPResult<ShopNewGoodsDataBean>>() {
                        @Override
                        public void call(CJPResult<ShopNewGoodsDataBean> result) {
                            if (result.status==CJPResult.SUCCESS) {
                                // The page counter follows the server's currentPage rather than
                                // the requested value.
                                newGoodsPage = result.data.currentPage;
                                buyerQuality = result.data.buyer_quality_;
                                // A successful first page replaces both the list and the stored
                                // table.
                                replaceNewGoods(result.data.pdList);
                                view.showNewGoodsList(true,result.data.totalResult,newGoods);
                            }else{
                                view.showNewGoodsList(false,newGoods.size(),newGoods);
                            }
                        }
                    }, new ErrorSubscriber(view));
        }else{
            view.showNewGoodsList(false,newGoods.size(),newGoods);
        }
    }

    /**
     * Increments before requesting. For example, after loadNewGoods returns currentPage 1, this
     * asks for page 2 with 10 rows.
     */
    public void loadMoreNewGoods(long supplierId,final ShopHomeView view) {
        newGoodsPage++;
        if (mApi != null) {
            mApi
                    .latelyShopNewGoodsList(10,newGoodsPage,supplierId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<CJPResult<ShopNewGoodsDataBean>>() {
                        @Override
                        public void call(CJPResult<ShopNewGoodsDataBean> result) {
                            if (result.status==CJPResult.SUCCESS) {
                                newGoodsPage = result.data.currentPage;
                                buyerQuality = result.data.buyer_quality_;
                                // Appends the page and persists it. A failure branch leaves
                                // newGoods as it was, but the counter has already advanced.
                                appendNewGoods(result.data.pdList);
                                view.showNewGoodsList(true,result.data.totalResult,newGoods);
                            }else{
                                view.showNewGoodsList(false,newGoods.size(),newGoods);
                            }
                        }
                    }, new ErrorSubscriber(view));
        }else{
            view.showNewGoodsList(false,newGoods.size(),newGoods);
        }
    }

    /**
     * Makes no request. It re-sends the in-memory new goods as a success, with the total supplied
     * by the caller.
     */
    public void deliverNewGoods(long total, ShopHomeView view) {
        view.showNewGoodsList(true,total,newGoods);
    }

    /**
     * 删除缓存评论
     */
    private void removeComment(GoodsComentBean commentBean) {
        // Finds the goods whose id_ equals the comment's goods_, then removes the first comment
        // with the same id_. After that it rewrites the JSON copy and saves the row. The scan
        // stops at the first goods where a comment was removed.
        if (commentBean!=null && newGoods!=null && newGoods.size()>0) {
            for (int i = 0; i < newGoods.size(); i++) {
                ShopNewGoodsBean goods = newGoods.get(i);
                if (goods.id_ == commentBean.goods_) {
                    List<GoodsComentBean> commentList = goods.goodsCommentList;
                    int index = -1;
                    for (int j = 0; j < commentList.size(); j++) {
                        GoodsComentBean item = commentList.get(j);
                        if (item.id_ == commentBean.id_) {
                            index = j;
                            break;
                        }
                    }
                    if (index!=-1) {
                        //删除缓存
                        commentList.remove(index);
                        //同步到json
                        goods.goodsCommentListJson = mGson.toJson(commentList);
                        // Saving the whole goods row is what keeps the stored comment JSON in step
                        // with the in-memory list.
                        mMDBManager.save(goods);
                        break;
                    }
                }
            }
        }
    }

    /**
     * 添加评论到缓存
     */
    private void addComment(GoodsComentBean comentBean) {
        // Appends the comment to every goods entry whose id_ matches, with no early break,
        // creating the list when it is null. Each match is reserialized and saved.
        if (comentBean!=null && newGoods!=null && newGoods.size()>0) {
            for (ShopNewGoodsBean goods : newGoods) {
                if (goods.id_ == comentBean.goods_) {
                    if (goods.goodsCommentList == null) {
                        goods.goodsCommentList = new ArrayList<>();
                    }
                    //添加缓存
                    goods.goodsCommentList.add(comentBean);
                    //同步到json
                    goods.goodsCommentListJson = mGson.toJson(goods.goodsCommentList);
                    mMDBManager.save(goods);
                }
            }
        }
    }

    /**
     * Sends the goods id, text and parent of the comment. On success the comment returned by the
     * server is cached, not the argument, so the cached copy carries the server's id_.
     */
    public void postComment(final GoodsComentBean comentBean, final ShopHomeView view) {
        if (mApi != null) {
            mApi.addComment(comentBean.goods_, comentBean.content_, comentBean.parent_)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<CJPResult<GoodsComentBean>>() {
                        @Override
                        public void call(CJPResult<GoodsComentBean> result) {
                            if (result.status==CJPResult.SUCCESS) {
                                addComment(result.data);
                                view.showShopNewGoods(true,newGoods,null);
                            }else{
                                // The flag stays true on failure. Only the message tells the view
                                // that the comment was not added.
                                view.showShopNewGoods(true,newGoods,"添加评论失败");
                            }
                        }
                    }, new ErrorSubscriber(view));
        }else{
            view.showShopNewGoods(true,newGoods,"添加评论失败");
        }
    }

    /**
     * Deletes by the comment's id_. The local removal uses the bean returned by the server,
     * matched by its goods_ and id_.
     */
    public void deleteComment(final GoodsComentBean commentBean, final ShopHomeView view) {
        if (mApi != null) {
            mApi.deleteComment(commentBean.id_)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<CJPResult<GoodsComentBean>>() {
                        @Override
                        public void call(CJPResult<GoodsComentBean> result) {
                            if (result.status==CJPResult.SUCCESS) {
                                removeComment(result.data);
                                view.showShopNewGoods(true,newGoods,null);
                            }else{
                                view.showShopNewGoods(true,newGoods,"删除评论失败");
                            }
                        }
                    }, new ErrorSubscriber(view));
        }else{
            view.showShopNewGoods(true,newGoods,"删除评论失败");
        }
    }

    /**
     * 删除列表中对应店铺的所有商品
     */
    private void removeShopGoods(long supplierId) {
        // Collects the matching goods during the index loop and removes them only afterward with
        // removeAll, so the list is not changed while it is being walked. Each match is also
        // deleted from the store.
        if (newGoods!=null && newGoods.size()>0) {
            List<ShopNewGoodsBean> tempList = new ArrayList<>();
            for (int i = 0; i < newGoods.size(); i++) {
                ShopNewGoodsBean item = newGoods.get(i);
                if (item.shop_ == supplierId) {
                    tempList.add(item);
                    //删除缓存
                    mMDBManager.delete(item);
                }
            }
            if (tempList !=null && tempList.size()>0) {
                newGoods.removeAll(tempList);
            }
        }
    }

    /**
     * After the server accepts the request, every goods of that shop is removed from the tab and
     * from the store. On failure nothing local changes.
     */
    public void hideShop(final long supplierId, final ShopHomeView view) {
        if (mApi != null) {
            mApi
                    .addShopDisLike(supplierId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<CJPResult<String>>() {
                        @Override
                        public void call(CJPResult<String> result) {
                            if (result.status==CJPResult.SUCCESS) {
                                removeShopGoods(supplierId);
                                view.showShopNewGoods(true,newGoods,null);
                            }else{
                                view.showShopNewGoods(false,newGoods,"不想看Ta失败");
                            }
                        }
                    }, new ErrorSubscriber(view));
        }else{
            view.showShopNewGoods(false,newGoods,"不想看Ta失败");
        }
    }

    /**
     * Sets is_focus_ on every goods of that shop and saves each one, so the follow state shown on
     * all of its cards stays the same.
     */
    private void updateFocus(long supplierId, boolean isFocus) {
        if (newGoods!=null && newGoods.size()>0) {
            for (ShopNewGoodsBean item : newGoods) {
                if (item.shop_ == supplierId) {
                    item.is_focus_ = isFocus;
                    mMDBManager.save(item);
                }
            }
        }
    }

    /**
     * Calls the same delShopFavor endpoint as unfavoriteShop, but also clears is_focus_ on this
     * shop's goods in newGoods.
     */
    public void cancelFocus(final long supplierId, final ShopHomeView view) {
        if (mApi != null) {
            mApi
                    .delShopFavor(supplierId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<CJPResult<ShopFavoriteBean>>() {
                        @Override
                        public void call(CJPResult<ShopFavoriteBean> result) {
                            if (result.status==CJPResult.SUCCESS) {
                                updateFocus(supplierId,false);
                                view.showShopNewGoods(true,newGoods,null);
                            }else{
                                view.showShopNewGoods(false,newGoods,"取消关注失败");
                            }
                        }
                    }, new ErrorSubscriber(view));
        }else{
            view.showShopNewGoods(false,newGoods,"取消关注失败");
        }
    }

    /**
     * Calls the same addShopFavorite endpoint as favoriteShop, but also marks this shop's goods as
     * followed in newGoods.
     */
    public void focusShop(final long supplierId, final ShopHomeView view) {
        if (mApi != null) {
            mApi
                    .addShopFavorite(supplierId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<CJPResult<ShopFavoriteBean>>() {
                        @Override
                        public void call(CJPResult<ShopFavoriteBean> result) {
                            if (result.status==CJPResult.SUCCESS) {
                                updateFocus(supplierId,true);
                                view.showShopNewGoods(true,newGoods,null);
                            }else{
                                view.showShopNewGoods(false,newGoods,"关注失败");
                            }
                        }
                    }, new ErrorSubscriber(view));
        }else{
            view.showShopNewGoods(false,newGoods,"关注失败");
        }
    }

    /**
     * Inserts at index 0, so the newest like appears first. updateLikeState makes sure the list it
     * passes is not null.
     */
    private void addLike(List<GoodsLikesBean> likeList,GoodsLikesBean likeBean) {
        if (likeList == null) {
            likeList = new ArrayList<>();
        }
        likeList.add(0,likeBean);
    }

    /**
     * Removes only the first like whose id_ equals the given one. An unmatched id leaves the list
     * unchanged.
     */
    private void removeLike(List<GoodsLikesBean> likeList,GoodsLikesBean likeBean) {
        if (likeBean!=null && likeList!=null && likeList.size()>0) {
            int index = -1;
            for (int i = 0; i < likeList.size(); i++) {
                GoodsLikesBean item = likeList.get(i);
                if (item.id_ == likeBean.id_) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                likeList.remove(index);
            }
        }
    }

    /**
     * For each goods whose id_ equals likeBean.goods_, sets is_like_ and adds or removes the like.
     * The JSON is rewritten every time, so removing the last like stores an empty array, whereas
     * convertGoodsFields(true) would have kept the old string.
     */
    private void updateLikeState(GoodsLikesBean likeBean, boolean isLike) {
        if (newGoods!=null && newGoods.size()>0) {
            for (ShopNewGoodsBean item : newGoods) {
                if (item.id_ == likeBean.goods_) {
                    item.is_like_ = isLike;
                    if (isLike) {
                        if (item.goodsLikeList == null) {
                            item.goodsLikeList = new ArrayList<>();
                        }
                        addLike(item.goodsLikeList,likeBean);
                    }else {
                        removeLike(item.goodsLikeList,likeBean);
                    }
                    //同步到json
                    item.goodsLikeListJson = mGson.toJson(item.goodsLikeList);
                    mMDBManager.save(item);
                }
            }
        }
    }

    /**
     * The returned like bean, not goodsId, decides which goods are updated. The failure message is
     * chosen from isLike.
     */
    public void likeGoods(final long goodsId,final boolean isLike, final ShopHomeView view) {
        if (mApi != null) {
            mApi.handleGoodsLike(goodsId,isLike)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<CJPResult<GoodsLikesBean>>() {
                        @Override
                        public void call(CJPResult<GoodsLikesBean> result) {
                            if (result.status==CJPResult.SUCCESS) {
                                updateLikeState(result.data,isLike);
                                view.showShopNewGoods(true,newGoods,null);
                            }else{
                                String msg = isLike?"点赞失败":"取消点赞失败";
                                view.showShopNewGoods(false,newGoods,msg);
                            }
                        }
                    }, new ErrorSubscriber(view));
        }else{
            String msg = isLike?"点赞失败":"取消点赞失败";
            view.showShopNewGoods(false,newGoods,msg);
        }
    }

    /**
     * 老客选货
     * 状态不为1时只放一条无数据占位
     */
    public void loadOldCustomerGoods(int status,final long total,final ShopHomeView view){
        // Makes no request. Any status other than 1 replaces the list with one empty placeholder
        // bean. Status 1 leaves the current list as it is. Either way the caller's total is passed
        // through.
        if(status!=1){
            oldCustomerGoods.clear();
            //显示一条 无数据占位图
            ShopOldCustomerGoodsBean noData = new ShopOldCustomerGoodsBean();
            oldCustomerGoods.add(noData);
        }
        view.showOldCustomerGoods(true,status,total,oldCustomerGoods);
    }

    /**
     * Always empties both the table and the list. They are refilled only when status_ is 1 and a
     * page with rows is present, so any other status leaves them empty.
     */
    private void cacheOldCustomers(ShopOldCustomerBean oldCustomer){
        mMDBManager.deleteTable(ShopOldCustomerGoodsBean.class);
        oldCustomerGoods.clear();
        if (oldCustomer!=null && oldCustomer.status_==1 && oldCustomer.page!=null) {
            if(oldCustomer.page.pdList != null && oldCustomer.page.pdList.size()>0) {
                mMDBManager.saveAll(oldCustomer.page.pdList);
                oldCustomerGoods.addAll(oldCustomer.page.pdList);
            }
        }
    }

    /**
     * Appends under the same status_ 1 and non-null page conditions as cacheOldCustomers, but
     * never clears first.
     */
    private void appendOldCustomers(ShopOldCustomerBean oldCustomer){
        if (oldCustomer!=null && oldCustomer.status_==1 && oldCustomer.page!=null) {
            if(oldCustomer.page.pdList != null && oldCustomer.page.pdList.size()>0) {
                mMDBManager.saveAll(oldCustomer.page.pdList);
                oldCustomerGoods.addAll(oldCustomer.page.pdList);
            }
        }

    }

    /**
     * The flag is true exactly when home data is in memory. A null shopHome is passed as is with
     * the flag false.
     */
    public void deliverCachedHome(ShopHomeView view) {
        if (shopHome!=null) {
            view.showShopHome(true,shopHome);
        }else {
            view.showShopHome(false,shopHome);
        }
    }

    /**
     * Resets the page counter to 1 and requests 10 rows. The server's currentPage is taken only
     * when a page is present.
     */
    public void loadOldCustomers(final long supplierId,final ShopHomeView view){
        oldCustomerPage = 1;
        if (mApi!=null) {
            mApi.getOldGoodsWithStatusList(10,oldCustomerPage,null,null,null,supplierId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<CJPResult<ShopOldCustomerBean>>() {
                        @Override
                        public void call(CJPResult<ShopOldCustomerBean> result) {
                            if (result.status==CJPResult.SUCCESS) {
                                if (result.data.page != null) {
                                    oldCustomerPage = result.data.page.currentPage;
                                }
                                cacheOldCustomers(result.data);
                                if (result.data.status_==1) {
                                    // With status_ 1 the total is the server's totalResult, and
                                    // the list holds only the rows loaded so far.
                                    view.showOldCustomerGoods(true,result.data.status_,result.data.page.totalResult,oldCustomerGoods);
                                }else {
                                    // For any other status, cacheOldCustomers has just emptied the
                                    // list, so one placeholder is added and the reported total is
                                    // 1.
                                    ShopOldCustomerGoodsBean noDataBean = new ShopOldCustomerGoodsBean();
                                    oldCustomerGoods.add(noDataBean);
                                    view.showOldCustomerGoods(true,result.data.status_,oldCustomerGoods.size(),oldCustomerGoods);
                                }
                            }else{
                                // A failed status reports status 0 with the list unchanged.
                                view.showOldCustomerGoods(true,0,oldCustomerGoods.size(),oldCustomerGoods);
                            }
                        }
                    }, new ErrorSubscriber(view));
        }else{
            view.showOldCustomerGoods(true,0,oldCustomerGoods.size(),oldCustomerGoods);
        }
    }

    /**
     * Increments before requesting, so the first call after loadOldCustomers asks for page 2. No
     * placeholder is added here.
     */
    public void loadMoreOldCustomers(final long supplierId,final ShopHomeView view){
        oldCustomerPage ++;
        if (mApi!=null) {
            mApi.getOldGoodsWithStatusList(10,oldCustomerPage,null,null,null,supplierId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<CJPResult<ShopOldCustomerBean>>() {
                        @Override
                        public void call(CJPResult<ShopOldCustomerBean> result) {
                            if (result.status==CJPResult.SUCCESS) {
                                if (result.data.page != null) {
                                    oldCustomerPage = result.data.page.currentPage;
                                }
                                appendOldCustomers(result.data);
                                // Falls back to the list size for the total when the response has
                                // no page.
                                view.showOldCustomerGoods(true,result.data.status_,result.data.page != null ? result.data.page.totalResult : oldCustomerGoods.size(),oldCustomerGoods);
                            }else{
                                view.showOldCustomerGoods(true,0,oldCustomerGoods.size(),oldCustomerGoods);
                            }
                        }
                    }, new ErrorSubscriber(view));
        }else{
            view.showOldCustomerGoods(true,0,oldCustomerGoods.size(),oldCustomerGoods);
        }
    }

    /**
     * On success a toast is shown and the view gets status 2 with a total of 0. On failure, or
     * when mApi is null, it gets status 3 with the flag false. The list itself is not changed.
     */
    public void applyOldCustomer(long supplierId,final ShopHomeView view){
        if (mApi!=null) {
            mApi.addClientApply(supplierId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<CJPResult<ApplyOldCustomerBean>>() {
                        @Override
                        public void call(CJPResult<ApplyOldCustomerBean> result) {
                            if (result.status==CJPResult.SUCCESS) {
                                ToastUtil.show("申请提交成功，请等待店主同意");
                                view.showOldCustomerGoods(true,2,0L,oldCustomerGoods);
                            }else {
                                view.showOldCustomerGoods(false,3,0L,oldCustomerGoods);
                            }
                        }
                    }, new ErrorSubscriber(view));
        }else {
            view.showOldCustomerGoods(false,3,0L,oldCustomerGoods);
        }
    }

    /**
     * Reports only a message to the view. Unlike focusShop, it does not change is_focus_ on the
     * cached goods.
     */
    public void favoriteShop(long supplierId,final ShopHomeView view){
        if (mApi!=null) {
            mApi.addShopFavorite(supplierId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<CJPResult<ShopFavoriteBean>>() {
                        @Override
                        public void call(CJPResult<ShopFavoriteBean> result) {
                            if (result.status==CJPResult.SUCCESS) {
                                view.showShopMessage(true,null);
                            }else{
                                view.showShopMessage(false,"收藏失败");
                            }
                        }
                    }, new ErrorSubscriber(view));
        }else{
            view.showShopMessage(false,"收藏失败");
        }
    }

    /**
     * Reports only a message to the view. Unlike cancelFocus, it leaves the cached goods
     * unchanged.
     */
    public void unfavoriteShop(long supplierId,final ShopHomeView view){
        if (mApi!=null) {
            mApi.delShopFavor(supplierId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<CJPResult<ShopFavoriteBean>>() {
                        @Override
                        public void call(CJPResult<ShopFavoriteBean> result) {
                            if (result.status==CJPResult.SUCCESS) {
                                view.showShopMessage(true,null);
                            }else{
                                view.showShopMessage(false,"取消收藏失败");
                            }
                        }
                    }, new ErrorSubscriber(view));
        }else{
            view.showShopMessage(false,"取消收藏失败");
        }
    }

    /**
     * Passes the fixed "J" argument along with the supplier id. The ShopShareBean returned by the
     * server goes straight to the view, and the failure paths pass null.
     */
    public void shareShop(long supplierId, final ShopHomeView view) {
        if (mApi!=null) {
            mApi.createShopShare(supplierId,"J")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<CJPResult<ShopShareBean>>() {
                        @Override
                        public void call(CJPResult<ShopShareBean> result) {
                            if (result.status==CJPResult.SUCCESS){
                                view.showShopShare(true,result.data);
                            } else {
                                view.showShopShare(false,null);
                            }
                        }
                    }, new ErrorSubscriber(view));
        } else {
            view.showShopShare(false,null);
        }
    }

}
