/*
 * Fills and reports one shared result list for a search screen. It handles goods and shop search
 * history, goods found by keyword or by a filter object, and shops found by filters. Each public
 * method calls one mApi request on an IO thread and handles the reply on the Android main thread.
 * It then rewrites or extends the inherited datas list and passes that same list to a
 * SearchResultView callback. One pageNo counter serves every paged search: refresh methods reset
 * it to 1 and load-more methods move it forward. A load-more should therefore follow a refresh of
 * the same kind. Keywords, goods and shops all take turns in datas, so each reply replaces
 * whatever the previous request left there.
 */
package com.elrolor.cjp.purchases.homepage.presenter;

import com.elrolor.cjp.common.base.BaseModel;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.manager.ErrorSubscriber;
import com.elrolor.cjp.purchases.findgood.entity.GoodsBean;
import com.elrolor.cjp.purchases.findgood.entity.GoodsPageData;
import com.elrolor.cjp.purchases.findgood.entity.GoodsSearchParam;
import com.elrolor.cjp.purchases.findgood.entity.KeySearchBean;
import com.elrolor.cjp.purchases.homepage.entity.ShopBean;
import com.elrolor.cjp.purchases.homepage.entity.ShopBeanPageData;
import com.elrolor.cjp.purchases.homepage.entity.ShopSearchParam;
import com.elrolor.cjp.purchases.homepage.interfaces.SearchResultView;

import java.util.List;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * mApi and datas are inherited fields. Every method here reads or writes datas, and the view
 * receives that same list object rather than a fresh one.
 */
public class HomePagePresenter extends BaseModel {

    /**
     * Every paged request asks for 20 rows. The field is static, so all instances share this page
     * size.
     */
    private static int pageSize = 20;

    /**
     * Starts at 1 and is reset to 1 by each refresh. Each load-more raises it before the request
     * is sent. A failed load-more request lowers it again. After a refresh and two successful
     * load-mores it is 3.
     */
    private int pageNo = 1;


    /**
     * 替换商品/店铺搜索历史关键字数据
     *
     * @param beanList
     */
    private void replaceKeywords(List<KeySearchBean> beanList) {
        // The list is cleared first, so a null or empty reply leaves datas empty instead of
        // keeping the previous screen's items.
        datas.clear();
        // A null or empty reply adds nothing, so the list stays cleared.
        if (beanList != null && beanList.size() > 0) {
            datas.addAll(beanList);
        }
    }

