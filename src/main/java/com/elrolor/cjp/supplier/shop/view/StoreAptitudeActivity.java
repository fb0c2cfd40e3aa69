/*
 * Lets a shop owner view and submit the store's qualification documents: a business licence and
 * the front and back of the legal representative's ID card. On start the presenter loads the
 * store; showStore copies its status, name and three image URLs into fields, and
 * updateViewByStatus arranges the screen for that status. Picking an image runs through a sample
 * dialog, an image selector and, for ID cards, a crop screen, all of which come back through
 * onActivityResult. Each picked image is uploaded at once, and the returned path replaces
 * licensePath, frontPath or backPath. The submit button sends those three paths and the typed name
 * through the presenter, and onLicenseSubmitted switches the screen to read-only.
 */
package com.elrolor.cjp.supplier.shop.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.entity.BaseUrlBean;
import com.elrolor.cjp.common.entity.SubscriptionBean;
import com.elrolor.cjp.common.manager.DialogManager;
import com.elrolor.cjp.common.manager.RxBus;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.common.photovideo.upload.ImageSelectorHelper;
import com.elrolor.cjp.common.photovideo.upload.UploadManagerHelper;
import com.elrolor.cjp.common.photovideo.bean.UploadFileBean;
import com.elrolor.cjp.common.photovideo.view.ClipActivity;
import com.elrolor.cjp.common.view.BlackBaseActivity;
import com.elrolor.cjp.purchases.market.bean.StoreBean;
import com.elrolor.cjp.supplier.shop.listener.StoreView;
import com.elrolor.cjp.supplier.shop.presenter.StorePresenter;
import com.elrolor.cjp.utils.LogUtils;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.ToastUtil;
import com.elrolor.cjp.widget.NormalNameValueItem;
import com.elrolor.cjp.widget.TitlePanelLayout;
import com.elrolor.cjp.widget.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Acts as the StoreView for StorePresenter, which calls showStore with the loaded store and
 * onLicenseSubmitted after a successful submission.
 */
@ContentView(R.layout.activity_store_aptitude)
public class StoreAptitudeActivity extends BlackBaseActivity implements StoreView {
    @ViewInject(R.id.title)
    private TitlePanelLayout title;

    @ViewInject(R.id.nn_store_name)
    private NormalNameValueItem storeName_;

    private StorePresenter presenter;
    /**
     * licensePath, frontPath and backPath are the values sent on submit: showStore fills them from
     * the server, the delete buttons set them to null, and a finished upload replaces them.
     */
    private String storeName;
    private String backPath;
    private String frontPath;
    private String licensePath;

    /**
     * Read from UserPrefs under "store_id", defaulting to 0, and used for both loading and
     * submitting.
     */
    private long storeId_;

    @Override
    public String getName() {
        return null;
    }


    @Override
    public boolean isBar() {
        return true;
    }

    @ViewInject(R.id.iv_imgs)
    private ImageView iv_imgs;

    @ViewInject(R.id.iv_img1)
    private ImageView iv_img1;

    @ViewInject(R.id.iv_img2)
    private ImageView iv_img2;

    @ViewInject(R.id.ll_identity_front)
    private LinearLayout ll_identitys;

    @ViewInject(R.id.ll_ll_identity)
    private LinearLayout ll_identityz;

    @ViewInject(R.id.ll_status)
    private LinearLayout ll_status;//状态

    @ViewInject(R.id.iv_statu)
    private ImageView iv_statu;//失败图片

    @ViewInject(R.id.ll_license)
    private LinearLayout ll_license;//营业执照

    @ViewInject(R.id.tv_sure)
    private TextView tv_sure;//提交按钮

    @ViewInject(R.id.rl_1)
    private RelativeLayout rl_1;//营业执照图片点击时显示的

    @ViewInject(R.id.iv_x)
    private ImageView iv_x;//营业执照X

    @ViewInject(R.id.rl_2)
    private RelativeLayout rl_2;//ll_identitys图片点击时显示的

    @ViewInject(R.id.iv_xx)
    private ImageView iv_xx;//法人正X

    @ViewInject(R.id.rl_3)
    private RelativeLayout rl_3;//ll_identityz图片点击时显示的

    @ViewInject(R.id.iv_xxx)
    private ImageView iv_xxx;//(法人反)X

