/*
 * Validates the shop qualification form, uploads its images, then submits the form fields and
 * image URLs in one request. It also loads existing store details for display. uploadAndSubmit
 * reads the fields from the StoreNameView and checks the phone, the address and the shop number in
 * that order, stopping with a toast at the first failure. It then requires at least four files.
 * Upload callbacks fill imageUrls by position. Once all uploads report back, URLs five to eight
 * are copied into the cert slots and submitStore sends everything. submitStore reads formFields
 * and imageUrls set by uploadAndSubmit, so it depends on that call running first.
 */
package com.elrolor.cjp.supplier.shop.presenter;

import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.entity.BaseUrlBean;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.manager.ErrorSubscriber;
import com.elrolor.cjp.common.photovideo.upload.UploadManagerHelper;
import com.elrolor.cjp.common.view.BaseActivity;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.purchases.market.bean.StoreBean;
import com.elrolor.cjp.supplier.shop.listener.StoreNameView;
import com.elrolor.cjp.common.photovideo.bean.UploadFileBean;
import com.elrolor.cjp.utils.LogUtils;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.ToastUtil;
import com.elrolor.cjp.widget.LoadingDialog;

import java.util.List;
import rx.android.schedulers.AndroidSchedulers;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ShopRegisterPresenter {
    /**
     * Field order from getFormFields: index 0 is parsed as a long in submitStore, 2 and 3 must be
     * non-empty, and 4 is the phone number.
     */
    private List<String> formFields;
    private StoreNameView view;
    /**
     * One slot per uploaded file, indexed by the position the upload helper reports. The first
     * four are sent as fixed arguments, and any fifth to eighth are copied into certUrl1 to
     * certUrl4.
     */
    private String[] imageUrls;
    private BaseActivity activity;
    /**
     * Extra image URLs that are null unless an upload of five or more files sets them.
     */
    private String certUrl1 = null;
    private String certUrl2 = null;
    private String certUrl3 = null;
    private String certUrl4 = null;

    public ShopRegisterPresenter(StoreNameView view) {
        this.view = view;
        this.activity = (BaseActivity) view;
    }

    public void loadStoreInfo(long shopId) {
        ApiClient.getService(ApiService.class).getShopById(shopId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleResult((CJPResult) o);
                    }

                    public void handleResult(final CJPResult<StoreBean> result) {
                        if (result.status == CJPResult.SUCCESS) {
                            view.showStoreDetail(result.data);
                        } else {
                            ToastUtil.show("获取店铺信息失败");
                        }
                    }
                }, new ErrorSubscriber(view));
    }

    public void uploadAndSubmit(final List<UploadFileBean> files, List<String> strings) {
        // The form is read again on every call, so submitStore later sends the values as they were
        // at this moment.
        formFields = view.getFormFields();
        final String phone = formFields.get(4);
        if (StringUtils.isEmpty(phone)) {
            ToastUtil.show("请输入手机号");
            return;
        }
        // Length is checked before isMobile, so a number of the wrong length gets its own message.
        if (phone.length() != 11) {
            ToastUtil.show("手机号码格式不正确");
            return;
        }
        if (!StringUtils.isMobile(phone)) {
            ToastUtil.show("请输入正确的手机号码");
            return;
        }
        if (StringUtils.isEmpty(formFields.get(3))) {
            ToastUtil.show("请填写详细地址");
            return;
        }
        if (StringUtils.isEmpty(formFields.get(2))) {
            ToastUtil.show("请填写店铺编号");
            return;
        }
        // At least three strings and four files are required. strings is used only for this count.
        if (strings.size() >= 3 && files.size() >= 4) {
            // Sized to the file count, so the length decides how many cert slots are filled below.
            // For example, 6 files fill certUrl1 and certUrl2 from indexes 4 and 5.
            imageUrls = new String[files.size()];
            // The dialog is dismissed in onAllComplete or in onError.
            LoadingDialog.create(activity).setMessage("正在上传").show();
            UploadManagerHelper.getInstance().uploadFiles(files, new UploadManagerHelper.UploadCallback() {
                @Override
                public void onComplete(int position, String url) {
                    LogUtils.logWarnDefaultTag("onComplete " + position + ",path : " + url);
                    // Each URL lands in the slot matching its file's index. A slot whose file
                    // never completes keeps its initial null.
                    imageUrls[position] = url;
                }

                @Override
                public void onUploadFail(int position, int p1) {
                    LogUtils.logWarnDefaultTag("onUploading " + position + ",what : " + p1);
                }

                @Override
                public void onUploading(int position, double progress) {
                    LogUtils.logWarnDefaultTag("onUploading " + progress);
                }

                @Override
                public void onAllComplete(List<BaseUrlBean> failList) {
                    LogUtils.logWarnDefaultTag("onAllComplete");
                    if (files.size() == failList.size()) {
                        ToastUtil.show("上传成功");
                        // Images after the first four go to the optional extra slots
                        if (imageUrls.length == 8) {
                            certUrl1 = imageUrls[4];
                            certUrl2 = imageUrls[5];
                            certUrl3 = imageUrls[6];
                            certUrl4 = imageUrls[7];
                        }else if (imageUrls.length == 7){
                            certUrl1 = imageUrls[4];
                            certUrl2 = imageUrls[5];
                            certUrl3 = imageUrls[6];
                        }else if (imageUrls.length == 6){
                            certUrl1 = imageUrls[4];
                            certUrl2 = imageUrls[5];
                        }else if (imageUrls.length == 5){
                            certUrl1 = imageUrls[4];
                        }
                        // submitStore only starts the request, so the dialog is dismissed right
                        // after, without waiting for the submit response.
                        submitStore();
                    } else {
                        ToastUtil.show("上传失败");
                    }
                    LoadingDialog.dismiss();
                }

                @Override
                public void onError(Throwable throwable) {
                    LogUtils.logWarnDefaultTag("onError " + throwable.getMessage());
                    ToastUtil.show("上传出错");
                    // On this path the dialog is dismissed and submitStore is not called.
                    LoadingDialog.dismiss();
                }

                @Override
                public void onStart(int position) {
                    LogUtils.logWarnDefaultTag("onStart : " + position);
                }
            });
        } else {
            ToastUtil.show("请添加认证所需要的图片");
        }


    }

    public void submitStore() {
        // Field 0 is not validated beforehand, so Long.valueOf throws NumberFormatException on
        // non-numeric text. imageUrls has at least four slots because four files were required.
        ApiClient.getService(ApiService.class).submitShopQuality(Long.valueOf(formFields.get(0)), formFields.get(1),
                formFields.get(2), formFields.get(3), formFields.get(4), imageUrls[0], imageUrls[1], imageUrls[2], imageUrls[3],certUrl1,certUrl2,certUrl3,certUrl4)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleResult((CJPResult) o);
                    }
                    public void handleResult(final CJPResult<StoreBean> result) {
                        if (result.status == CJPResult.SUCCESS) {
                            // A non-success status is not reported to the view.
                            view.onQualitySubmitted();
                        }
                    }
                }, new ErrorSubscriber(view));
    }


}
