package com.elrolor.cjp.purchases.homepage.presenter;

import com.elrolor.cjp.common.base.BaseModel;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.manager.ErrorSubscriber;

public class NearbyRequest extends BaseModel {

    /**
     * The response goes to an empty onResult and errors go to an ErrorSubscriber with no view, so
     * the caller never learns the outcome. Nothing is sent when mApi is null.
     */
    public void requestLocation(long shopId,int branchId,Double longitude,Double latitude){

        if(mApi != null){
            mApi.submitLocation(shopId,branchId,longitude,latitude)
                    .b(rx.g.a_2.b())
                    .a(rx.a.b.a_2.a())
                    .a(new rx.c.b_2<CJPResult<String>>() {
                          @Override
                          public void call(final CJPResult<String> cjpResult) {
                              onResult(cjpResult);
                          }

                          public void onResult(CJPResult<String> result){

                          }

                      }
                    ,new ErrorSubscriber(null)
                    );
        }
    }
}
