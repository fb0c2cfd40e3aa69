/*
 * Sends two user actions to the server, adding a shop to favourites and applying for a sample,
 * each on the IO scheduler with the response handled on the main thread. Both report back through
 * callbacks on the same SampleRequestView, and stream errors go to an ErrorSubscriber for that
 * view.
 */
package com.elrolor.cjp.purchases.homepage.presenter;

import com.elrolor.cjp.common.base.BaseModel;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.manager.ErrorSubscriber;
import com.elrolor.cjp.purchases.homepage.entity.SampleRequestBean;
import com.elrolor.cjp.purchases.homepage.entity.ShopFavoriteBean;
import com.elrolor.cjp.purchases.homepage.interfaces.SampleRequestView;
import com.elrolor.cjp.utils.LogUtils;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ShopFavoriteRequest extends BaseModel {



    /**
     * Both outcomes are reported through onShopFavoriteResult. Success gives true with a null
     * message. A non-1 status or a null mApi gives false with a fixed failure message. Network
     * errors go to the ErrorSubscriber instead.
     */
    public void addFavorite(final long shopId, final SampleRequestView view){
        if(mApi != null){
            mApi.addShopFavorite(shopId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<CJPResult<ShopFavoriteBean>>() {
                          @Override
                          public void call(final CJPResult<ShopFavoriteBean> shopFavoriteBeanCJPResult) {
                              onResult(shopFavoriteBeanCJPResult);
                          }

                          public void onResult(CJPResult<ShopFavoriteBean> result){
                              if(result.status == CJPResult.SUCCESS){
                                  view.onShopFavoriteResult(true,null);
                              }else{
                                  view.onShopFavoriteResult(false,"收藏失败");
                              }
                          }

                      }
                    ,new ErrorSubscriber(view)
                    );
        }else{
            view.onShopFavoriteResult(false,"收藏失败");
        }
    }

    /**
     * Success passes the whole result to onSampleRequestResult with a null message. A non-success
     * status passes the server's message and a null result. With no API instance, a fixed failure
     * text is passed instead.
     */
    public void submitSampleRequest(final long sampleId,final SampleRequestView view){
        if(mApi != null){
            mApi.addSampleApply(sampleId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<CJPResult<SampleRequestBean>>() {
                          @Override
                          public void call(final CJPResult<SampleRequestBean> sampleRequestBeanCJPResult) {
                              onResult(sampleRequestBeanCJPResult);
                          }

                          public void onResult(CJPResult<SampleRequestBean> result){
                              if(result.status == CJPResult.SUCCESS){
                                  // Logs the full result at debug level before the view is told.
                                  LogUtils.logDebug("SampleRequestBeanCJPResult  ",result.toString());
                                  view.onSampleRequestResult(true,null,result);
                              }else{
                                  view.onSampleRequestResult(false,result.message,null);
                              }
                          }

                      }
                            ,new ErrorSubscriber(view)
                    );
        }else{
            view.onSampleRequestResult(false,"提交失败",null);
        }
    }
}
