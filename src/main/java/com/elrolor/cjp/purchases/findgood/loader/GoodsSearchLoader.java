/*
 * Loads one of four goods lists, chosen by goodsType, for a buyer search screen, and keeps each
 * list in a local table so the last results can be shown before the network answers. refresh reads
 * the table into the inherited datas list and hands it to the view as cached data. It then
 * requests page 1 and, on success, replaces both the table and datas with that page. loadMore
 * requests the next page and appends it to both. pageIndex is the shared paging state: refresh
 * resets it to 1, and loadMore advances it and steps it back on any failure. Network results are
 * delivered on the Android main thread, where datas and pageIndex are changed.
 */
package com.elrolor.cjp.purchases.findgood.loader;

import com.elrolor.cjp.common.base.BaseModel;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.manager.ErrorSubscriber;
import com.elrolor.cjp.purchases.findgood.view.HotGoodsView;
import com.elrolor.cjp.purchases.findgood.entity.GoodsSearchParam;
import com.elrolor.cjp.purchases.findgood.entity.HasStockGoodsBean;
import com.elrolor.cjp.purchases.findgood.entity.HasStockGoodsPageData;
import com.elrolor.cjp.purchases.findgood.entity.HotGoodsBean;
import com.elrolor.cjp.purchases.findgood.entity.HotGoodsPageData;
import com.elrolor.cjp.purchases.findgood.entity.NewGoodsBean;
import com.elrolor.cjp.purchases.findgood.entity.NewGoodsPageData;
import com.elrolor.cjp.purchases.findgood.entity.VideoGoodsBean;
import com.elrolor.cjp.purchases.findgood.entity.VideoGoodsPageData;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Relies on mApi, mMDBManager and datas inherited from BaseModel. One instance serves a single
 * goodsType for its whole life, since that field is set only in the constructor.
 */
public class GoodsSearchLoader extends BaseModel {

    /**
     * Static, so the page size of 10 is shared by every instance. refreshHasStockByShop does not
     * use it and asks for 8 instead.
     */
    private static int pageSize = 10;

    /**
     * Number of the page last requested. refresh resets it to 1 and loadMore moves it forward
     * before each request, so after a refresh and two successful loadMore calls it is 3.
     */
    private int pageIndex = 1;

