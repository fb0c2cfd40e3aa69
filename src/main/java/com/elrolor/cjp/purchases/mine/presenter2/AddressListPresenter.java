/*
 * Loads, deletes and re-defaults delivery addresses, each as a service call run on an IO thread,
 * observed on the main thread and tied to the activity lifecycle. On SUCCESS the view gets either
 * the address list or the deleted position. Any other status only shows result.message as a toast,
 * and the view is not called. Setting a default returns the full list, so it refreshes the view
 * through showAddressList just like a full load. Thrown errors go to an ErrorSubscriber wrapping
 * the view.
 */
package com.elrolor.cjp.purchases.mine.presenter2;

import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.manager.BasePresenter;
import com.elrolor.cjp.common.manager.ErrorSubscriber;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.purchases.mine.bean.DeliveryAddressBean;
import com.elrolor.cjp.purchases.mine.callback.AddressListCallback;
import com.elrolor.cjp.utils.ToastUtil;
import rx.functions.Action1;

import java.util.List;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AddressListPresenter extends BasePresenter<AddressListCallback> {
    private ApiService api = ApiClient.getService(ApiService.class);

    public AddressListPresenter(AddressListCallback view) {
        super(view);
    }

    /**
     * A non-success status leaves the shown list as it was; only the toast runs.
     */
    public void loadAllAddresses(){
        api.getAddressList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getActivityLifecycleProvider().bindToLifecycle())
                .subscribe(new Action1<CJPResult<List<DeliveryAddressBean>>>() {
                    @Override
                    public void call(CJPResult<List<DeliveryAddressBean>> result) {
                        if (result.status==CJPResult.SUCCESS){
                            mView.showAddressList(result.data);
                        }else {
                            ToastUtil.show(result.message);
                        }
                    }
                },new ErrorSubscriber(mView));
    }

    /**
     * position is final because the callback runs later. It reaches onAddressDeleted only on
     * success, always with true.
     */
    public void deleteAddress(long id, final int position){
        api.deleteAddress(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getActivityLifecycleProvider().bindToLifecycle())
                .subscribe(new Action1<CJPResult<Object>>() {
                    @Override
                    public void call(CJPResult<Object> result) {
                        if (result.status==CJPResult.SUCCESS){
                            mView.onAddressDeleted(true,position);
                        }else{
                            ToastUtil.show(result.message);
                        }
                    }
                }, new ErrorSubscriber(mView));

    }

    /**
     * Always sends true as the flag, so this call can only mark an address as default, never clear
     * it.
     */
    public void setDefaultAddress(long addressID, final int position){
        api.setDefaultAddress(addressID,true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getActivityLifecycleProvider().bindToLifecycle())
                .subscribe(new Action1<CJPResult<List<DeliveryAddressBean>>>() {
                    @Override
                    public void call(CJPResult<List<DeliveryAddressBean>> result) {
                        // The reply carries the whole list, which goes to showAddressList, the
                        // same view method a full load uses, instead of a per-row callback with
                        // position.
                        if (result.status==CJPResult.SUCCESS){
                            mView.showAddressList(result.data);
                        }else{
                            ToastUtil.show(result.message);
                        }
                    }
                },new ErrorSubscriber(mView));

    }
}
