/*
 * Loads a supplier's sample activity page by page and fetches single application reports, handing
 * the results to a SampleApplyView. refresh and loadMore share pageNum and the inherited datas
 * list. refresh restarts at page 1, loadMore asks for the next page, and each successful page
 * appends its applications to datas, which a successful refresh clears first. Each successful page
 * also rebuilds headBean from the activity fields of the response. Requests run on the io
 * scheduler and results are observed on the main thread. Stream errors go to ErrorSubscriber,
 * while non-success statuses and a null mApi reach the view callbacks with a false flag.
 */
package com.elrolor.cjp.supplier.sample.model;

import com.elrolor.cjp.common.base.BaseModel;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.manager.ErrorSubscriber;
import com.elrolor.cjp.supplier.sample.bean.SampleActivityHeadBean;
import com.elrolor.cjp.supplier.sample.bean.SampleApplyBean;
import com.elrolor.cjp.supplier.sample.bean.SampleApplyPageData;
import com.elrolor.cjp.supplier.sample.view.SampleApplyView;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SampleModel extends BaseModel {

    /**
     * Set before the request is sent, so during a load it already names the page being fetched.
     */
    private int pageNum = 1;
    private static int PAGE_SIZE = 10;

    /**
     * Kept between calls so failure callbacks can pass the last successfully built header, which
     * is null before the first success.
     */
    private SampleActivityHeadBean headBean;


    public void refresh(int status, long activityId, SampleApplyView view){
        pageNum = 1;
        loadPage(status, activityId, true, view);

    }

    public void loadMore(int status, long activityId, SampleApplyView view){
        // Example: after refresh loads page 1, the first loadMore requests page 2 and the next
        // requests page 3.
        pageNum++;
        loadPage( status, activityId, false, view);
    }

    private void loadPage(final int status, long activityId, final boolean isRefresh, final SampleApplyView view){
        if (null != mApi) {
            mApi.getSampleDetailBySupply(PAGE_SIZE, pageNum, null,
                    null, null, activityId, status)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1() {
                        @Override
                        public void call(Object data) {
                            handleHeadPage((CJPResult<SampleApplyPageData>) data);
                        }

                        private void handleHeadPage(CJPResult<SampleApplyPageData> result){
                            if(result.status == CJPResult.SUCCESS){
                                // Clearing only happens on success, so a failed refresh leaves
                                // datas as it was.
                                if(isRefresh){
                                    datas.clear();
                                }

                                headBean = new SampleActivityHeadBean();
                                headBean.goods_name_ = result.data.goods_name_;
                                headBean.main_img_ = result.data.main_img_;
                                headBean.start_time_ = result.data.start_time_;
                                headBean.end_time_ = result.data.end_time_;
                                headBean.price_ = result.data.price_;
                                headBean.num_ = result.data.num_;
                                headBean.apply_num_ = result.data.apply_num_;

                                // A null or empty pdList appends nothing, yet success is still
                                // reported with the new header.
                                if(null != result.data.pdList && result.data.pdList.size() > 0){
                                    datas.addAll(result.data.pdList);
                                }

                                // Success reports the server's totalResult as the count, while the
                                // failure paths report datas.size(). For example, 10 rows held out
                                // of 37 results gives 37 here but 10 on a later failure.
                                view.onApplyListLoaded(true, headBean, result.data.totalResult, datas, status);

                            }else{
                                view.onApplyListLoaded(false, headBean, datas.size(), datas, status);
                            }
                        }
                    }, new ErrorSubscriber(view));
        } else {
            view.onApplyListLoaded(false ,headBean, datas.size(), datas, status);
        }
    }

    /**
     * 获取申请人详情
     */
    public void loadApplyDetail( long id, final SampleApplyView view) {
        if (null != mApi) {
            mApi.getSupplySampleReport(id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1() {
                        @Override
                        public void call(Object data) {
                            handleApplyResult((CJPResult<SampleApplyBean>) data);
                        }

                        private void handleApplyResult(CJPResult<SampleApplyBean> result){
                            // A non-success status passes null as the bean, so onReportLoaded has
                            // to check the flag before reading it.
                            if(result.status == CJPResult.SUCCESS){
                                view.onReportLoaded(true, result.data);
                            }else{
                                view.onReportLoaded(false, null);
                            }
                        }
                    }, new ErrorSubscriber(view));
        } else {
            view.onReportLoaded(false, null);
        }
    }


    /**
     * 获取申请人详情
     */
    public void loadSampleReport( long id, final SampleApplyView view) {
        // Handles the result exactly like loadApplyDetail but calls getSampleReportByBuyer. A null
        // mApi is reported the same way as a failed status.
        if (null != mApi) {
            mApi.getSampleReportByBuyer(id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1() {
                        @Override
                        public void call(Object data) {
                            handleApplyResult((CJPResult<SampleApplyBean>) data);
                        }

                        private void handleApplyResult(CJPResult<SampleApplyBean> result){
                            if(result.status == CJPResult.SUCCESS){
                                view.onReportLoaded(true, result.data);
                            }else{
                                view.onReportLoaded(false, null);
                            }
                        }
                    }, new ErrorSubscriber(view));
        } else {
            view.onReportLoaded(false, null);
        }
    }

}
