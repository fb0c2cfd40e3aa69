/*
 * Fetches lists of stations, markets under a station, floors under a market, and main product
 * categories from the API. Each result goes to a SelectionCallback as two parallel lists of names
 * and ids. Each load method builds an Observable through ApiClient, runs the request on the RxJava
 * io scheduler and delivers the result on the Android main thread. All four methods clear and
 * refill the same two list instances, so the callback gets the same objects every time, and a
 * later successful load overwrites what an earlier callback was handed. A non-success status
 * produces no callback, and errors produce none either; only loadProducts prints the stack trace.
 */
package com.elrolor.cjp.purchases.market.filter;

import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.main.bean.StationListBean;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.purchases.market.callback.SelectionCallback;
import com.elrolor.cjp.supplier.mine.bean.FloorInfo;
import com.elrolor.cjp.supplier.mine.bean.ProductInfo;
import com.elrolor.cjp.supplier.mine.bean.ShoppingInfo;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class StationOptionPresenter {

    // 保存名称
    private List<String> names = new ArrayList<>();
    // 保存id
    private List<Long> ids = new ArrayList<>();

    /**
     * Invoked on the main thread, and only after a response whose status is SUCCESS.
     */
    private SelectionCallback callback;

    public StationOptionPresenter(SelectionCallback callback) {
        this.callback = callback;
    }

    // 加载站点列表
    public void loadStations(long id) {

        Observable<CJPResult<List<StationListBean>>> observable = ApiClient.getService(ApiService.class)
                .getSiteList();

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<List<StationListBean>>>() {
                    @Override
                    public void call(CJPResult<List<StationListBean>> result) {
                        if (result.status == CJPResult.SUCCESS) {
                            // Clearing first stops entries from an earlier load, possibly of
                            // another level such as floors, from being appended to the new list.
                            names.clear();
                            ids.clear();
                            // A response with two stations, A with id 3 and B with id 7, yields
                            // names [A, B] and ids [3, 7].
                            for(StationListBean siteBean : result.data) {
                                names.add(siteBean.getName_());
                                ids.add(siteBean.getId_());
                            }
                            callback.onSelectionChanged(names, ids);
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    // 根据站点id获取市场列表
    public void loadShoppings(long id) {

        Observable<CJPResult<List<ShoppingInfo>>> observable = ApiClient.getService(ApiService.class)
                .getMarketList(id);

        // If calls overlap, their responses arrive in whatever order the network returns them, and
        // whichever lands last decides what the shared lists hold.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<List<ShoppingInfo>>>() {
                    @Override
                    public void call(CJPResult<List<ShoppingInfo>> result) {
                        if (result.status == CJPResult.SUCCESS) {
                            names.clear();
                            ids.clear();
                            for(ShoppingInfo shoppingInfo : result.data) {
                                names.add(shoppingInfo.getName_());
                                ids.add(shoppingInfo.getId_());
                            }
                            callback.onSelectionChanged(names, ids);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }

    // 根据市场id获取楼层列表
    public void loadFloors(long id) {

        Observable<CJPResult<List<FloorInfo>>> observable = ApiClient.getService(ApiService.class)
                .getFloorList(id);


        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<List<FloorInfo>>>() {
                    @Override
                    public void call(CJPResult<List<FloorInfo>> result) {
                        if (result.status == CJPResult.SUCCESS) {
                            names.clear();
                            ids.clear();
                            for(FloorInfo floorInfo : result.data) {
                                names.add(floorInfo.getName_());
                                ids.add(floorInfo.getId_());
                            }
                            callback.onSelectionChanged(names, ids);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });


    }

    // 获取大类
    public void loadProducts(long id) {

        Observable<CJPResult<List<ProductInfo>>> observable = ApiClient.getService(ApiService.class)
                .getMainGoodsList();


        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<List<ProductInfo>>>() {
                    @Override
                    public void call(CJPResult<List<ProductInfo>> result) {
                        if (result.status == CJPResult.SUCCESS) {
                            names.clear();
                            ids.clear();
                            for(ProductInfo productInfo : result.data) {
                                names.add(productInfo.getName_());
                                ids.add(productInfo.getId_());
                            }
                            callback.onSelectionChanged(names, ids);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

}
