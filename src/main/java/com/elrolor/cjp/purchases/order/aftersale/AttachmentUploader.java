/*
 * Uploads the files held in attachments through the shared UploadManagerHelper and reports their
 * URLs to an ImageListView. Subclasses fill attachments and the activity and fragment fields, and
 * uploadAttachments only reads attachments.
 */
package com.elrolor.cjp.purchases.order.aftersale;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.elrolor.cjp.common.entity.BaseUrlBean;
import com.elrolor.cjp.common.photovideo.bean.UploadFileBean;
import com.elrolor.cjp.common.photovideo.upload.UploadManagerHelper;
import com.elrolor.cjp.purchases.order.bean.ImageUrlBean;
import com.elrolor.cjp.purchases.order.contract.ImageListView;
import com.elrolor.cjp.utils.ToastUtil;
import com.elrolor.cjp.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 附件上传辅助类
 * <p>
 */

public class AttachmentUploader {
    protected ArrayList<UploadFileBean> attachments;
    protected Activity activity;
    protected Fragment fragment;

    /**
     * 上传附件
     *
     * @param listener
     */
    public void uploadAttachments(final ImageListView listener) {
        // When there is nothing to upload, the listener is called at once with null rather than an
        // empty list, so callers carry on without waiting for the helper.
        if (attachments == null || attachments.size() == 0) {
            if(listener != null){
                listener.showImages(null);
            }
            return;
        }
        // Gets one ImageUrlBean per onComplete, in the order the helper reports completions, and
        // onAllComplete passes this list on instead of its own argument.
        final List<ImageUrlBean> results = new ArrayList<>();
        final UploadManagerHelper helper = UploadManagerHelper.getInstance();
        helper.uploadFiles(attachments, new UploadManagerHelper.UploadCallback() {
            @Override
            public void onStart(int i) {

            }

            @Override
            public void onUploading(int i, double v) {

            }

            @Override
            public void onComplete(int i, String s) {
                ImageUrlBean bean1 = new ImageUrlBean();
                bean1.setUrl(s);
                results.add(bean1);
            }

            // On failure the helper is reset, a toast is shown and the loading dialog is closed,
            // but the listener is not called, so the caller's follow-up step does not run.
            @Override
            public void onUploadFail(int i, int i1) {
                helper.reset();
                ToastUtil.show("附件上传失败");
                LoadingDialog.dismiss();
            }

            @Override
            public void onError(Throwable throwable) {
                helper.reset();
                ToastUtil.show("附件上传失败");
                LoadingDialog.dismiss();
            }

            @Override
            public void onAllComplete(List<BaseUrlBean> list) {
                if(listener != null){
                    listener.showImages(results);
                }
            }
        });
    }
}
