/*
 * Creates a store through the API and, on success, saves the new store's id and authority in the
 * UserSessionManager before telling the MineActionListener. The listener must also be a
 * BaseActivity, since the constructor casts it. That activity is the context for saving session
 * values and for posting the success toast. The request runs on the IO scheduler and is observed
 * on the main thread.
 */
package com.elrolor.cjp.supplier.mine.presenter2;

import com.google.gson.Gson;
import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.view.BaseActivity;
import com.elrolor.cjp.main.UserSessionManager;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.purchases.market.bean.StoreBean;
import com.elrolor.cjp.supplier.mine.callback.MineActionListener;
import com.elrolor.cjp.utils.ToastUtil;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class StoreCreatePresenter {

    private MineActionListener listener;
    private Gson gson;
    private BaseActivity activity;

    public StoreCreatePresenter(MineActionListener listener) {
        this.listener = listener;
        this.gson = new Gson();
        this.activity = (BaseActivity)listener;
    }

    /**
     * The parameter order differs from addShop, which takes each id followed by its name (station,
     * market, floor). Keep the mapping below in step when changing either signature.
     */
    public void createStore(String name,
                            String code,
                            String mainSale,
                            Long stationId,
                            Long marketId,
                            Long floorId,
                            String stationName,
                            String marketName,
                            String floorName) {

        ApiClient.getService(ApiService.class).addShop(name,
                                                        code,
                                                        mainSale,
                                                        stationId,
                                                        stationName,
                                                        marketId,
                                                        marketName,
                                                        floorId,
                                                        floorName)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<CJPResult<StoreBean>>() {
            @Override
            public void call(CJPResult<StoreBean> cjpResult) {
                handleResult(cjpResult);
            }

            public void handleResult(CJPResult<StoreBean> sb) {
                // The session values are saved before onStoreCreated runs, so anything the
                // listener reads from the session already sees the new store id and authority.
                if (sb.status == CJPResult.SUCCESS) {
                    UserSessionManager manager = UserSessionManager.getInstance();
                    manager.saveStoreId(activity, sb.data.getId_());
                    manager.saveAuthority(activity, sb.data.getAuthority_());

                    listener.onStoreCreated();

                    // Because observeOn already delivers this callback on the main thread,
                    // runOnUiThread runs the toast at once, after the listener call above.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show("创建店铺成功");
                        }
                    });

                } else {
                    // A failed status uses showToastDirect with the server message and leaves the
                    // session untouched.
                    ToastUtil.showToastDirect(sb.message);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                handleError(throwable);
            }

            // The body is empty, so a transport error neither notifies the listener nor shows a
            // message.
            public void handleError(Throwable throwable) {
            }
        });
    }
}
