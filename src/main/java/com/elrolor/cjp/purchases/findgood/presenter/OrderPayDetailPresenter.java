/*
 * Loads an order's payment detail and the share content for joining a group, and reports to the
 * OrderPayView held by BasePresenter as mView. Both requests run on the io scheduler and answer on
 * the Android main thread. A failed status is reported to the view through its failure path, and
 * network errors go to an ErrorSubscriber built with the view. No state is kept between calls.
 */
package com.elrolor.cjp.purchases.findgood.presenter;

import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.entity.ShareBean;
import com.elrolor.cjp.common.manager.BasePresenter;
import com.elrolor.cjp.common.manager.ErrorSubscriber;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.purchases.findgood.entity.OrderPayDetailBean;
import com.elrolor.cjp.purchases.findgood.view.OrderPayView;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class OrderPayDetailPresenter extends BasePresenter<OrderPayView> {

    public OrderPayDetailPresenter(OrderPayView view) {
        super(view);
    }

    /**
     * orderCode is sent as given, with no zero check, unlike loadShareInfo.
     */
    public void loadOrderPayDetail(long orderCode){
        ApiClient.getService(ApiService.class).getOrderPayDetailById(orderCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        onResult((CJPResult) o);
                    }

                    public void onResult(CJPResult<OrderPayDetailBean> result) {
                        // Any status other than 1 calls onPayDetailLoadFailed instead of showing the
                        // detail.
                        if(result.status == CJPResult.SUCCESS){
                            // On success, result.data goes to the view without a null check.
                            mView.showOrderPayDetail(result.data);
                        }else{
                            mView.onPayDetailLoadFailed();
                        }
                    }
                }, new ErrorSubscriber(mView));
    }


    /**
     * A groupId of 0 sends no request and leaves the view untouched.
     */
    public void loadShareInfo(long groupId, boolean groupFull, final boolean showDialog) {
        if(groupId != 0){
            // groupFull goes into the request itself. showDialog is never sent and is only
            // captured for the callback, which is why it is final.
            ApiClient.getService(ApiService.class).createJoinGroupShare(groupId, groupFull)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1() {
                        @Override
                        public void call(Object o) {
                            onResult((CJPResult) o);
                        }

                        public void onResult(CJPResult<ShareBean> result) {
                            // showDialog is passed through unchanged on both outcomes. A failure
                            // reports false with null share data.
                            if(result.status == CJPResult.SUCCESS){
                                mView.showShare(true, result.data, showDialog);
                            }else {
                                mView.showShare(false, null, showDialog);
                            }
                        }
                    }, new ErrorSubscriber(mView));
        }
    }
}