    /** Steps pageIndex back when a load-more request fails, so the next call asks for that page again. */
    private final Action1<Throwable> stepBackPage = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            // Runs through doOnError before the error reaches ErrorSubscriber, so the index is
            // already restored when the view is told of the failure.
            pageIndex--;
        }
    };

    // 0: hot, 1: new, 2: video, 3: has stock
    private int goodsType = 0;

    /**
     * goodsType is expected to be 0 to 3. With any other value loadCachedGoods finds nothing, and
     * refresh and loadMore send no request and make no further view call, while loadMore still
     * advances pageIndex.
     */
    public GoodsSearchLoader(int goodsType) {
        this.goodsType = goodsType;
    }

    /**
     * Replaces datas with every stored row of the table that belongs to goodsType, so the view can
     * show the last stored results at once. A null or empty table leaves datas empty. The raw List
     * lets one variable hold any of the four bean types.
     */
    private void loadCachedGoods() {
        datas.clear();
        List goodsList = new ArrayList();
        switch (goodsType) {
            case 0:
                goodsList = mMDBManager.findAll(HotGoodsBean.class);

                break;
            case 1:
                goodsList = mMDBManager.findAll(NewGoodsBean.class);
                break;
            case 2:
                goodsList = mMDBManager.findAll(VideoGoodsBean.class);
                break;
            case 3:
                goodsList = mMDBManager.findAll(HasStockGoodsBean.class);
                break;
        }
        if (goodsList != null && goodsList.size() > 0) {
            datas.addAll(goodsList);
        }
    }

    /**
     * Used after a successful refresh. The table is emptied before saving so it holds only the new
     * first page, and datas is rebuilt to match it. A null or empty page leaves both empty, and
     * the view then receives that as a successful empty result.
     */
    private void replaceHotGoodsCache(List<HotGoodsBean> goods) {
        datas.clear();
        mMDBManager.deleteTable(HotGoodsBean.class);

        if (goods != null && goods.size() > 0) {
            mMDBManager.saveAll(goods);
            datas.addAll(goods);
        }
    }

    /**
     * Same replace-then-save order as replaceHotGoodsCache, for the new-goods table.
     */
    private void replaceNewGoodsCache(List<NewGoodsBean> goods) {
        datas.clear();
        mMDBManager.deleteTable(NewGoodsBean.class);

        if (goods != null && goods.size() > 0) {
            mMDBManager.saveAll(goods);
            datas.addAll(goods);
        }
    }

    /**
     * Same replace-then-save order as replaceHotGoodsCache, for the video-goods table.
     */
    private void replaceVideoGoodsCache(List<VideoGoodsBean> goods) {
        datas.clear();
        mMDBManager.deleteTable(VideoGoodsBean.class);

        if (goods != null && goods.size() > 0) {
            mMDBManager.saveAll(goods);
            datas.addAll(goods);
        }
    }

    /**
     * Same replace-then-save order, for the in-stock table, which refreshHasStockByShop also
     * writes.
     */
    private void replaceHasStockGoodsCache(List<HasStockGoodsBean> goods) {
        datas.clear();
        mMDBManager.deleteTable(HasStockGoodsBean.class);

        if (goods != null && goods.size() > 0) {
            mMDBManager.saveAll(goods);
            datas.addAll(goods);
        }
    }

    /**
     * Used after a successful loadMore. The page is added to the table and to datas without
     * clearing either, so after a refresh and two more pages both hold three pages' worth of rows.
     * The next refresh then shows all of them as cached data. A null or empty page changes
     * nothing.
     */
    private void appendHotGoodsCache(List<HotGoodsBean> goods) {
        if (goods != null && goods.size() > 0) {
            mMDBManager.saveAll(goods);
            datas.addAll(goods);
        }
    }

    private void appendNewGoodsCache(List<NewGoodsBean> goods) {
        if (goods != null && goods.size() > 0) {
            mMDBManager.saveAll(goods);
            datas.addAll(goods);
        }
    }

    private void appendVideoGoodsCache(List<VideoGoodsBean> goods) {
        if (goods != null && goods.size() > 0) {
            mMDBManager.saveAll(goods);
            datas.addAll(goods);
        }
    }

    private void appendHasStockGoodsCache(List<HasStockGoodsBean> goods) {
        if (goods != null && goods.size() > 0) {
            mMDBManager.saveAll(goods);
            datas.addAll(goods);
        }
    }

    // view result types: 3 = cached data, 1 = refresh, 2 = load more
    public void refresh(GoodsSearchParam param, final HotGoodsView view) {
        // The cached rows are shown synchronously before any request, with type 3 and datas.size()
        // as the count, so the screen fills even if the network later fails.
        loadCachedGoods();
        view.showHotGoods(true, 3, datas.size(), datas);

        // Reset before the request so a refresh always asks for the first page, whatever loadMore
        // had advanced it to.
        pageIndex = 1;
        if (mApi != null) {
            // Each case calls the endpoint for its goods type with the same filter arguments taken
            // from param, and passes null in the four positions after pageIndex.
            switch (goodsType) {
                case 0:
                    // subscribeOn runs the request on the io scheduler and observeOn delivers the
                    // result on the main thread, where datas is changed and the view is called.
                    // Errors go to ErrorSubscriber, and datas keeps the cached rows in that case.
                    mApi.searchGoodsListByBuyer(pageSize, pageIndex, null, null, null, null, param.keyWords, param.isHot, param.isNew,
                            param.isVideo, param.isHasStock, param.types, param.styles, param.spaces, param.calls, param.prices)
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1() {

                        @Override
                        public void call(Object cjpResult) {
                            // The raw Action1 receives Object, so the result is cast to the page
                            // type this endpoint is expected to return.
                            handleResult((CJPResult<HotGoodsPageData>) cjpResult);
                        }

                        public void handleResult(CJPResult<HotGoodsPageData> result) {
                            // On success the count passed is the server's totalResult, not the
                            // number of items held. On a failure status, datas still holds the
                            // cached rows loaded at the start, which the view gets together with
                            // false.
                            if (result.status == CJPResult.SUCCESS) {
                                replaceHotGoodsCache(result.data.pdList);
                                view.showHotGoods(true, 1, result.data.totalResult, datas);
                            } else {
                                view.showHotGoods(false, 1, datas.size(), datas);
                            }
                        }
                    }, new ErrorSubscriber(view));
                    break;
                // Same flow as case 0, against the new-goods endpoint and table. Cases 2 and 3
                // follow it for video and in-stock goods.
                case 1:
                    mApi.searchNewGoodsList(pageSize, pageIndex, null, null, null, null, param.keyWords, param.isHot, param.isNew,
                            param.isVideo, param.isHasStock, param.types, param.styles, param.spaces, param.calls, param.prices)
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1() {

                        @Override
                        public void call(Object cjpResult) {
                            handleResult((CJPResult<NewGoodsPageData>) cjpResult);
                        }

                        public void handleResult(CJPResult<NewGoodsPageData> result) {
                            if (result.status == CJPResult.SUCCESS) {
                                replaceNewGoodsCache(result.data.pdList);
                                view.showHotGoods(true, 1, result.data.totalResult, datas);
                            } else {
                                view.showHotGoods(false, 1, datas.size(), datas);
                            }
                        }
                    }, new ErrorSubscriber(view));
                    break;
                case 2:
                    mApi.searchVideoGoodsList(pageSize, pageIndex, null, null, null, null, param.keyWords, param.isHot, param.isNew,
                            param.isVideo, param.isHasStock, param.types, param.styles, param.spaces, param.calls, param.prices)
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1() {

                        @Override
                        public void call(Object cjpResult) {
                            handleResult((CJPResult<VideoGoodsPageData>) cjpResult);
                        }

                        public void handleResult(CJPResult<VideoGoodsPageData> result) {
                            if (result.status == CJPResult.SUCCESS) {
                                replaceVideoGoodsCache(result.data.pdList);
                                view.showHotGoods(true, 1, result.data.totalResult, datas);
                            } else {
                                view.showHotGoods(false, 1, datas.size(), datas);
                            }
                        }
                    }, new ErrorSubscriber(view));
                    break;
                case 3:
                    mApi.searchHasStockGoodsList(pageSize, pageIndex, null, null, null, null, param.keyWords, param.isHot, param.isNew,
                            param.isVideo, param.isHasStock, param.types, param.styles, param.spaces, param.calls, param.prices)
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1() {

                        @Override
                        public void call(Object cjpResult) {
                            handleResult((CJPResult<HasStockGoodsPageData>) cjpResult);
                        }

                        public void handleResult(CJPResult<HasStockGoodsPageData> result) {
                            if (result.status == CJPResult.SUCCESS) {
                                replaceHasStockGoodsCache(result.data.pdList);
                                view.showHotGoods(true, 1, result.data.totalResult, datas);
                            } else {
                                view.showHotGoods(false, 1, datas.size(), datas);
                            }
                        }
                    }, new ErrorSubscriber(view));
                    break;
            }
        } else {
            // Without an API no request is made, so the view gets a failed refresh after the
            // cached rows it was already shown.
            view.showHotGoods(false, 1, datas.size(), datas);
        }
    }

    /**
     * Advances pageIndex and requests that page with the same filters as refresh, appending it on
     * success. Unlike refresh it shows no cached data first, and its results reach the view as
     * type 2. Example: after a refresh pageIndex is 1, so loadMore asks for page 2. If that
     * request fails, pageIndex returns to 1 and the next loadMore asks for page 2 again.
     */
    public void loadMore(GoodsSearchParam param, final HotGoodsView view) {
        // Advanced before the request and stepped back when the page fails, so the next call asks
        // for it again.
        pageIndex++;
        if (mApi != null) {
            switch (goodsType) {
                case 0:
                    // doOnError is placed after observeOn, so stepBackPage runs on the main thread
                    // before ErrorSubscriber receives the error.
                    mApi.searchGoodsListByBuyer(pageSize, pageIndex, null, null, null, null, param.keyWords, param.isHot, param.isNew,
                            param.isVideo, param.isHasStock, param.types, param.styles, param.spaces, param.calls, param.prices)
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .doOnError(stepBackPage).subscribe(new Action1() {

                        @Override
                        public void call(Object cjpResult) {
                            handleResult((CJPResult<HotGoodsPageData>) cjpResult);
                        }

                        public void handleResult(CJPResult<HotGoodsPageData> result) {
                            if (result.status == CJPResult.SUCCESS) {
                                appendHotGoodsCache(result.data.pdList);
                                // datas now holds every page loaded since the last refresh, while
                                // the count passed is the server's totalResult.
                                view.showHotGoods(true, 2, result.data.totalResult, datas);
                            } else {
                                // A non-success status is a normal result and does not pass
                                // through doOnError, so the page is stepped back here as well.
                                // Either failure path undoes exactly the one increment made at the
                                // start.
                                pageIndex--;
                                view.showHotGoods(false, 2, datas.size(), datas);
                            }
                        }
                    }, new ErrorSubscriber(view));
                    break;
                case 1:
                    mApi.searchNewGoodsList(pageSize, pageIndex, null, null, null, null, param.keyWords, param.isHot, param.isNew,
                            param.isVideo, param.isHasStock, param.types, param.styles, param.spaces, param.calls, param.prices)
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .doOnError(stepBackPage).subscribe(new Action1() {

                        @Override
                        public void call(Object cjpResult) {
                            handleResult((CJPResult<NewGoodsPageData>) cjpResult);
                        }

                        public void handleResult(CJPResult<NewGoodsPageData> result) {
                            if (result.status == CJPResult.SUCCESS) {
                                appendNewGoodsCache(result.data.pdList);
                                view.showHotGoods(true, 2, result.data.totalResult, datas);
                            } else {
                                pageIndex--;
                                view.showHotGoods(false, 2, datas.size(), datas);
                            }
                        }
                    }, new ErrorSubscriber(view));
                    break;
                case 2:
                    mApi.searchVideoGoodsList(pageSize, pageIndex, null, null, null, null, param.keyWords, param.isHot, param.isNew,
                            param.isVideo, param.isHasStock, param.types, param.styles, param.spaces, param.calls, param.prices)
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .doOnError(stepBackPage).subscribe(new Action1() {

                        @Override
                        public void call(Object cjpResult) {
                            handleResult((CJPResult<VideoGoodsPageData>) cjpResult);
                        }

                        public void handleResult(CJPResult<VideoGoodsPageData> result) {
                            if (result.status == CJPResult.SUCCESS) {
                                appendVideoGoodsCache(result.data.pdList);
                                view.showHotGoods(true, 2, result.data.totalResult, datas);
                            } else {
                                pageIndex--;
                                view.showHotGoods(false, 2, datas.size(), datas);
                            }
                        }
                    }, new ErrorSubscriber(view));
                    break;
                case 3:
                    mApi.searchHasStockGoodsList(pageSize, pageIndex, null, null, null, null, param.keyWords, param.isHot, param.isNew,
                            param.isVideo, param.isHasStock, param.types, param.styles, param.spaces, param.calls, param.prices)
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .doOnError(stepBackPage).subscribe(new Action1() {

                        @Override
                        public void call(Object cjpResult) {
                            handleResult((CJPResult<HasStockGoodsPageData>) cjpResult);
                        }

                        public void handleResult(CJPResult<HasStockGoodsPageData> result) {
                            if (result.status == CJPResult.SUCCESS) {
                                appendHasStockGoodsCache(result.data.pdList);
                                view.showHotGoods(true, 2, result.data.totalResult, datas);
                            } else {
                                pageIndex--;
                                view.showHotGoods(false, 2, datas.size(), datas);
                            }
                        }
                    }, new ErrorSubscriber(view));
                    break;
            }
        } else {
            view.showHotGoods(false, 2, datas.size(), datas);
        }
    }

    /**
     * @Description 搜索商家的现货数据
     */
    public void refreshHasStockByShop(GoodsSearchParam param, long shopId, final HotGoodsView view) {
        // Asks for 8 items per page rather than pageSize, and passes shopId in the sixth argument
        // where the other searches pass null. It also sends true in the position that otherwise
        // carries param.isHot. The page number sent is whatever pageIndex holds at the time, since
        // this method neither resets nor advances it.
        mApi.searchHasStockGoodsList(8, pageIndex, null, null, null, shopId, param.keyWords, true, param.isNew,
                param.isVideo, param.isHasStock, param.types, param.styles, param.spaces, param.calls, param.prices)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1() {

            @Override
            public void call(Object cjpResult) {
                handleResult((CJPResult<HasStockGoodsPageData>) cjpResult);
            }

            public void handleResult(CJPResult<HasStockGoodsPageData> result) {
                if (result.status == CJPResult.SUCCESS) {
                    // Shares the in-stock table with goodsType 3, so this shop's results replace
                    // whatever a type-3 refresh stored there, and the next cached read for type 3
                    // shows them.
                    replaceHasStockGoodsCache(result.data.pdList);
                    view.showHotGoods(true, 1, result.data.totalResult, datas);
                } else {
                    view.showHotGoods(false, 1, datas.size(), datas);
                }
            }
        }, new ErrorSubscriber(view));
    }

}
