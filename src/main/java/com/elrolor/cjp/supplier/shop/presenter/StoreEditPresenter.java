/*
 * Updates single fields of a shop through ApiService.updateShop: the header image URL, the main
 * sale category, and the market and floor. Each call fills only the arguments for its own values,
 * leaves the others null, and passes a fixed field-name string in the third-to-last position.
 * Responses are handled on the main thread, and toasts are posted through runOnUiThread on the
 * activity cast from the view. On success, updateMainSale calls view.showStatus(0) and
 * updateMarketFloor calls view.showStatus(1), marking which edit finished.
 */
package com.elrolor.cjp.supplier.shop.presenter;

import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.manager.ErrorSubscriber;
import com.elrolor.cjp.common.view.BaseActivity;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.purchases.market.bean.StoreBean;
import com.elrolor.cjp.supplier.shop.listener.ShopStatusView;
import com.elrolor.cjp.utils.LogUtils;
import com.elrolor.cjp.utils.ToastUtil;
import rx.android.schedulers.AndroidSchedulers;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class StoreEditPresenter {
    private ShopStatusView view;
    private BaseActivity activity;

    public StoreEditPresenter(ShopStatusView view) {
        // The cast comes first, so a ShopStatusView that is not a BaseActivity fails here before
        // the view field is set.
        this.activity = (BaseActivity) view;
        this.view = view;
    }

    /**
     * The url goes in the fourth argument of updateShop, with "header_img_" in the third-to-last
     * position.
     */
    public void uploadHeaderImg(String url, long miniShopId) {
        ApiClient.getService(ApiService.class)
                .updateShop(miniShopId, null, null, url, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, "header_img_", null, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleResult((CJPResult) o);
                    }

                    public void handleResult(final CJPResult<StoreBean> result) {
                        // Success only shows a toast. The view is not notified for this edit.
                        if (result.status == CJPResult.SUCCESS) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.show("上传成功");
                                }
                            });
                        } else {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.show("上传失败");
                                }
                            });
                        }
                    }
                }, new ErrorSubscriber(view));
    }

    /**
     * mainCate goes in the eighth argument of updateShop, with "main_sale_" in the third-to-last
     * position.
     */
    public void updateMainSale(String mainCate, long miniShopId) {
        ApiClient.getService(ApiService.class)
                .updateShop(miniShopId, null, null, null, null, null, null, mainCate, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, "main_sale_", null, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleResult((CJPResult) o);
                    }

                    public void handleResult(final CJPResult<StoreBean> result) {
                        if (result.status == CJPResult.SUCCESS) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.show("修改成功");
                                    // Status 0 marks the main-sale edit. updateMarketFloor uses 1.
                                    view.showStatus(0);
                                }
                            });
                        } else {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.show("修改失败");
                                }
                            });
                        }
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        handleThrowable((Throwable) o);
                    }

                    // Errors here are only logged, not passed to ErrorSubscriber, so the user sees
                    // no message when the request itself fails.
                    public void handleThrowable(Throwable throwable) {
                        LogUtils.logDebug("throeable", throwable.toString());
                    }
                });
    }

    /**
     * market goes in the twelfth argument and floor in the fourteenth. The field string lists both
     * names separated by a comma, so one request changes both.
     */
    public void updateMarketFloor(long miniShopId, String market, String floor) {
        ApiClient.getService(ApiService.class)
                .updateShop(miniShopId, null, null, null, null, null, null, null, null, null, null, market, null, floor, null, null, null, null, null, null, null, null, null, "market_name_,floor_name_", null, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleResult((CJPResult) o);
                    }

                    public void handleResult(final CJPResult<StoreBean> result) {
                        if (result.status == CJPResult.SUCCESS) {
                            // showStatus(1) is called before the toast is posted, the reverse of
                            // the order in updateMainSale.
                            view.showStatus(1);
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.show("修改成功");
                                }
                            });
                        } else {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // On failure the server message is shown instead of a fixed
                                    // text.
                                    ToastUtil.show(result.message.toString());
                                }
                            });
                        }
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        handleThrowable((Throwable) o);
                    }

                    public void handleThrowable(Throwable throwable) {
                        LogUtils.logDebug("throeable", throwable.toString());
                    }
                });
    }


}