    @ViewInject(R.id.nn_store_status)
    private NormalNameValueItem status;//审核状态

    @ViewInject(R.id.tv_texts)
    private TextView tv_texts;//审核状态

    @ViewInject(R.id.v_line)
    private View v_line;

    @ViewInject(R.id.line)
    private View line;

    /**
     * URLs from the last loaded store, used only by loadStoreImages to show the saved images.
     */
    private String licenseImageUrl;
    private String frontImageUrl;
    private String backImageUrl;

    /**
     * Sent back as the "status" extra when the screen closes; it is null until showStore has run.
     */
    private String authStatusText;



    /**
     * Loading starts here, so every status-dependent view change waits for the presenter's
     * showStore callback.
     */
    @Override
    public void initViews() {
        storeId_ = UserPrefs.getInstance().getLong(this, "store_id",0);
        presenter = new StorePresenter(this);
        presenter.loadStore(storeId_);
    }

    @Override
    public void initData() {

    }

    /**
     * Each of the three slots has a pair of handlers: the delete icon hides the preview, shows the
     * placeholder again and clears the path so submit is refused, and the placeholder opens the
     * sample dialog with that slot's request code.
     */
    @Event({R.id.iv_x,R.id.ll_license,R.id.iv_xx,R.id.ll_identity_front,R.id.iv_xxx,R.id.ll_ll_identity})
    private void doClick(View v) {
        switch (v.getId()) {
            case R.id.iv_x:
                rl_1.setVisibility(View.GONE);
                ll_license.setVisibility(View.VISIBLE);
                licensePath=null;
                break;
            case R.id.ll_license:
                display(licenseRequestCode_,"上传营业执照");
                break;
            case R.id.iv_xx:
                rl_2.setVisibility(View.GONE);
                ll_identitys.setVisibility(View.VISIBLE);
                frontPath=null;
                break;
            case R.id.ll_identity_front:
                display(frontRequestCode_,"上传法人身份证-正面");
                break;
            case R.id.iv_xxx:
                rl_3.setVisibility(View.GONE);
                ll_identityz.setVisibility(View.VISIBLE);
                backPath=null;
                break;
            case R.id.ll_ll_identity:
                display(backRequestCode_,"上传法人身份证-反面");
                break;
        }
    }

