/*
 * Loads a store by id and changes single store settings through updateShop. updateShop takes 26
 * arguments: shopId first, the new value in the slot for one setting, the setting's name string in
 * slot 24, and null everywhere else. The checkbox updates report back through showResult(value,
 * pos). On success the value is the one the server stored; on a non-success status it is the
 * opposite of what was requested. All four update methods and loadStoreInfo send network errors to
 * an ErrorSubscriber wrapping the view.
 */
package com.elrolor.cjp.supplier.shop.presenter;

import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.manager.ErrorSubscriber;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.purchases.market.bean.StoreBean;
import com.elrolor.cjp.supplier.shop.listener.StoreInfoView;
import com.elrolor.cjp.utils.ToastUtil;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ShopInfoPresenter{

    private StoreInfoView view;

    public ShopInfoPresenter(StoreInfoView view) {
        this.view = view;
    }

    /**
     * The view gets showStoreInfo for every response: with the store when the status is success
     * and data is present, and with null otherwise.
     */
    public void loadStoreInfo(long id){

        ApiClient.getService(ApiService.class)
                  .getShopById(id)
                  .subscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe((Action1<CJPResult<StoreBean>>) (o) -> {
                      CJPResult<StoreBean> result = o;
                      if (result.status == CJPResult.SUCCESS && result.data != null) {
                          view.showStoreInfo(result.data);
                      } else {
                          // Java string concatenation turns a null message into the text "null"
                          // after the prefix rather than throwing.
                          ToastUtil.show("获取店铺信息失败" + result.message);
                          view.showStoreInfo(null);
                      }
                  }, new ErrorSubscriber(view));
    }
    public void updateMixedLot(boolean checked, int pos, long shopId){
        ApiService service = ApiClient.getService(ApiService.class);
        // checked goes in argument slot 21, paired with the name "mixedLot_" in slot 24. Moving
        // the value to another slot sends it as a different store setting.
        service.updateShop(shopId,null,null,null,null,null,null,null,null,null,null,null,null,null,null,
                null,null,null,null,null,checked,null,null,"mixedLot_",null,null)

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<StoreBean>>(){
                    @Override
                    public void call(CJPResult<StoreBean> o){
                        CJPResult<StoreBean> result = o;
                        if(result.status == CJPResult.SUCCESS ){
                            // The view gets the server's stored value, not the requested checked,
                            // so it shows what was actually saved. pos is passed back unchanged to
                            // identify the row.
                            view.showResult(result.data.isMixedLot_(),pos);
                        }else{
                            // 失败时回传相反的状态
                            view.showResult(!checked,pos);
                        }
                    }
                },new ErrorSubscriber(view));
    }
    public void updateReplace(boolean checked, int pos, long shopId){
        ApiService service = ApiClient.getService(ApiService.class);
        // checked goes in slot 20, paired with "replace_" in slot 24.
        service.updateShop(shopId,null,null,null,null,null,null,null,null,null,null,null,null,null,null,
                null,null,null,null,checked,null,null,null,"replace_",null,null)

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<StoreBean>>(){
                    @Override
                    public void call(CJPResult<StoreBean> o){
                        CJPResult<StoreBean> result = o;
                        if(result.status == CJPResult.SUCCESS ){
                            // As in updateMixedLot, the view shows the stored value at the
                            // caller's pos.
                            view.showResult(result.data.isReplace_(),pos);
                        }else{
                            // 失败时回传相反的状态
                            view.showResult(!checked,pos);
                        }
                    }
                },new ErrorSubscriber(view));
    }
    public void updateReturns(boolean checked, int pos, long shopId){
        ApiService service = ApiClient.getService(ApiService.class);
        // checked goes in slot 19, paired with "returns_" in slot 24.
        service.updateShop(shopId,null,null,null,null,null,null,null,null,null,null,null,null,null,null,
                null,null,null,checked,null,null,null,null,"returns_",null,null)

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<StoreBean>>(){
                    @Override
                    public void call(CJPResult<StoreBean> o){
                        CJPResult<StoreBean> result = o;
                        if(result.status == CJPResult.SUCCESS ){
                            view.showResult(result.data.isReturns_(),pos);
                        }else{
                            // 失败时回传相反的状态
                            view.showResult(!checked,pos);
                        }
                    }
                },new ErrorSubscriber(view));
    }
    public void updateBatchNumber(int batchNumber, long shopId){
        ApiService service = ApiClient.getService(ApiService.class);
        // batchNumber goes in slot 23, paired with "batch_number_" in slot 24; no boolean slot is
        // set.
        service.updateShop(shopId,null,null,null,null,null,null,null,null,null,null,null,null,null,null,
                null,null,null,null,null,null,null,batchNumber,"batch_number_",null,null)

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<StoreBean>>(){
                    @Override
                    public void call(CJPResult<StoreBean> o){
                        CJPResult<StoreBean> result = o;
                        if(result.status == CJPResult.SUCCESS ){
                            ToastUtil.show(result.message.toString());
                            // The position passed to showResult is the fixed 6, not a caller
                            // argument.
                            view.showResult(result.data.isReturns_(),6);
                        }else{
                            // On failure only the message is shown; showResult is not called,
                            // unlike in the checkbox updates.
                            ToastUtil.show(result.message.toString());
                        }
                    }
                },new ErrorSubscriber(view));
    }
}
