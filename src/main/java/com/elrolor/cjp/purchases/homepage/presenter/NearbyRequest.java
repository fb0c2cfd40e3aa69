/*
 * Sends an image-share record for one goods item, with its status and its old and new prices, on
 * the IO scheduler. The response arrives on the main thread but is ignored, stream errors go to an
 * ErrorSubscriber built with no view, and with no API instance nothing is sent.
 */
package com.elrolor.cjp.purchases.homepage.presenter;

import com.elrolor.cjp.common.base.BaseModel;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.manager.ErrorSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class NearbyRequest extends BaseModel {

    public void addImgShare(long goodsId,int status,Double price,Double newPrice){

        if(mApi != null){
            mApi.addImgShare(goodsId,status,price,newPrice)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<CJPResult<String>>() {
                          @Override
                          public void call(final CJPResult<String> cjpResult) {
                              onResult(cjpResult);
                          }

                          // The result is not read, and nothing is reported back to any caller.
                          public void onResult(CJPResult<String> result){

                          }

                      }
                    ,new ErrorSubscriber(null)
                    );
        }
    }
}
