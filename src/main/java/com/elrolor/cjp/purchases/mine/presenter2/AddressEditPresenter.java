/*
 * Sends an address create or update request on an IO thread and delivers the reply on the Android
 * main thread, tied to the activity lifecycle through getActivityLifecycleProvider. Both methods
 * share one api service instance and handle the reply the same way. A CJPResult with status
 * SUCCESS passes result.data to the view. Any other status shows result.message and reports false
 * with a null address. Thrown errors skip this path and go to an ErrorSubscriber built on the
 * view.
 */
package com.elrolor.cjp.purchases.mine.presenter2;

import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.manager.BasePresenter;
import com.elrolor.cjp.common.manager.ErrorSubscriber;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.purchases.mine.bean.DeliveryAddressBean;
import com.elrolor.cjp.purchases.mine.callback.DeliveryAddressCallback;
import com.elrolor.cjp.utils.ToastUtil;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Presenter for creating and editing one delivery address. Both requests report to the view
 * through onAddressSaved, with the saved address on success.
 */
public class AddressEditPresenter extends BasePresenter<DeliveryAddressCallback> {
    /**
     * Built once per presenter at field initialisation, before the constructor body runs, and
     * reused by both requests.
     */
    private ApiService api = ApiClient.getService(ApiService.class);

    public AddressEditPresenter(DeliveryAddressCallback view) {
        super(view);
    }

    /**
     * The argument order differs: the service call takes isDefault second, between name and
     * number, unlike this method's parameter list.
     */
    public void addAddress(String name,String number,String address,String postCode,boolean isDefault){
        api.addAddress(name,isDefault,number,address,postCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getActivityLifecycleProvider().bindToLifecycle())
                .subscribe(new Action1<CJPResult<DeliveryAddressBean>>() {
                    @Override
                    public void call(CJPResult<DeliveryAddressBean> result) {
                        // On failure the toast comes before the view callback, and the view
                        // receives false with a null address, so it must not read the bean in that
                        // case.
                        if (result.status==CJPResult.SUCCESS){
                            mView.onAddressSaved(true,result.data);
                        }else{
                            ToastUtil.show(result.message);
                            mView.onAddressSaved(false,null);
                        }
                    }
                }, new ErrorSubscriber(mView));

    }

    /**
     * Same flow as addAddress, with addressID choosing the record; the service again takes
     * isDefault right after name.
     */
    public void updateAddress(long addressID,String name,String number,String address,String postCode,boolean isDefault){
        api.updateAddress(addressID,name,isDefault,number,address,postCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getActivityLifecycleProvider().bindToLifecycle())
                .subscribe(new Action1<CJPResult<DeliveryAddressBean>>() {
                    @Override
                    public void call(CJPResult<DeliveryAddressBean> result) {
                        if (result.status==CJPResult.SUCCESS){
                            mView.onAddressSaved(true,result.data);
                        }else{
                            ToastUtil.show(result.message);
                            mView.onAddressSaved(false,null);
                        }
                    }
                }, new ErrorSubscriber(mView));
    }
}
