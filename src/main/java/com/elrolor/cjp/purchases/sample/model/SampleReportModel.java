/*
 * Submits a sample report in two stages. First, submitSampleReport checks the file count, shows a
 * loading dialog and uploads the files through UploadManagerHelper. Then, once every upload has
 * finished, uploadSubmitReport turns each returned URL into a SampleImageReportBean, serializes
 * the whole SampleSubmitReportBean with Gson and posts it through mApi. The submitBean is built
 * once and captured by the upload callback, so it carries id and experience across both stages.
 * Outcomes reach the view through showSubmitResult or ErrorSubscriber, and failures along the way
 * show a toast.
 */
package com.elrolor.cjp.purchases.sample.model;

import com.google.gson.Gson;
import com.elrolor.cjp.ElroLorApplication;
import com.elrolor.cjp.common.base.BaseModel;
import com.elrolor.cjp.common.entity.BaseUrlBean;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.manager.ErrorSubscriber;
import com.elrolor.cjp.common.photovideo.bean.UploadFileBean;
import com.elrolor.cjp.common.photovideo.upload.UploadManagerHelper;
import com.elrolor.cjp.purchases.sample.bean.SampleImageReportBean;
import com.elrolor.cjp.purchases.sample.bean.SampleSubmitReportBean;
import com.elrolor.cjp.purchases.sample.view2.SampleReportView;
import com.elrolor.cjp.utils.ToastUtil;
import com.elrolor.cjp.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;
import rx.android.schedulers.AndroidSchedulers;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SampleReportModel extends BaseModel {


    /**
     * Requires submitBean.applyImgList to be non-null, as set in submitSampleReport, because URLs
     * are appended to it.
     */
    private void uploadSubmitReport(final SampleSubmitReportBean submitBean, List<BaseUrlBean> urlBeans, final SampleReportView view) {
        if (mApi == null) {
            ToastUtil.show("提交失败，请重试");
            LoadingDialog.dismiss();
            return;
        }

        // Adds one image bean per URL, in the order the uploader returned them. sort_ is never
        // set, so it stays 0.
        if (urlBeans != null && urlBeans.size() > 0) {
            for (BaseUrlBean b : urlBeans) {
                SampleImageReportBean imageBean = new SampleImageReportBean();
                imageBean.apply_ = submitBean.id_;
                imageBean.url_ = b.getUrl_();
                submitBean.applyImgList.add(imageBean);
            }

            // The request is issued on the io scheduler and the result is handled on the Android
            // main thread, so handleResult can update the view.
            mApi.addSampleReport(new Gson().toJson(submitBean))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1() {
                        @Override
                        public void call(Object o) {
                            // The raw Action1 receives Object, which is cast unchecked; any other
                            // result type would throw ClassCastException here.
                            handleResult((CJPResult<String>) o);
                        }

                        public void handleResult(CJPResult<String> result) {
                            LoadingDialog.dismiss();
                            if (result.status == CJPResult.SUCCESS) {
                                view.showSubmitResult(true, "");
                            } else {
                                view.showSubmitResult(false, result.message);
                            }

                        }
                    }, new ErrorSubscriber(view));

        } else {
            ToastUtil.show("提交失败，请重试");
            LoadingDialog.dismiss();
        }
    }

    /**
     * A null or empty file list returns silently, before any dialog is shown.
     */
    public void submitSampleReport(long id, String experience, ArrayList<UploadFileBean> files, final SampleReportView view) {
        if (files == null || files.size() <= 0) {
            return;
        }

        final SampleSubmitReportBean submitBean = new SampleSubmitReportBean();
        submitBean.id_ = id;
        submitBean.experience_ = experience;
        submitBean.applyImgList = new ArrayList<>();


        LoadingDialog.create(ElroLorApplication.getInstance().getCurrentActivity())
                .setMessage("正在上传")
                .show();

        // Fewer than 4 files fails before uploading. For example, with 3 files the dialog is
        // shown, then dismissed, and the view gets false with a message.
        if (files == null || files.size() < 4) {
            LoadingDialog.dismiss();
            view.showSubmitResult(false, "图片必须至少上传4张!");
        } else {
            UploadManagerHelper.getInstance().uploadFiles(files, new UploadManagerHelper.UploadCallback() {

                @Override
                public void onStart(int index) {

                }

                @Override
                public void onUploading(int index, double progress) {

                }

                @Override
                public void onComplete(int index, String url) {

                }

                @Override
                public void onAllComplete(List<BaseUrlBean> urlBeans) {
                    // Submits only if every file produced a URL. For example, 5 files with 4 URLs
                    // back shows a toast and sends nothing.
                    if (urlBeans == null || files == null || urlBeans.size() <= 0 || urlBeans.size() != files.size()) {
                        ToastUtil.show("提交失败，请重试");
                    } else {
                        uploadSubmitReport(submitBean, urlBeans, view);
                    }

                    // Runs on both branches. Because addSampleReport is asynchronous, this dismiss
                    // happens before its result arrives, and handleResult dismisses again later.
                    LoadingDialog.dismiss();
                }

                @Override
                public void onUploadFail(int index, int error) {

                }

                @Override
                public void onError(Throwable reason) {
                    LoadingDialog.dismiss();
                    ToastUtil.show("提交失败，请重试");
                }
            });
        }
    }

}
