/*
 * Builds and submits a new order from the values the order form view holds, and separately loads
 * the user's default delivery address into that view. loadAddress and createOrder are independent
 * requests. createOrder reads the address back through getDeliveryAddress, so the view must
 * already hold one when it is called. Both methods run their request on the io scheduler and
 * handle the result on the Android main thread, where a failure status becomes a toast. The type
 * argument picks one of three submit endpoints, and all three receive the same JSON body.
 */
package com.elrolor.cjp.purchases.order.presenter;

import com.google.gson.Gson;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.base.ErrorListener;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.manager.BasePresenter;
import com.elrolor.cjp.common.manager.ErrorSubscriber;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.purchases.mine.bean.DeliveryAddressBean;
import com.elrolor.cjp.purchases.order.bean.OrderCreateBean;
import com.elrolor.cjp.purchases.order.bean.OrderDetailBean;
import com.elrolor.cjp.purchases.order.contract.OrderFormView;
import com.elrolor.cjp.utils.ToastUtil;
import com.elrolor.cjp.widget.LoadingDialog;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CreateOrderPresenter extends BasePresenter<OrderFormView> {


    /**
     * One Gson instance, reused by every createOrder call to turn the order bean into the JSON
     * string the endpoints take.
     */
    private Gson gson = new Gson();

    public CreateOrderPresenter(OrderFormView view) {
        super(view);
    }

    public void loadAddress() {
        // The subscription lasts until the activity's DESTROY event, so a response that arrives
        // after the screen is destroyed never reaches setAddress. On a failure status the view is
        // not called.
        ApiClient.getService(ApiService.class)
                .getDefaultAddress()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getActivityLifecycleProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        // The service emits Object, so the raw cast to CJPResult lets onResult
                        // declare a typed result and read status, message and data.
                        onResult((CJPResult) o);
                    }

                    public void onResult(CJPResult<DeliveryAddressBean> result) {
                        if (result.status == CJPResult.SUCCESS) {
                            mView.setAddress(result.data);
                        } else {
                            ToastUtil.show(result.message);
                        }
                    }
                }, new ErrorSubscriber(mView));

    }

    public void createOrder(long provider, int type, long shopId) {



        // Each setter below copies one value read from the view or from the address bean. The body
        // is therefore the same for all three endpoints, and only the endpoint and its extra id
        // argument change with type.
        com.elrolor.cjp.purchases.order.bean.OrderCreateBean orderCreateBean = new OrderCreateBean();
        DeliveryAddressBean addressBean = mView.getDeliveryAddress();

        orderCreateBean.setItemListByBook(mView.getGoodsList());
        orderCreateBean.setLogistics_(mView.getLogisticsNote());
        orderCreateBean.setMsg_(mView.getMessage());
        orderCreateBean.setSend_choose_(mView.getSendWay());
        orderCreateBean.setShipping_way_(mView.getDeliveryType());
        orderCreateBean.setShop_(mView.getShopId());
        orderCreateBean.setTaker_address_(addressBean.getAddress_());
        orderCreateBean.setTaker_detail_(addressBean.getDetail_());
        orderCreateBean.setTaker_name_(addressBean.getName_());
        orderCreateBean.setTaker_phone_(addressBean.getPhone_());
        orderCreateBean.setPay_way_(mView.getPayWay());
        // Type 1 goes to buyNow, types 2 and 3 go to createGroupOrder, and any other value,
        // including 0, goes to createOrder.
        if (type == 1) {
            // A non-positive provider is sent as null rather than as a number. For example,
            // provider 0 or -1 gives null, while provider 12 is boxed to 12L.
            Long providerId = provider > 0 ? provider : null;
            ApiClient.getService(ApiService.class)
                    .buyNow(this.gson.toJson(orderCreateBean), providerId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Object>() {
                        @Override
                        public void call(Object o) {
                            onResult((CJPResult) o);
                        }

                        public void onResult(CJPResult<OrderDetailBean> result) {
                            // The dialog is dismissed before the status check, so it closes on
                            // both a success and a failure status. Transport errors skip onResult
                            // and go to the ErrorListener below.
                            LoadingDialog.dismiss();
                            if (result.status == CJPResult.SUCCESS) {
                                ToastUtil.show("生成订单成功");
                                mView.setOrderId(result.data.getId_());
                            } else {
                                // A failure status is reported to the view with code -1, the same
                                // code the transport-error listener passes, before the server
                                // message is shown.
                                mView.cjpError(-1);
                                ToastUtil.show(result.message);
                            }
                        }
                    }, new ErrorSubscriber(new ErrorListener() {
                        // For buyNow only, transport failures show a fixed message and call
                        // cjpError(-1), instead of handing the view to ErrorSubscriber.
                        public void cjpError(int code) {
                            ToastUtil.show("生成订单失败，请稍后重试");
                            mView.cjpError(-1);
                        }
                    }));
        } else if(type==2||type==3){
            // Unlike the provider check, only zero becomes null here: shopId 0 sends null and
            // shopId -5 is sent as -5. The shop inside the JSON body comes separately from
            // mView.getShopId().
            Long shop = shopId != 0 ? shopId : null;
            ApiClient.getService(ApiService.class)
                    .createGroupOrder(this.gson.toJson(orderCreateBean), shop)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Object>() {
                        @Override
                        public void call(Object o) {
                            onResult((CJPResult) o);
                        }

                        public void onResult(CJPResult<OrderDetailBean> result) {
                            LoadingDialog.dismiss();
                            if (result.status == CJPResult.SUCCESS) {
                                ToastUtil.show("生成订单成功");
                                mView.setOrderId(result.data.getId_());
                            } else {
                                mView.cjpError(-1);
                                ToastUtil.show(result.message);
                            }
                        }
                    }, new ErrorSubscriber(mView));
        }else {
            ApiClient.getService(ApiService.class)
                    .createOrder(this.gson.toJson(orderCreateBean))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Object>() {
                        @Override
                        public void call(Object o) {
                            onResult((CJPResult) o);
                        }

                        public void onResult(CJPResult<OrderDetailBean> result) {
                            LoadingDialog.dismiss();
                            if (result.status == CJPResult.SUCCESS) {
                                ToastUtil.show("生成订单成功");
                                mView.setOrderId(result.data.getId_());
                            } else {
                                mView.cjpError(-1);
                                ToastUtil.show(result.message);
                            }
                        }
                    }, new ErrorSubscriber(mView));
        }
    }
}