    /**
     * Shows a sample image for the chosen document, and on confirm opens a crop image selector
     * whose result comes back to onActivityResult under the same request code.
     */
    private void display(int t, String title) {
        {
            View dialogView = View.inflate(this, R.layout.license_dailog, null);
            ImageView iv_img = (ImageView) dialogView.findViewById(R.id.iv_img);
            ImageView iv_img1 = (ImageView) dialogView.findViewById(R.id.iv_img1);
            // t is compared with the literals 1, 2 and 3, which match the current values of
            // licenseRequestCode_, frontRequestCode_ and backRequestCode_; a different t shows no
            // sample and opens no selector.
            if (t == 1) {
                iv_img.setImageResource(R.drawable.store_bg_voucher_example_1);
                iv_img1.setImageResource(R.drawable.store_icon_voucher_example);
            } else if (t == 2) {
                iv_img.setImageResource(R.drawable.store_bg_voucher_example_2);
                iv_img1.setImageResource(R.drawable.store_icon_voucher_example);
            } else if (t == 3) {
                iv_img.setImageResource(R.drawable.store_bg_voucher_example_3);
                iv_img1.setImageResource(R.drawable.store_icon_voucher_example);
            }
            DialogManager.getInstance().createBuilder(this).setMessageView(dialogView).setLeftText("取消")
                    .setRightText("选择图片").setCancelable(true).setTitle(title).setClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only which == -1, the value of DialogInterface.BUTTON_POSITIVE, opens the
                    // selector; any other button just closes the dialog.
                    if (which == -1) {
                        if (t == 1) {
                            ImageSelectorHelper.openCropImageSelector(StoreAptitudeActivity.this,licenseRequestCode_, false,500,500,1);
                        } else if (t == 2) {
                            ImageSelectorHelper.openCropImageSelector(StoreAptitudeActivity.this,frontRequestCode_, false,500,500,1);
                        } else if (t == 3) {
                            ImageSelectorHelper.openCropImageSelector(StoreAptitudeActivity.this,backRequestCode_, false,500,500,1);
                        }
                        dialog.dismiss();
                    } else {
                        dialog.dismiss();
                    }
                }
            }).create().show();
        }
    }

    @Override
    public void bindEvents() {
        // Title back and the hardware back key in onKeyDown both return RESULT_CANCELED with the
        // current status text, so the caller can refresh its label either way.
        title.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent();
                intent.putExtra("status",authStatusText);
                setResult(RESULT_CANCELED,intent);
                finish();
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a failed review the first tap does not submit: it shows the delete icons,
                // hides the failure notice and sets the status to 1. Only the next tap reaches the
                // submit branch. Paths not replaced still hold the server URLs and are sent again.
                if (qualityStatus_==3){
                    tv_sure.setText("确认并提交");
                    tv_texts.setVisibility(View.GONE);
                    iv_statu.setVisibility(View.GONE);
                    status.setVisibility(View.GONE);
                    iv_x.setVisibility(View.VISIBLE);
                    iv_xx.setVisibility(View.VISIBLE);
                    iv_xxx.setVisibility(View.VISIBLE);
                    qualityStatus_=1;
                    storeName_.setFous(true);
                } else {
                    // The three images are checked before the store name, so with an image missing
                    // the user sees only the image message.
                    if (!StringUtils.isEmpty(licensePath)&&!StringUtils.isEmpty(frontPath)&&!StringUtils.isEmpty(backPath)) {
                        if (StringUtils.isBlank(storeName_.getContentEditText().getText().toString())) {
                            ToastUtil.show("请输入店铺名称");
                        } else {
                            presenter.submitLicense(storeId_, storeName_.getContentEditText().getText().toString(), licensePath, frontPath, backPath);
                        }
                    }else {
                        ToastUtil.show("请添加所有认证需要图片");
                    }
                }
            }
        });
    }

    /**
     * Request codes: 0 is the crop screen, and 1, 2 and 3 are the three document slots; they
     * double as the upload type passed to uploadFile.
     */
    private int selectRequestCode_=0;
    private int licenseRequestCode_=1;
    private int frontRequestCode_=2;
    private int backRequestCode_=3;
    private int uploadType_=0;
    private String selectedImagePath;
    /**
     * Review status from the server: 2 approved, 1 pending, 3 failed, and anything else, including
     * the initial -1, counts as not submitted.
     */
    private int qualityStatus_=-1;
    /**
     * Cleared on each ID-card selection and given the cropped image when the crop screen returns.
     */
    private List<UploadFileBean> mUploadFileList=new ArrayList<>();
    /**
     * Remembers which ID-card slot, 2 or 3, started the crop flow, because the crop screen returns
     * under code 0 for both. Its default of 1 would route an unexpected crop result into the
     * licence path.
     */
    private int pauseType=1;

    /**
     * Uploads one file as a one-item list; with a null bean nothing is uploaded. Every outcome
     * except progress and start closes the loading dialog that the caller opened.
     */
    public void uploadFile(UploadFileBean uploadFileBean, int uploadType) {
        if (uploadFileBean!=null){
            List<UploadFileBean> fileBeenList=new ArrayList<>();
            fileBeenList.add(uploadFileBean);
            UploadManagerHelper.getInstance().uploadFiles(fileBeenList, new UploadManagerHelper.UploadCallback() {
                @Override
                public void onAllComplete(List<BaseUrlBean> list) {
                    LogUtils.logWarnDefaultTag("onAllComplete");
                    ToastUtil.show("上传成功");
                    LoadingDialog.dismissLoading();
                }

                @Override
                public void onError(Throwable e) {
                    LogUtils.logWarnDefaultTag("onError " + e.getMessage());
                    ToastUtil.show("上传出错");
                    LoadingDialog.dismissLoading();
                }

                @Override
                public void onUploading(int i, double v) {
                    LogUtils.logWarnDefaultTag("onUploading " + v);
                }

                // uploadType picks which path field takes the uploaded path v, e.g. type 2 stores
                // v in frontPath. The other types are ignored.
                @Override
                public void onComplete(int i, String v) {
                    LogUtils.logWarnDefaultTag("onComplete "+uploadType+",path : " + v);
                    if (uploadType==licenseRequestCode_){
                        licensePath=v;
                    }else if (uploadType==frontRequestCode_){
                        frontPath=v;
                    }else if (uploadType==backRequestCode_){
                        backPath=v;
                    }
                    LoadingDialog.dismissLoading();
                }

                @Override
                public void onUploadFail(int i, int entityType) {
                    LogUtils.logWarnDefaultTag("onUploading " + i + ",what : " + entityType);
                    LoadingDialog.dismissLoading();
                }

                @Override
                public void onStart(int i) {
                    LogUtils.logWarnDefaultTag("onStart : " + i);
                }
            });
        }
    }


    /**
     * The licence result is previewed and uploaded directly, while ID-card results go through
     * ClipActivity first and are handled under selectRequestCode_.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the licence branch checks RESULT_OK; a failure reading the selected path is caught
        // and logged, leaving the slot unchanged.
        if (requestCode==licenseRequestCode_&&resultCode==RESULT_OK){
            try {
                UploadFileBean uploadFileBean=new UploadFileBean(1, ImageSelectorHelper.getSelectedPaths(data).get(0));
                rl_1.setVisibility(View.VISIBLE);
                iv_imgs.setVisibility(View.VISIBLE);
                Glide.with(this).load(uploadFileBean.getPath()).into(iv_imgs);
                ll_license.setVisibility(View.GONE);
                LoadingDialog.create(this).setMessage("正在上传").show();
                uploadFile(uploadFileBean,1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (requestCode==frontRequestCode_||requestCode==backRequestCode_){
            if (data!=null){
                pauseType=requestCode;
                ArrayList<String> stringArrayListExtra = data.getStringArrayListExtra("select_result");
                mUploadFileList.clear();
                Intent intent = new Intent(this, ClipActivity.class);
                intent.putStringArrayListExtra("data",stringArrayListExtra);
                // The crop aspect ratio is 16:9, about 1.78, wider than the 500 by 500 crop used
                // when the selector opens.
                intent.putExtra("scale",16/9f);
                startActivityForResult(intent,selectRequestCode_);
            }
        }else if (requestCode==selectRequestCode_){
            if (data!=null){
                UploadFileBean uploadFileBean=new UploadFileBean();
                ArrayList<UploadFileBean> list= data.getParcelableArrayListExtra("result");
                selectedImagePath = list.get(0).getPath();
                uploadFileBean.setPath(selectedImagePath);
                uploadFileBean.setType(1);
                mUploadFileList.add(uploadFileBean);
                // The preview is shown only if the file exists, but the upload below runs in
                // either case, using pauseType as the target slot.
                if (new File(selectedImagePath).exists()){
                    RequestManager requestManager = Glide.with(this);
                    if (pauseType==frontRequestCode_) {
                        uploadType_=frontRequestCode_;
                        rl_2.setVisibility(View.VISIBLE);
                        iv_img1.setVisibility(View.VISIBLE);
                        requestManager.load(selectedImagePath).into(iv_img1);
                        ll_identitys.setVisibility(View.GONE);
                    }else if (pauseType==backRequestCode_){
                        uploadType_=backRequestCode_;
                        rl_3.setVisibility(View.VISIBLE);
                        iv_img2.setVisibility(View.VISIBLE);
                        requestManager.load(selectedImagePath).into(iv_img2);
                        ll_identityz.setVisibility(View.GONE);
                    }
                }
                LoadingDialog.create(this).setMessage("正在上传").show();
                uploadFile(uploadFileBean,pauseType);
            }
        }
    }

    /**
     * Sets up the screen for qualityStatus_ and sets authStatusText. Statuses 2, 1 and 3 show the
     * saved images through loadStoreImages.
     */
    public void updateViewByStatus() {
        if (qualityStatus_ == 2) {//通过状态
            storeName_.setFous(false);
            authStatusText="认证成功";
            line.setVisibility(View.GONE);
            v_line.setVisibility(View.VISIBLE);
            tv_sure.setVisibility(View.INVISIBLE);
            iv_statu.setVisibility(View.VISIBLE);
            status.setVisibility(View.VISIBLE);
            status.setContentHint("认证成功");
            tv_texts.setVisibility(View.GONE);
            loadStoreImages();
        } else if (qualityStatus_ == 1) {
            status.setVisibility(View.VISIBLE);
            tv_texts.setVisibility(View.VISIBLE);
            storeName_.setFous(false);
            authStatusText="已提交";
            v_line.setVisibility(View.GONE);
            tv_sure.setVisibility(View.INVISIBLE);
            status.setContentHint("待审核");
            loadStoreImages();
        } else if (qualityStatus_  == 3) {
            authStatusText="认证失败";
            tv_texts.setVisibility(View.VISIBLE);
            tv_sure.setVisibility(View.VISIBLE);
            tv_sure.setText("重新提交");
            iv_statu.setVisibility(View.VISIBLE);
            status.setVisibility(View.VISIBLE);
            status.setContentHint("认证失败");
            tv_texts.setText("*认证失败，请重提交");
            iv_statu.setImageResource(R.drawable.store_icon_voucher_lose);
            loadStoreImages();
        } else {
            authStatusText="未提交";
            ll_status.setVisibility(View.GONE);
            tv_sure.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the server images in all three slots with their delete icons hidden. It loads from the
     * stored URLs, not from any newly uploaded path.
     */
    public void loadStoreImages() {
        RequestManager requestManager = Glide.with(this);
        rl_1.setVisibility(View.VISIBLE);
        rl_2.setVisibility(View.VISIBLE);
        rl_3.setVisibility(View.VISIBLE);
        iv_x.setVisibility(View.GONE);
        iv_xx.setVisibility(View.GONE);
        iv_xxx.setVisibility(View.GONE);
        iv_imgs.setVisibility(View.VISIBLE);
        requestManager.load(licenseImageUrl).into(iv_imgs);
        ll_license.setVisibility(View.GONE);
        iv_img1.setVisibility(View.VISIBLE);
        requestManager.load(frontImageUrl).into(iv_img1);
        ll_identitys.setVisibility(View.GONE);
        iv_img2.setVisibility(View.VISIBLE);
        requestManager.load(backImageUrl).into(iv_img2);
        ll_identityz.setVisibility(View.GONE);
    }

    @Override
    public void cjpError(int errorCode) {

    }

    /**
     * The screen changes to the submitted state only when the success dialog's button is tapped,
     * not as soon as the presenter reports success.
     */
    @Override
    public void onLicenseSubmitted() {
        View dialogView = View.inflate(this, R.layout.success_dailog, null);
        ImageView iv = (ImageView) dialogView.findViewById(R.id.iv_img);
        iv.setImageResource(R.drawable.common_icon_tips_success);
        DialogManager.getInstance().createBuilder(this).setMessageView(dialogView).setLeftText("我知道了").setCancelable(true).setTitle("提交认证").setClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                status.setVisibility(View.VISIBLE);
                tv_texts.setVisibility(View.VISIBLE);
                tv_texts.setText("*提交成功，24小时内完成审核。请注意查收短信");
                status.setContentHint("提交成功");
                // Posts a HAVE_COMMIT1 event on RxBus so subscribers elsewhere learn that a
                // submission was made.
                RxBus.getInstance().post(SubscriptionBean.createSendBean(SubscriptionBean.HAVE_COMMIT1, ""));
                iv_x.setVisibility(View.GONE);
                iv_xx.setVisibility(View.GONE);
                iv_xxx.setVisibility(View.GONE);
                tv_sure.setVisibility(View.INVISIBLE);
                storeName_.setFous(false);
                dialog.dismiss();
            }
        }).create().showWithTouchCancel(false);
    }

    /**
     * License_quality_ becomes qualityStatus_ and drives updateViewByStatus, which runs last so
     * that the URLs it shows are already set.
     */
    @Override
    public void showStore(StoreBean store) {
        qualityStatus_=store.getLicense_quality_();
        storeName = store.getName_();
        backImageUrl = store.getLegal_negative_();
        frontImageUrl = store.getLegal_positive_();
        licenseImageUrl = store.getLicense_();
        // Seeding the paths with the server URLs lets the user resubmit without picking the images
        // again.
        licensePath=licenseImageUrl;
        backPath=backImageUrl;
        frontPath=frontImageUrl;
        storeName_.setContent(storeName);
        storeName_.setEtColor(R.color.color_primary_66);
        updateViewByStatus();
    }

    /**
     * Consumes the back key so the status result is always set before finishing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { //重写此方法
        if(keyCode == KeyEvent.KEYCODE_BACK)  {
            Intent intent=new Intent();
            intent.putExtra("status",authStatusText);
            setResult(RESULT_CANCELED,intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
