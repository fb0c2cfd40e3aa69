/*
 * Loads the marketing banners for the supplier side: getBanners requests the api's banner list on
 * the io scheduler and reports to a BannerView on the Android main thread. The class declares no
 * fields, so each call is independent of the ones before it.
 */
package com.elrolor.cjp.supplier.marketing.model;

import com.elrolor.cjp.common.base.BaseModel;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.manager.ErrorSubscriber;
import com.elrolor.cjp.purchases.homepage.entity.BannerBean;
import com.elrolor.cjp.supplier.marketing.interfaces.BannerView;

import java.util.List;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MarketingModel extends BaseModel {

    public MarketingModel(){

    }

    /**
     * Success passes the server's banner list straight through. A non-success status or a missing
     * api gives false with a null list, so the view must accept null here.
     */
    public void getBanners(final BannerView view){
        if (mApi != null){
            mApi.listMarketingBanner()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1() {
                        @Override
                        public void call(Object cjpResult) {
                            handleResult((CJPResult) cjpResult);
                        }

                        public void handleResult(CJPResult<List<BannerBean>> cjpResult) {
                            if (cjpResult.status == CJPResult.SUCCESS){
                                view.onBannersLoaded(true, cjpResult.data);
                            }else {
                                view.onBannersLoaded(false, null);
                            }
                        }
                    },new ErrorSubscriber(view));
        }else {
            view.onBannersLoaded(false, null);
        }
    }
}
