/*
 * Requests a report for a numeric type and sends the result to one of four view callbacks chosen
 * by that type. Every branch makes the same getReports(type) call and differs only in the callback
 * it uses. A success calls the callback with (data, 0). A non-success status only shows the
 * message, and a thrown error calls the callback with (null, 1).
 */
package com.elrolor.cjp.supplier.shop.presenter;

import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.view.BaseFragment;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.supplier.shop.entity.ReportBean;
import com.elrolor.cjp.supplier.shop.listener.ReportView;
import com.elrolor.cjp.utils.ToastUtil;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ReportPresenter {

    private ReportView view;
    /**
     * The cast means the ReportView given to the constructor must also be a BaseFragment, or
     * construction throws ClassCastException.
     */
    private BaseFragment fragment;
    /**
     * Types 1, 2 and 3 each have their own branch. Any other value, including numbers outside 1 to
     * 4, reaches onNinetyDayReportLoaded.
     */
    private int typeOne = 1;
    private  int typeTwo = 2;
    private int typeThree = 3;
    /**
     * typeFour is not compared in loadReport, because the final else branch already takes type 4.
     */
    private int typeFour = 4;


    public ReportPresenter(ReportView view){
        this.view = view;
        this.fragment = (BaseFragment) view;
    }

    /**
     * type is sent to getReports unchanged, so an out-of-range value such as 7 still goes to the
     * server and its answer reaches onNinetyDayReportLoaded.
     */
    public void loadReport(int type){
        if(type == typeOne){
            ApiClient.getService(ApiService.class)
                    .getReports(type)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<CJPResult<ReportBean>>() {
                        @Override
                        public void call(CJPResult<ReportBean> result) {
                            // The second argument tells the view which case it got: 0 goes with
                            // data here and 1 goes with null in the error handler.
                            if(result.status == CJPResult.SUCCESS){
                                view.onYesterdayReportLoaded(result.data,0);
                            }else{
                                // On this path no callback is called, so the view is told only of
                                // a success or a thrown error.
                                ToastUtil.show(result.message.toString());
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // Every error, a parse error or an HTTP error too, reaches the view as
                            // (null, 1).
                            view.onYesterdayReportLoaded(null,1);

                        }
                    });
        }else if(type == typeTwo){
            ApiClient.getService(ApiService.class)
                    .getReports(type)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<CJPResult<ReportBean>>() {
                        @Override
                        public void call(CJPResult<ReportBean> result) {
                            if(result.status == CJPResult.SUCCESS){
                                view.onSevenDayReportLoaded(result.data,0);
                            }else{
                                ToastUtil.show(result.message.toString());
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // The same error rule as the first branch: null data with code 1.
                            view.onSevenDayReportLoaded(null,1);

                        }
                    });
        }else if(type == typeThree){
            ApiClient.getService(ApiService.class)
                    .getReports(type)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<CJPResult<ReportBean>>() {
                        @Override
                        public void call(CJPResult<ReportBean> result) {
                            if(result.status == CJPResult.SUCCESS){
                                view.onThirtyDayReportLoaded(result.data,0);
                            }else{
                                // The thirty-day callback is skipped on a non-success status; only
                                // the message is shown.
                                ToastUtil.show(result.message.toString());
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            view.onThirtyDayReportLoaded(null,1);

                        }
                    });
        } else{
            ApiClient.getService(ApiService.class)
                    .getReports(type)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<CJPResult<ReportBean>>() {
                        @Override
                        public void call(CJPResult<ReportBean> result) {
                            if(result.status == CJPResult.SUCCESS){
                                view.onNinetyDayReportLoaded(result.data,0);
                            }else{
                                ToastUtil.show(result.message.toString());
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // A thrown error for any unmatched type reaches the ninety-day
                            // callback as (null, 1).
                            view.onNinetyDayReportLoaded(null,1);

                        }
                    });
        }
    }

}
