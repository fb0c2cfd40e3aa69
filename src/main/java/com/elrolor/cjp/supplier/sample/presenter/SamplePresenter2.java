/*
 * Loads one page of sample detail and submits chosen applicant records, both through ApiService on
 * an io thread. Each result is handled on the Android main thread and reported back through the
 * SampleDetailView held in mView. Both calls follow the same shape: a raw Action1 casts the result
 * and branches on CJPResult.SUCCESS, and a shared ErrorSubscriber reports stream errors to the
 * same view.
 */
package com.elrolor.cjp.supplier.sample.presenter;

import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.manager.BasePresenter;
import com.elrolor.cjp.common.manager.ErrorSubscriber;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.purchases.sample.bean.ApplyListBean;
import com.elrolor.cjp.supplier.sample.bean.SampleDetailBeanS;
import com.elrolor.cjp.supplier.sample.view.SampleDetailView;

import java.util.List;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SamplePresenter2 extends BasePresenter<SampleDetailView> {

    public SamplePresenter2(SampleDetailView view) {
        super(view);
    }

    /**
     * On success the view gets true, the server's total count and the detail bean. Any other
     * status gets false, 0 and null, so the view must accept a null bean.
     */
    public void loadSampleDetail(long sampleId,int page) {

        ApiClient.getService(ApiService.class)
                .getSampleDetailUrl(20,page, sampleId, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    // Called only from call below, after the result has been moved to the main
                    // thread, so touching mView here is on the UI thread.
                    public void handleResult(CJPResult<SampleDetailBeanS> resultCJP) {
                        if(resultCJP.status==CJPResult.SUCCESS){
                            mView.onDetailLoaded(true,resultCJP.data.getTotalResult(),resultCJP.data);
                        }else{
                            mView.onDetailLoaded(false,0,null);
                        }
                    }

                    @Override
                    public void call(Object o) {
                        // The raw Action1 hands over a plain Object, so the cast names the
                        // expected payload; the generic argument is not checked at runtime.
                        handleResult((CJPResult<SampleDetailBeanS>) o);
                    }
                },new ErrorSubscriber(mView));

    }


    public void submitSamples(List<ApplyListBean> samples){
        // A null or empty selection stops here with a failure callback and no request is sent.
        if(samples==null|| samples.size()==0){
            mView.onSelectFinished(false,"请先选择送样用户");
            return;
        }

        // Joins the selected ids into one request argument, each followed by a comma, so ids 5 and
        // 8 become "5,8," with the trailing comma kept.
        StringBuilder builder=new StringBuilder();
        for(ApplyListBean bean:samples){
            builder.append(bean.getId_()+",");
        }

        // A success reply passes a null message to the view; a failure passes the server's message
        // so the view can show it.
        ApiClient.getService(ApiService.class)
                .selectSample(builder.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    public void handleResult(CJPResult<Object> cjpResult) {
                        if(cjpResult.status==CJPResult.SUCCESS){
                            mView.onSelectFinished(true,null);
                        }else{
                            mView.onSelectFinished(false,cjpResult.message);
                        }
                    }

                    @Override
                    public void call(Object o) {
                        handleResult((CJPResult<Object>) o);
                    }
                },new ErrorSubscriber(mView));

    }
}
