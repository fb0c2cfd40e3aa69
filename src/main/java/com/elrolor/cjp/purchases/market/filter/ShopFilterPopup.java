/*
 * Shows a drop-down of five shop filter toggles and runs the floor, shop search, market and
 * favorite-shop loads that feed an AreaLoadCallback. Tapping a row flips both its MCheckBox and a
 * matching boolean field. The confirm button then reruns either a keyword search or a floor load,
 * depending on how showFilterPopup was last called. Each load except the favorites load first
 * recomputes filterState from the five booleans, then runs the request on an IO thread and handles
 * the reply on the main thread. The callback object must also be a BaseFragment, since the
 * constructor casts it and error toasts go through its activity.
 */
package com.elrolor.cjp.purchases.market.filter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elrolor.cjp.R;
import com.elrolor.cjp.common.exception.ApiException;
import com.elrolor.cjp.common.exception.AuthException;
import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.view.BaseFragment;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.purchases.findgood.view.widget.ConfirmDialog;
import com.elrolor.cjp.purchases.market.bean.AreaBean;
import com.elrolor.cjp.purchases.market.callback.AreaLoadCallback;
import com.elrolor.cjp.purchases.mine.bean.FavoritesStoreInfo;
import com.elrolor.cjp.utils.LogUtils;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.ToastUtil;
import com.elrolor.cjp.widget.MCheckBox;
import com.elrolor.cjp.widget.ObservablePopupWindow;

import java.io.IOException;
import java.net.ConnectException;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Drop-down filter with five toggles. The *Checked flags outlive each popup, so reopening
 * restores the last choice. Loads report to the callback together with filterState.
 */
public class ShopFilterPopup implements View.OnClickListener {

    /**
     * A new window replaces this on every showFilterPopup call; it stays null until the first
     * call, which is why isFilterShowing and dismissFilter check for null.
     */
    private ObservablePopupWindow popupWindow;

    /**
     * Views of the most recently built popup, null before the first showFilterPopup; loadFloors
     * therefore treats a null box as unchecked.
     */
    private MCheckBox replaceBox, returnsBox, realBox, factoryBox, honestBox;

    /**
     * Whole filter rows: tapping a row toggles its box and the matching flag together.
     */
    private LinearLayout replaceLayout, returnsLayout, realLayout, factoryLayout, honestLayout;

    /**
     * Kept in a field so the dialog's own click listener can dismiss it; each showMapNavigation
     * call replaces it.
     */
    private ConfirmDialog dialog;

    /**
     * Receives every load result, always paired with a filterState value.
     */
    private AreaLoadCallback callback;
    /**
     * The same object as callback, cast once here; its activity is used to post failure toasts.
     */
    private BaseFragment fragment;

    /**
     * -1 means no area is known yet, and while it stays -1 the confirm button reloads nothing. It
     * is set by loadFloors and by the first area in loadMarkets.
     */
    private long areaId = -1;

    /**
     * Stored filter choices that are kept apart from the views, set only by the row listeners;
     * showFilterPopup copies them onto new boxes and searchShops sends them directly.
     */
    private boolean replaceChecked = false;
    private boolean returnsChecked = false;
    private boolean realChecked = false;
    private boolean factoryChecked = false;
    private boolean honestChecked = false;

    /**
     * Set by each showFilterPopup call; it decides whether confirm runs searchShops or loadFloors.
     */
    private boolean fromKeyword = false;

    /**
     * Search text sent by the confirm button when fromKeyword is true.
     */
    private String keyword = "";
    // 1 when any filter is active, else 0
    private int filterState = 0;

    /**
     * Throws ClassCastException unless callback is also a BaseFragment.
     */
    public ShopFilterPopup(AreaLoadCallback callback) {
        this.callback = callback;
        fragment = (BaseFragment) this.callback;
    }

    /**
     * Remembers areaId for later confirms, then requests that area's floors using the live box
     * states. Example: before the first showFilterPopup every box is null, so all five filter
     * arguments are false.
     */
    public void loadFloors(long areaId) {
        // filterState is written before the request and read by the handlers when the reply
        // arrives, so another load started in between changes the value they report.
        if (replaceChecked || returnsChecked || realChecked || factoryChecked || honestChecked) {
            filterState = 1;
        } else {
            filterState = 0;
        }
        this.areaId = areaId;
        ApiService service = ApiClient.getService(ApiService.class);
        service.listFloorByQuery(areaId, replaceBox != null && replaceBox.isChecked(),
                returnsBox != null && returnsBox.isChecked(), realBox != null && realBox.isChecked(),
                factoryBox != null && factoryBox.isChecked(), honestBox != null && honestBox.isChecked())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<CJPResult<AreaBean>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Only I/O failures reach the callback, as null floors; other errors are dropped.
                if(e instanceof IOException){
                    callback.onFloorsLoaded(null, filterState);
                }
            }

            @Override
            public void onNext(CJPResult<AreaBean> result) {
                handleResult(result);
            }

