/*
 * Drives a goods screen with three tabs (on sale, sold out, in warehouse) through the
 * GoodsSelectView held as mView by BasePresenter. It loads each tab's classify list, fetches pages
 * of 15 goods with one status flag and an optional classify filter, deletes goods, and moves goods
 * on or off the shelf. Every result is routed to a tab-specific view callback: GoodsStatus picks
 * it for loading classifies, deleting and shelving, while the search methods pass the int modes 1,
 * 2 and 3. Requests run on the io scheduler and deliver on the main thread, and delete and putaway
 * also stop delivering once the activity is destroyed.
 */
package com.elrolor.cjp.supplier.goods.presenter;

import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.manager.BasePresenter;
import com.elrolor.cjp.common.manager.ErrorSubscriber;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.supplier.goods.bean.AddGoodsBean;
import com.elrolor.cjp.supplier.goods.bean.GetGoodsListResutlBean_S;
import com.elrolor.cjp.supplier.goods.bean.GoodsClassifyBean;
import com.elrolor.cjp.supplier.goods.view.GoodsSelectView;
import com.elrolor.cjp.utils.ToastUtil;
import com.trello.rxlifecycle.android.ActivityEvent;

import java.util.List;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class GoodsListPresenter2 extends BasePresenter<GoodsSelectView> {

    /**
     * Set once in the constructor and shared by all requests; fetchGoodsPage also checks it for
     * null.
     */
    private ApiService api;

    public GoodsListPresenter2(GoodsSelectView view) {
        super(view);
        api = ApiClient.getService(ApiService.class);
    }

    public void loadClassifyList(final GoodsStatus status) {

        // ON_SALE maps to "isSale" and SALE_OUT to "isOver". Any other value, including ON_HOUSE
        // and null, maps to "isHouse", because == comparisons on a null enum simply fail.
        String isStatus = status == GoodsStatus.ON_SALE ? "isSale" : status == GoodsStatus.SALE_OUT ? "isOver" : "isHouse";

        // A store id of 0 means not logged in: no request is sent, only the login toast is shown.
        if (UserPrefs.getInstance().getStoreId() != 0) {
            api.listGoodsClassify(UserPrefs.getInstance().getStoreId(), isStatus)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1() {
                        @Override
                        public void call(Object o) {

                            handleResult((CJPResult<List<GoodsClassifyBean>>) o);
                        }

                        public void handleResult(CJPResult<List<GoodsClassifyBean>> result) {

                            if (result.status == CJPResult.SUCCESS) {
                                mView.showClassifyList(result.data);
                            } else {
                                ToastUtil.show(result.message);
                            }
                        }
                    }, new ErrorSubscriber(mView));
        } else {

            ToastUtil.show("您还没有登录，请先登录!");
        }
    }


    /**
     * Fetches one page for the current store. Callers set exactly one of isSale, isOver or isHouse
     * to true. mode picks the tab the view gets the page for: 1 on sale, 2 sale out, 3 on house. Any
     * other mode, or null data on success, leaves the view unchanged.
     */
    private void fetchGoodsPage(int page, Boolean isSale, Boolean isOver, Boolean isHouse, String classifyId, final int mode) {

        // Both conditions must hold. A null api also ends in the login toast rather than a
        // request.
        if (UserPrefs.getInstance().getStoreId() != 0 && api != null) {

            // The page size is fixed at 15 and the last argument is always null; page is passed
            // through unchanged from the search methods.
            api.searchGoodsList(page, UserPrefs.getInstance().getStoreId(), isSale, isOver, isHouse, classifyId, 15, null)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1() {
                        @Override
                        public void call(Object o) {

                            handleResult((CJPResult<GetGoodsListResutlBean_S>) o);

                        }

                        public void handleResult(CJPResult<GetGoodsListResutlBean_S> result) {

                            // A non-success status only toasts the message, so no tab is told the
                            // page failed.
                            if (result.status == CJPResult.SUCCESS) {

                                if (mode == 1 && result.data != null) {

                                    mView.showOnSalePage(result.data.getTotalResult(), result.data.getPdList());
                                } else if (mode == 2 && result.data != null) {
                                    mView.showSaleOutPage(result.data.getTotalResult(), result.data.getPdList());
                                } else if (mode == 3 && result.data != null) {
                                    mView.showOnHousePage(result.data.getTotalResult(), result.data.getPdList());
                                }
                            } else {

                                ToastUtil.show(result.message);
                            }

                        }
                    }, new ErrorSubscriber(mView));


        } else {

            ToastUtil.show("您还没有登录，请先登录!");
        }
    }


    /**
     * Only a numeric classifyId is sent as the filter. Non-numeric text, empty text or null makes
     * parseLong throw NumberFormatException, and the fetch runs unfiltered. For example, "1024"
     * filters by "1024", while "abc" fetches everything.
     */
    public void searchOnSale(int index, String classifyId) {

        // 0 and -1 mean no filter
        try {
            long i = Long.parseLong(classifyId);
            // The original string is sent, not the parsed long, so "007" is sent as "007". Both 0
            // and -1 become null here, and so does the whole range of values that parseLong cannot
            // read.
            fetchGoodsPage(index, true, null, null,
                    i == 0 || i == -1 ? null : classifyId, 1);
        } catch (NumberFormatException e) {
            fetchGoodsPage(index, true, null, null, null, 1);
            // Reached for every non-numeric id, including null, so each such search also prints a
            // stack trace.
            e.printStackTrace();
        }
    }

    /**
     * Same query rules as searchOnSale, but sets isHouse and hands the page to the on-house tab (mode 3).
     */
    public void searchInWarehouse(int index, String classifyId) {

        try {
            long i = Long.parseLong(classifyId);
            // The flag order is isSale, isOver, isHouse; only the third is set here.
            fetchGoodsPage(index, null, null, true,
                    i == 0 || i == -1 ? null : classifyId, 3);
        } catch (NumberFormatException e) {
            fetchGoodsPage(index, null, null, true, null, 3);
            e.printStackTrace();
        }

    }

    /**
     * Same query rules as searchOnSale, but sets isOver and hands the page to the sale-out tab (mode 2).
     */
    public void searchSoldOut(int index, String classifyId) {

        try {
            long i = Long.parseLong(classifyId);
            // Only the second flag (isOver) is set here, and the page goes to mode 2.
            fetchGoodsPage(index, null, true, null,
                    i == 0 || i == -1 ? null : classifyId, 2);
        } catch (NumberFormatException e) {
            fetchGoodsPage(index, null, true, null, null, 2);
            e.printStackTrace();
        }
    }


    /**
     * Only pId is sent. status and position just choose and feed the view callback, which always
     * receives true because failures never reach it. A null status still shows the success toast
     * but calls no callback.
     */
    public void deleteGoods(long pId, final int position, final GoodsStatus status) {

        // bindUntilEvent(DESTROY) ends the subscription when the activity is destroyed, so a late
        // reply never reaches handleResult or mView.
        api.deleteGoods(pId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getActivityLifecycleProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleResult((CJPResult<AddGoodsBean>) o);
                    }

                    public void handleResult(CJPResult<AddGoodsBean> result) {

                        if (result.status == CJPResult.SUCCESS) {

                            ToastUtil.show("删除成功");

                            if (status == GoodsStatus.ON_HOUSE) {
                                mView.onOnHouseGoodsDeleted(position, true);
                            } else if (status == GoodsStatus.ON_SALE) {
                                mView.onOnSaleGoodsDeleted(position, true);
                            } else if (status == GoodsStatus.SALE_OUT) {
                                mView.onSaleOutGoodsDeleted(position, true);
                            }

                        } else {

                            ToastUtil.show(result.message);
                        }

                    }
                }, new ErrorSubscriber(mView));
    }

    /**
     * isPbHouse is inverted into the request flag: true sends 0 and false sends 1. It is then
     * passed unchanged to the tab callback along with position.
     */
    public void putaway(long pId, final boolean isPbHouse, final int position, final GoodsStatus status) {

        // The single id is sent as text through the batch endpoint, e.g. pId 57 becomes "57".
        api.batchPutaway(pId + "", isPbHouse ? 0 : 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getActivityLifecycleProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleResult((CJPResult<Object>) o);
                    }

                    public void handleResult(CJPResult<Object> result) {

                        if (result.status == CJPResult.SUCCESS) {

                            ToastUtil.show("设置成功");


                            if (status == GoodsStatus.ON_HOUSE) {
                                mView.onOnHouseShelfChanged(position, true, isPbHouse);
                            } else if (status == GoodsStatus.ON_SALE) {
                                mView.onOnSaleShelfChanged(position, true, isPbHouse);
                            } else if (status == GoodsStatus.SALE_OUT) {
                                mView.onSaleOutShelfChanged(position, true, isPbHouse);
                            }

                        } else {

                            ToastUtil.show(result.message);
                        }

                    }
                }, new ErrorSubscriber(mView));

    }


    /**
     * Names the three tabs for loadClassifyList, deleteGoods and putaway; the search methods use
     * ints instead, with ON_SALE as 1, SALE_OUT as 2 and ON_HOUSE as 3.
     */
    public enum GoodsStatus {
        ON_SALE, ON_HOUSE, SALE_OUT
    }

}
