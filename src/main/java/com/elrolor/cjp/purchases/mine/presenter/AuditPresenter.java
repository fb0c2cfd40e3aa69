/*
 * Loads, saves and submits buyer audit information through the mApi client inherited from
 * BaseModel, and reports each outcome to an AuditInfoCallback on the main thread. uploadAndSubmit
 * is the entry point for saving or submitting. It shows a loading dialog, uploads any image files
 * and writes each returned URL into a copy of the audit bean according to the file's sort. It then
 * hands that copy to submitAuditInfo. The first argument to showAuditInfo tells the callback which
 * path reported: 2 for loading, 1 for saving and 0 for submitting.
 */
package com.elrolor.cjp.purchases.mine.presenter;

import com.elrolor.cjp.ElroLorApplication;
import com.elrolor.cjp.common.base.BaseModel;
import com.elrolor.cjp.common.entity.BaseUrlBean;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.manager.ErrorSubscriber;
import com.elrolor.cjp.common.photovideo.bean.UploadFileBean;
import com.elrolor.cjp.common.photovideo.upload.UploadManagerHelper;
import com.elrolor.cjp.purchases.mine.bean.AuditInfoBean;
import com.elrolor.cjp.purchases.mine.callback.AuditInfoCallback;
import com.elrolor.cjp.utils.ToastUtil;
import com.elrolor.cjp.widget.LoadingDialog;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AuditPresenter extends BaseModel{
    public void loadAuditInfo(final AuditInfoCallback callback){
        // With no API client, the callback is told of failure at once and no request is made.
        if(mApi!=null)
            mApi.checkBuyerQuality()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())//请求数据完成后在主线程显示
                    .subscribe(new Action1<CJPResult<AuditInfoBean>>() {
                        @Override
                        public void call(CJPResult<AuditInfoBean> beanCJPResult) {
                            handleAuditInfo(beanCJPResult);
                        }

                        public void handleAuditInfo(CJPResult<AuditInfoBean> beanCJPResult){
                            // Any status other than SUCCESS is reported as a failure with null
                            // data.
                            if(beanCJPResult.status==CJPResult.SUCCESS){
                                callback.showAuditInfo(2,true,beanCJPResult.data);
                            }else
                                callback.showAuditInfo(2,false,null);
                        }
                    }, new ErrorSubscriber(callback));
        else
            callback.showAuditInfo(2,false,null);
    }

    /**
     * Sends the bean's fields as the apply request, with isSave as the final flag.
     */
    private void submitAuditInfo(final boolean isSave,List<BaseUrlBean> list,AuditInfoBean infoBean,final AuditInfoCallback callback){
        // A save is always sent. A submit is sent only with at least three uploaded URLs, so a
        // submit with two URLs or with a null list returns without calling back.
        if(isSave||(list!=null&&list.size()>=3)){
            if(mApi!=null)
                mApi.applyBuyerQuality(infoBean.company_name_,infoBean.user_name_,infoBean.phone_,
                        infoBean.year_sale_,infoBean.address_,
                        infoBean.address_detail_,infoBean.name_card_,
                        infoBean.license_,infoBean.shop_img_,infoBean.header_img_,isSave?true:false)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())//请求数据完成后在主线程显示
                        .subscribe(new Action1<CJPResult<AuditInfoBean>>() {
                            @Override
                            public void call(CJPResult<AuditInfoBean> beanCJPResult) {
                                handleSubmitResult(beanCJPResult);
                            }

                            public void handleSubmitResult(CJPResult<AuditInfoBean> beanCJPResult){

                                // Computed before the status check, so success and failure report
                                // the same path code.
                                int data = isSave?1:0;
                                if(beanCJPResult.status==CJPResult.SUCCESS){

                                    if(isSave){
                                        ToastUtil.show("数据保存成功!");
                                    }else{
                                        ToastUtil.show("提交成功!");
                                    }
                                    callback.showAuditInfo(data,true,beanCJPResult.data);
                                }else
                                    callback.showAuditInfo(data,false,null);
                            }
                        }, new ErrorSubscriber(callback));
            else
                callback.showAuditInfo(isSave?1:0,false,null);
        }
    }

    public void uploadAndSubmit(final boolean isSave, final AuditInfoBean auditInfoBean, final List<UploadFileBean> files,
                                final AuditInfoCallback callback){
        // Uploaded URLs are written into copy, and copy is what gets submitted.
        final AuditInfoBean copy = auditInfoBean.copyAuditInfoBean();
        // With no files and isSave false nothing happens: no dialog, no request and no callback.
        if((files!=null&&files.size()>0)||isSave){
            // The dialog is dismissed in onAllComplete and onError, or once a save with no files is started.
            LoadingDialog.create(ElroLorApplication.getInstance().getCurrentActivity()).setMessage("正在上传").show();
            if(files!=null&&files.size()>0)
                UploadManagerHelper.getInstance().uploadFiles(files, new UploadManagerHelper.UploadCallback() {
                    @Override
                    public void onStart(int index) {

                    }

                    @Override
                    public void onUploading(int index, double progress) {

                    }

                    // the file's sort tells which audit image the uploaded url belongs to
                    @Override
                    public void onComplete(int index, String url) {
                        // For example, a file with sort 2 puts its URL in license_, while sorts
                        // outside 1 to 4 leave the bean unchanged.
                        if(files.get(index).getSort()==1){
                            copy.name_card_ = url;
                        }else if(files.get(index).getSort()==2){
                            copy.license_ = url;
                        }else if(files.get(index).getSort()==3){
                            copy.shop_img_ = url;
                        }else if(files.get(index).getSort()==4){
                            copy.header_img_ = url;
                        }
                    }

                    @Override
                    public void onAllComplete(List<BaseUrlBean> urlBeanList) {
                        // Submission goes ahead only when every file produced a URL, checked by
                        // the URL list being non-empty and matching the file count. Otherwise the
                        // user sees a save or submit failure toast.
                        if(urlBeanList!=null&&files!=null&&urlBeanList.size()>0&&urlBeanList.size()==files.size()){
                            submitAuditInfo(isSave,urlBeanList,copy,callback);
                        }else{
                            if(isSave)
                                ToastUtil.show("数据保存失败，请重试");
                            else
                                ToastUtil.show("提交失败，请重试");
                        }
                        // submitAuditInfo only starts an asynchronous request, so the dialog
                        // closes right after the request is sent, before its result arrives.
                        LoadingDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoadingDialog.dismiss();
                        if(isSave)
                            ToastUtil.show("数据保存失败，请重试");
                        else
                            ToastUtil.show("提交失败，请重试");
                    }

                    @Override
                    public void onUploadFail(int index, int code) {

                    }
                });
            else{
                // A save with no files sends copy unchanged, which submitAuditInfo accepts because
                // isSave is true even with a null list.
                submitAuditInfo(isSave,null,copy,callback);
                LoadingDialog.dismiss();
            }
        }
    }
}