            public void handleResult(CJPResult<AreaBean> result) {
                // A non-success status shows a toast instead of calling the callback.
                if (result.status == CJPResult.SUCCESS) {
                    callback.onFloorsLoaded(result.data, filterState);
                } else {
                    ToastUtil.show("获取信息失败");
                }
            }
        });
    }

    /**
     * Unlike loadFloors, sends the stored flags, so it works before the popup is first shown.
     */
    public void searchShops(String keyword, int page, int first) {
        // Unlike loadFloors, this leaves areaId unchanged.
        if (replaceChecked || returnsChecked || realChecked || factoryChecked || honestChecked) {
            filterState = 1;
        } else {
            filterState = 0;
        }
        ApiService service = ApiClient.getService(ApiService.class);
        // Requests a page of 12 shops; first is handed back unchanged to onShopsLoaded, and the
        // confirm button passes page 1 and first 1.
        service.searchShopList(12, page, keyword, replaceChecked, returnsChecked, realChecked, factoryChecked, honestChecked)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<CJPResult<FavoritesStoreInfo>>() {
            @Override
            public void call(CJPResult<FavoritesStoreInfo> result) {
                handleResult(result);
            }

            public void handleResult(CJPResult<FavoritesStoreInfo> result) {
                // A non-success status is ignored; result.data is only read on success.
                if (result.status == CJPResult.SUCCESS) {
                    callback.onShopsLoaded(true, first, result.data.totalResult, result.data.pdList, filterState);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

                handleError(throwable);
            }

            public void handleError(Throwable error) {
                // Failures are only printed, and the callback is not told.
                error.printStackTrace();
            }
        });
    }

    /**
     * Asks the user before opening a map app on the address; storeName fills the dialog text and
     * decides whether the address is tried at all.
     */
    public void showMapNavigation(final Context context, final String storeName,
                                  String address) {
        dialog = new ConfirmDialog(context, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    if (StringUtils.isNotEmpty(storeName)) {
                        // The address is appended as the query text of a geo URI.
                        Uri uri = Uri.parse("geo:38.899533,-77.036476?q=" + address);
                        try {
                            // startActivity throws when no installed app handles the URI, and the
                            // catch turns that into a toast.
                            Intent it = new Intent(Intent.ACTION_VIEW, uri);
                            context.startActivity(it);
                        } catch (Exception e) {
                            ToastUtil.show("抱歉，手机系统未安装地图APP,暂不能为您导航!");
                        }
                    } else {
                        ToastUtil.show("没有该地址");
                    }
                    // The dialog is dismissed whichever button was pressed and whether or not the
                    // map opened.
                    ShopFilterPopup.this.dialog.dismiss();
                } else {
                    ShopFilterPopup.this.dialog.dismiss();
                }
            }
        });
        dialog.show(context, "地图导航", "导航到" + storeName + "吗?");
    }

    /**
     * On success, stores the first market's id as areaId, so confirm can then reload floors even
     * if loadFloors was never called.
     */
    public void loadMarkets(final int filterIndex) {
        if (replaceChecked || returnsChecked || realChecked || factoryChecked || honestChecked) {
            filterState = 1;
        } else {
            filterState = 0;
        }

        ApiService service = ApiClient.getService(ApiService.class);
        service.listMarketByQuery().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CJPResult<List<AreaBean>>>() {
                    @Override
                    public void onCompleted() {
                        LogUtils.logDebug("Result", "user info is:");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // As with floors, only I/O failures call the callback, with null markets;
                        // every error is logged.
                        if(e instanceof IOException){
                            callback.onMarketsLoaded(null, filterState);
                        }
                        LogUtils.logDebug("Result", "user info is:" + e.toString());
                    }

                    @Override
                    public void onNext(CJPResult<List<AreaBean>> result) {
                        handleResult(result);
                    }

                    public void handleResult(CJPResult<List<AreaBean>> result) {
                        if (result.status == CJPResult.SUCCESS) {
                            // The first market becomes the default area for later confirms.
                            areaId = result.data.get(0).getId_();
                            callback.onMarketsLoaded(result.data, filterState);
                            LogUtils.logDebug("Result", "user info is:" + result.data.toString());
                        } else {
                            // The failure toast is posted through the fragment's activity and
                            // skipped when the fragment has none.
                            if (fragment.getActivity() != null) {
                                fragment.getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        ToastUtil.show("获取信息失败");
                                    }
                                });
                            }
                        }
                    }
                });
    }

    /**
     * Does not recompute filterState, so results carry whatever value the last floor, search or
     * market load set.
     */
    public void loadFavoriteShops() {
        ApiService service = ApiClient.getService(ApiService.class);
        service.listShopFavoriteAndOrderBy().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<List<AreaBean>>>() {
                    @Override
                    public void call(CJPResult<List<AreaBean>> result) {
                        handleResult(result);
                    }

                    public void handleResult(CJPResult<List<AreaBean>> result) {
                        if (result.status == CJPResult.SUCCESS) {
                            callback.onFavoriteShopsLoaded(result.data, filterState);
                            LogUtils.logDebug("Result", "user info is:" + result.data.toString());
                        } else if (fragment.getActivity() != null) {
                            fragment.getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    ToastUtil.show("获取信息失败");
                                }
                            });
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    public void handleError(Throwable error) {
                        // An AuthException is reported with -1 in place of filterState.
                        if (error instanceof AuthException) {
                            callback.onFavoriteShopsLoaded(null, -1);
                        }
                        // Connection and API failures report null with the current filterState;
                        // any other error is only logged.
                        if (error instanceof ConnectException || error instanceof ApiException) {
                            callback.onFavoriteShopsLoaded(null, filterState);
                        }
                        LogUtils.logDebug("Error", error.toString());
                    }
                });
    }

    /**
     * Builds a fresh popup on every call and copies the stored flags onto its new boxes, so
     * earlier choices reappear.
     */
    public void showFilterPopup(Context context, View anchorView, boolean fromKeyword, String keyword) {
        this.fromKeyword = fromKeyword;
        this.keyword = keyword;

        View layout = View.inflate(context, R.layout.shop_filtrate_popuwindow, null);

        // From API 24 the window wraps its content height; below that it fills the parent height.
        if (Build.VERSION.SDK_INT >= 24) {
            popupWindow = new ObservablePopupWindow(layout,
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        } else {
            popupWindow = new ObservablePopupWindow(layout,
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }

        replaceBox = (MCheckBox) layout.findViewById(R.id.iv_checkout);
        returnsBox = (MCheckBox) layout.findViewById(R.id.iv_checkout1);
        realBox = (MCheckBox) layout.findViewById(R.id.iv_checkout3);
        factoryBox = (MCheckBox) layout.findViewById(R.id.iv_checkout4);
        honestBox = (MCheckBox) layout.findViewById(R.id.iv_checkout5);

        replaceLayout = (LinearLayout) layout.findViewById(R.id.ll_filter1);
        returnsLayout = (LinearLayout) layout.findViewById(R.id.ll_filter2);
        realLayout = (LinearLayout) layout.findViewById(R.id.ll_filter3);
        factoryLayout = (LinearLayout) layout.findViewById(R.id.ll_filter4);
        honestLayout = (LinearLayout) layout.findViewById(R.id.ll_filter5);

        final Button btSure = (Button) layout.findViewById(R.id.bt_sure);
        btSure.setOnClickListener(this);

        // Only true flags are applied to the new boxes.
        if (replaceChecked) {
            replaceBox.setCheckedState();
        }
        if (returnsChecked) {
            returnsBox.setCheckedState();
        }
        if (realChecked) {
            realBox.setCheckedState();
        }
        if (factoryChecked) {
            factoryBox.setCheckedState();
        }
        if (honestChecked) {
            honestBox.setCheckedState();
        }

        // The flag and the box are flipped in the same click so the stored choice matches the
        // view; the other four rows repeat this pattern.
        replaceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (replaceBox.isChecked()) {
                    replaceChecked = false;
                    replaceBox.setUncheckedState();
                } else {
                    replaceBox.setCheckedState();
                    replaceChecked = true;
                }
            }
        });

        returnsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (returnsBox.isChecked()) {
                    returnsChecked = false;
                    returnsBox.setUncheckedState();
                } else {
                    returnsBox.setCheckedState();
                    returnsChecked = true;
                }
            }
        });

        realLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (realBox.isChecked()) {
                    realChecked = false;
                    realBox.setUncheckedState();
                } else {
                    realBox.setCheckedState();
                    realChecked = true;
                }
            }
        });

        factoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (factoryBox.isChecked()) {
                    factoryChecked = false;
                    factoryBox.setUncheckedState();
                } else {
                    factoryBox.setCheckedState();
                    factoryChecked = true;
                }
            }
        });

        honestLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (honestBox.isChecked()) {
                    honestChecked = false;
                    honestBox.setUncheckedState();
                } else {
                    honestBox.setCheckedState();
                    honestChecked = true;
                }
            }
        });

        // A background drawable together with focusable and outside-touchable lets a touch outside
        // the window close it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            // Shown directly below anchorView with no offset.
            popupWindow.showAsDropDown(anchorView, 0, 0);
        }
        popupWindow.setPopupListener(new ObservablePopupWindow.OnShowDismissListener() {
            @Override
            public void onShow() {

            }

            @Override
            public void onDismiss() {

            }
        });

    }

    /**
     * Handles the confirm button, the only view this listener is registered on in showFilterPopup.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_filter5:
                honestBox.toggle();
                honestChecked = honestBox.isChecked();
                break;
            case R.id.bt_sure:
                // Until loadFloors or loadMarkets has set areaId, confirm only closes the popup,
                // and this applies to keyword searches too.
                if (areaId != -1) {
                    if (fromKeyword) {
                        // Keyword mode restarts the search at page 1 with the stored flags.
                        searchShops(keyword, 1, 1);
                    } else {
                        loadFloors(areaId);
                    }
                }
                dismissFilter();
                break;
        }
    }

    /**
     * False before any popup has been built.
     */
    public boolean isFilterShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    /**
     * Does nothing if no popup has been built or it is already closed.
     */
    public void dismissFilter() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

}