    /**
     * 加载搜索历史关键字记录
     *
     */
    public void loadGoodsSearchHistory(final SearchResultView view) {
        // Without an API client the method still reports success to the view, with an emptied
        // list.
        if (mApi != null) {
            // The request runs on Schedulers.io(), while the callbacks run on the main thread, so
            // the view methods are called from the UI thread. Transport errors go to
            // ErrorSubscriber instead of this Action1.
            mApi.listSearchKeyByGoods().subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<CJPResult<List<KeySearchBean>>>() {
                        @Override
                        public void call(CJPResult<List<KeySearchBean>> hisResult) {
                            // Only CJPResult.SUCCESS counts as a loaded history. Any other status
                            // is handled as a failure.
                            if (hisResult.status == CJPResult.SUCCESS) {
                                replaceKeywords(hisResult.data);
                                // This fetches the goods search history. The view is told true in
                                // every branch, including on failure with an empty list.
                                view.showKeySearchHistory(true, datas);
                            } else {
                                //加载失败
                                datas.clear();
                                view.showKeySearchHistory(true, datas);
                            }
                        }
                    }, new ErrorSubscriber(view));
        } else {
            // Any earlier goods or shop results in datas are dropped here as well, because the
            // list is shared.
            datas.clear();
            view.showKeySearchHistory(true, datas);
        }
    }

    /**
     * 加载店铺搜索历史关键字
     *
     * @param view
     */
    public void loadShopSearchHistory(final SearchResultView view) {
        if (mApi != null) {
            // This follows the same flow as loadGoodsSearchHistory but calls listSearchKeyByShop.
            // The reply type is the same KeySearchBean list.
            mApi.listSearchKeyByShop().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<CJPResult<List<KeySearchBean>>>() {
                @Override
                public void call(CJPResult<List<KeySearchBean>> recomResult) {
                    if (recomResult.status == CJPResult.SUCCESS) {
                        //加载成功
                        replaceKeywords(recomResult.data);
                        // The flag is true here and in both fallback branches below, so the view
                        // cannot tell an empty history from a failed load.
                        view.showKeySearchHistory(true, datas);
                    } else {
                        //加载失败
                        datas.clear();
                        view.showKeySearchHistory(true, datas);
                    }
                }
            }, new ErrorSubscriber(view));
        } else {
            datas.clear();
            view.showKeySearchHistory(true, datas);
        }
    }

    /**
     * 替换新商品数据
     */
    private void replaceGoods(List<GoodsBean> beanList) {
        // Used by the refresh methods: page 1 replaces everything, including any keywords or shops
        // still in datas.
        datas.clear();
        if (beanList != null && beanList.size() > 0) {
            datas.addAll(beanList);
        }
    }

    /**
     * 添加新商品数据
     *
     * @param beanList 商品数据
     */
    private void appendGoods(List<GoodsBean> beanList) {
        // Used by load-more: a null or empty page leaves datas as it was, so earlier pages stay
        // visible.
        if (beanList != null && beanList.size() > 0) {
            datas.addAll(beanList);
        }
    }

    /**
     * 分页加载搜索到的商品信息（第一页）
     *
     * @param key
     */
    public void refreshGoodsByKeyword(String key, final SearchResultView view) {
        // The reset comes before the request, so page 1 is asked for and the next load-more goes
        // on from 1 to 2.
        pageNo = 1;
        if (mApi != null) {
            // The keyword is the last argument, and the three arguments before it are always null
            // here.
            mApi.searchGoodsByKeyword(pageSize, pageNo, null, null, null, key).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<CJPResult<GoodsPageData>>() {
                        @Override
                        public void call(CJPResult<GoodsPageData> goodsListResult) {
                            if (goodsListResult.status == CJPResult.SUCCESS) {
                                replaceGoods(goodsListResult.data.pdList);
                                // The second argument 1 marks a refresh. The total count comes
                                // from the server's totalResult, not from the size of datas.
                                view.showSearchGoods(true, 1, goodsListResult.data.totalResult, datas);
                            } else {
                                // On a non-success status datas is left untouched, so the view
                                // gets the previous list and uses its size as the total.
                                view.showSearchGoods(false, 1, datas.size(), datas);
                            }
                        }
                    }, new ErrorSubscriber(view));
        } else {
            // Without an API client the refresh is reported as failed, and pageNo stays at 1.
            view.showSearchGoods(false, 1, datas.size(), datas);
        }
    }

    /**
     * 分页加载搜索到的商品信息（第一页以外页数）
     */
    public void loadMoreGoodsByKeyword(String key, final SearchResultView view) {
        // The increment happens before the request. A failed page lowers it again, so the next
        // load-more asks for the same page.
        pageNo++;
        // At this point pageNo already names the page being asked for. After a refresh, the first
        // load-more asks for page 2.
        if (mApi != null) {
            mApi.searchGoodsByKeyword(pageSize, pageNo, null, null, null, key).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<CJPResult<GoodsPageData>>() {
                        @Override
                        public void call(CJPResult<GoodsPageData> goodsListResult) {
                            if (goodsListResult.status == CJPResult.SUCCESS) {
                                // The new page is added after the rows already in datas, so the
                                // list grows by up to pageSize, for example 20 to 40.
                                appendGoods(goodsListResult.data.pdList);
                                // The second argument 2 marks a load-more, which the view can tell
                                // apart from a refresh (1).
                                view.showSearchGoods(true, 2, goodsListResult.data.totalResult, datas);
                            } else {
                                // Example: pageNo went from 1 to 2 and the server returned a
                                // failure status, so pageNo goes back to 1 and the next load-more
                                // asks for page 2 again.
                                pageNo--;
                                view.showSearchGoods(false, 2, datas.size(), datas);
                            }
                        }
                    }, stepBackOnError(view));
        } else {
            // Without an API client the load-more is reported as failed with the current list.
            view.showSearchGoods(false, 2, datas.size(), datas);
        }
    }

    /**
     * 通过参数搜索商品数据
     *
     * @param param 搜索参数对象
     * @param view  view层
     */
    public void refreshGoodsByParam(GoodsSearchParam param, final SearchResultView view) {
        pageNo = 1;
        if (mApi != null) {
            // Exactly one of keyword and trans_keyword gets param.keyWords; the other stays null.
            // The null check on keyType comes first so that == 11 never unboxes a null and throws
            // a NullPointerException.
            String keyword = null, trans_keyword = null;
            //关键字类型为11时，关键字作为trans_keyword提交
            if (param.keyType != null
                    && param.keyType == 11) {
                trans_keyword = param.keyWords;
            } else {
                keyword = param.keyWords;
            }
            // Paging, the chosen keyword slot and every filter field of param go to
            // searchGoodsByImage, with four leading nulls. pageNo is 1 here.
            mApi.searchGoodsByImage(pageSize, pageNo, null, null, null, null, keyword, param.isHot, param.isNew, param.isVideo, param.isHasStock, param.types, param.styles, param.spaces, param.calls, param.prices, trans_keyword).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<CJPResult<GoodsPageData>>() {
                        @Override
                        public void call(CJPResult<GoodsPageData> goodsListResult) {
                            if (goodsListResult.status == CJPResult.SUCCESS) {
                                replaceGoods(goodsListResult.data.pdList);
                                // On success the result replaces datas, just as in
                                // refreshGoodsByKeyword.
                                view.showSearchGoods(true, 1, goodsListResult.data.totalResult, datas);
                            } else {
                                view.showSearchGoods(false, 1, datas.size(), datas);
                            }
                        }
                    }, new ErrorSubscriber(view));
        } else {
            // Without an API client the refresh is reported as failed, with whatever datas holds.
            view.showSearchGoods(false, 1, datas.size(), datas);
        }
    }

    /**
     * 通过参数加载更多商品数据
     *
     * @param param 搜索参数对象
     * @param view  view层
     */
    public void loadMoreGoodsByParam(GoodsSearchParam param, final SearchResultView view) {
        // The increment happens before the request, and a failed page lowers it again, the same as
        // loadMoreGoodsByKeyword.
        pageNo++;
        if (mApi != null) {
            // The keyword is split the same way as in refreshGoodsByParam. The same param should
            // be passed, so that each page matches the search.
            String keyword = null, trans_keyword = null;
            //关键字类型为11时，关键字作为trans_keyword提交
            if (param.keyType != null
                    && param.keyType == 11) {
                trans_keyword = param.keyWords;
            } else {
                keyword = param.keyWords;
            }
            // This is the same request as the refresh, but it asks for the page that pageNo was
            // just raised to.
            mApi.searchGoodsByImage(pageSize, pageNo, null, null, null, null, keyword, param.isHot, param.isNew, param.isVideo, param.isHasStock, param.types, param.styles, param.spaces, param.calls, param.prices, trans_keyword).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<CJPResult<GoodsPageData>>() {
                        @Override
                        public void call(CJPResult<GoodsPageData> goodsListResult) {
                            if (goodsListResult.status == CJPResult.SUCCESS) {
                                appendGoods(goodsListResult.data.pdList);
                                view.showSearchGoods(true, 2, goodsListResult.data.totalResult, datas);
                            } else {
                                // A failed status undoes the increment, so a retry asks for the
                                // same page.
                                pageNo--;
                                view.showSearchGoods(false, 2, datas.size(), datas);
                            }
                        }
                    }, stepBackOnError(view));
        } else {
            view.showSearchGoods(false, 2, datas.size(), datas);
        }
    }

    /** A failed goods load-more lowers pageNo again, so the next one asks for the same page, then reports the error. */
    private Action1<Throwable> stepBackOnError(final SearchResultView view) {
        // A new handler is built for each request. It closes over this presenter, so it changes
        // the same pageNo that the request used.
        return new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // The decrement comes first and the error reporting follows. The view is told
                // through the usual ErrorSubscriber path.
                pageNo--;
                new ErrorSubscriber(view).call(throwable);
            }
        };
    }


    //********************************************加载搜索结果店铺********************************

    /**
     * 替换搜索结果店铺信息
     *
     * @param shopList 搜索结果店铺
     */
    private void replaceShops(List<ShopBean> shopList) {
        // The list is cleared first, so a null or empty shop page leaves datas empty instead of
        // keeping earlier goods or keywords.
        datas.clear();
        if (shopList != null && shopList.size() > 0) {
            datas.addAll(shopList);
        }
    }

    /**
     * 添加搜索结果店铺
     *
     * @param shopList
     */
    private void appendShops(List<ShopBean> shopList) {
        // A null or empty page leaves datas as it was.
        if (shopList != null && shopList.size() > 0) {
            datas.addAll(shopList);
        }
    }

    /**
     * 提交服务端，刷新第一页数据
     *
     */
    public void refreshShops(ShopSearchParam param, final SearchResultView view) {
        // This resets the same counter the goods methods use, so it also restarts any goods paging
        // in progress.
        pageNo = 1;
        //服务端获取第一页的信息
        if (mApi != null) {
            // Every filter field of ShopSearchParam is sent with page 1 and pageSize.
            mApi.searchShopPageList(pageSize, pageNo, param.keyword_, param.replace_, param.returns_, param.real_, param.factory_, param.honest_).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<CJPResult<ShopBeanPageData>>() {
                        @Override
                        public void call(CJPResult<ShopBeanPageData> shopListResult) {
                            // On success page 1 replaces datas, and the server's totalResult is
                            // reported as the count.
                            if (shopListResult.status == CJPResult.SUCCESS) {
                                replaceShops(shopListResult.data.pdList);
                                view.showSearchShops(true, 1, shopListResult.data.totalResult, datas);
                            } else {
                                view.showSearchShops(false, 1, datas.size(), datas);
                            }
                        }
                    }, new Action1<Throwable>() {
                        // Here a transport error does not go through ErrorSubscriber: it prints
                        // the stack trace and reports a failed refresh with the current list.
                        @Override
                        public void call(Throwable throwable) {
                            //加载失败
                            throwable.printStackTrace();
                            view.showSearchShops(false, 1, datas.size(), datas);
                        }
                    });
        } else {
            // Without an API client the refresh is reported as failed, and pageNo stays at 1.
            view.showSearchShops(false, 1, datas.size(), datas);
        }
    }

    /**
     * 提交服务端，刷新第一页以外的数据
     *
     */
    public void loadMoreShops (ShopSearchParam param, final SearchResultView view) {
        // The increment happens before the request. A failed page lowers it again.
        pageNo++;
        //服务端获取其他页的信息
        if (mApi != null) {
            // This asks for the page that pageNo was just raised to, with the filters of param.
            // These should match the refresh that came before it.
            mApi.searchShopPageList(pageSize, pageNo, param.keyword_, param.replace_, param.returns_, param.real_, param.factory_, param.honest_).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<CJPResult<ShopBeanPageData>>() {
                        @Override
                        public void call(CJPResult<ShopBeanPageData> shopListResult) {
                            if (shopListResult.status == CJPResult.SUCCESS) {
                                appendShops(shopListResult.data.pdList);
                                // New shops are added after the earlier pages, and the view is
                                // told with mode 2.
                                view.showSearchShops(true, 2, shopListResult.data.totalResult, datas);
                            } else {
                                // Example: pageNo went from 2 to 3 and the reply failed, so it
                                // goes back to 2 and a retry asks for page 3 again.
                                pageNo--;
                                view.showSearchShops(false, 2, datas.size(), datas);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            //加载失败
                            throwable.printStackTrace();
                            // A transport error also undoes the increment before the failure is
                            // shown, so both failure paths leave pageNo where it was before the
                            // call.
                            pageNo--;
                            view.showSearchShops(false, 2, datas.size(), datas);
                        }
                    });
        } else {
            view.showSearchShops(false, 2, datas.size(), datas);
        }
    }

    /**
     * The null check means clearDatas does nothing when there is no list.
     */
    private void clearDatas() {
        if (datas != null && datas.size() > 0) {
            datas.clear();
        }
    }

    /**
     * 清空最近搜索
     *
     * @param view             View层
     */
    public void clearGoodsSearchHistory(final SearchResultView view) {
        if (mApi != null) {
            // Only the history on the server is deleted. The local list is emptied only after the
            // server reports success.
            mApi.delSearchKeyByGoods()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<CJPResult<Object>>() {
                        @Override
                        public void call(CJPResult<Object> clearResult) {
                            // On success the view gets true and an empty datas. On a failure
                            // status it gets false, and datas still holds the old keywords.
                            if (clearResult.status == CJPResult.SUCCESS) {
                                //删除成功
                                clearDatas();
                                view.showKeySearchHistory(true, datas);
                            } else {
                                //清空失败
                                view.showKeySearchHistory(false, datas);
                            }
                        }
                    }, new ErrorSubscriber(view));
        } else {
            // Without an API client nothing is deleted, and the view is told false with the
            // current list.
            view.showKeySearchHistory(false, datas);
        }
    }

    /**
     * This is the same flow as clearGoodsSearchHistory, but it calls delSearchKeyByShop on the
     * server.
     */
    public void clearShopSearchHistory(final SearchResultView view) {
        if (mApi != null) {
            // The order is the same: first the server deletes, then datas is emptied only on
            // success.
            mApi.delSearchKeyByShop()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<CJPResult<Object>>() {
                        @Override
                        public void call(CJPResult<Object> clearResult) {
                            if (clearResult.status == CJPResult.SUCCESS) {
                                //删除成功
                                clearDatas();
                                view.showKeySearchHistory(true, datas);
                            } else {
                                //清空失败
                                view.showKeySearchHistory(false, datas);
                            }
                        }
                    }, new ErrorSubscriber(view));

        } else {
            // Without an API client nothing is deleted, and the view is told false with the
            // current list.
            view.showKeySearchHistory(false, datas);
        }
    }
}
