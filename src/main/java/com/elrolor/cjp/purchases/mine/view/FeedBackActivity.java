/*
 * Collects a feedback message, contact details and up to five photos and posts them to the server.
 * Photos pass through a chain of screens: the image selector returns paths, ClipActivity crops
 * them, and the cropped files are appended to imagePaths, which drives the upload view. Submitting
 * shows a loading state and disables the button, uploads any photos with UploadManagerHelper, then
 * sends the returned URLs with the text in one addFeedback request. Without photos the request is
 * sent directly. Name and phone are prefilled from UserPrefs, but the field contents at submit
 * time are what gets sent.
 */
package com.elrolor.cjp.purchases.mine.view;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.base.ErrorListener;
import com.elrolor.cjp.common.crash.AppConfig;
import com.elrolor.cjp.common.entity.BaseUrlBean;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.manager.ErrorSubscriber;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.common.photovideo.upload.ImageSelectorHelper;
import com.elrolor.cjp.common.photovideo.upload.UploadManagerHelper;
import com.elrolor.cjp.common.photovideo.bean.UploadFileBean;
import com.elrolor.cjp.common.photovideo.view.ClipActivity;
import com.elrolor.cjp.common.photovideo.view.LookPhotoActivity;
import com.elrolor.cjp.common.photovideo.view.ProductImageUploadView;
import com.elrolor.cjp.common.view.YellowBaseActivity;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.purchases.mine.bean.FeedBackBean;
import com.elrolor.cjp.purchases.order.bean.ImageUrlBean;
import com.elrolor.cjp.utils.DisplayUtils;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.ToastUtil;
import com.elrolor.cjp.widget.TitlePanelLayout;
import com.elrolor.cjp.widget.ElroLorEditText;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 意见反馈
 */
@ContentView(R.layout.layout_activity_feed_back)
public class FeedBackActivity extends YellowBaseActivity {

    @Override
    public String getName() {
        return getClass().getSimpleName();
    }

    @Override
    public boolean isBar() {
        return true;
    }

    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout titleLayout;

    @ViewInject(R.id.et_name)
    private EditText nameEdit;
    @ViewInject(R.id.et_contact)
    private EditText contactEdit;


    @ViewInject(R.id.iv_add_photo)
    private ImageView addPhotoView;

    @ViewInject(R.id.piuv_remark_image)
    private ProductImageUploadView photoUploadView;

    @ViewInject(R.id.edt_content)
    private ElroLorEditText contentEdit;

    @ViewInject(R.id.tv_submit)
    private TextView submitButton;

    /**
     * Null until the first cropped result arrives. refreshPhotoView and submit treat null the same
     * as empty.
     */
    private ArrayList<UploadFileBean> imagePaths;

    /**
     * Filled by initData. nickName and phone are overwritten from the edit fields on each submit.
     */
    private long userId = 0;
    private String nickName = "";
    private String phone = "";

    @Override
    public void initViews() {

        // The upload view shows at most five images, matching the limit of 5 passed to the image
        // selector.
        photoUploadView.setHaveMainImage(false);
        photoUploadView.setMaxCount(5);
    }

    @Override
    public void bindEvents() {
        titleLayout.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        photoUploadView.setOnActionListener(new ProductImageUploadView.ImageActionListener() {
            @Override
            public void onItemPositionChange() {

            }

            @Override
            public void onItemDelete(int position) {
                imagePaths.remove(position);
                refreshPhotoView();
            }

            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(FeedBackActivity.this, LookPhotoActivity.class);
                // Opens a viewer on the tapped image with deletion turned off.
                intent.putExtra("paths", imagePaths);
                intent.putExtra("delete", false);
                intent.putExtra("index", position);
                startActivity(intent);
            }

            @Override
            public void onAddMoreClick() {
                // Both add buttons use request 17. This one passes the current image count (0 when
                // imagePaths is null), while the empty-state button passes 0.
                ImageSelectorHelper.openMultiImageSelector(FeedBackActivity.this, 17,
                        5, false, imagePaths == null ? 0 : imagePaths.size(), 0);
            }
        });

        addPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageSelectorHelper.openMultiImageSelector(FeedBackActivity.this, 17,
                        5, false, 0, 0);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();

            }
        });
    }

    private void submitFeedback(List<BaseUrlBean> urls) {
        List<ImageUrlBean> images = new ArrayList<>();

        // Each uploaded URL becomes an ImageUrlBean. With null or empty urls the list stays empty,
        // and the image field is sent as null.
        if (urls != null && urls.size() > 0) {
            for (BaseUrlBean url : urls) {
                ImageUrlBean image = new ImageUrlBean();
                image.setUrl(url.getUrl_());
                images.add(image);
            }
        }

        nickName = nameEdit.getEditableText().toString();
        phone = contactEdit.getEditableText().toString();
        // Example: with version name 1.4.2 the prefix is the app name followed by _Android_V1.4.2,
        // and content "slow" is sent as that prefix plus ":slow".
        String version = AppConfig.getAppName() + "_" + "Android_V" + DisplayUtils.getVersionName(this);


        String content = contentEdit.getTextString();
        String imagePathsJson = images.size() == 0 ? null : new Gson().toJson(images);

        // Content is checked only here, after any photo upload. An empty message ends the loading
        // state and re-enables the button so the user can edit and retry.
        if (StringUtils.isEmpty(content)) {
            dismissLoading();
            submitButton.setEnabled(true);
            ToastUtil.show("没有填写反馈意见");
        } else {
            content = version + ":" + content;
            ApiClient.getService(ApiService.class)
                    .addFeedback(userId, nickName, phone, content, imagePathsJson)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<CJPResult<FeedBackBean>>() {
                        @Override
                        public void call(CJPResult<FeedBackBean> feedBackBeanCJPResult) {
                            dismissLoading();
                            submitButton.setEnabled(true);
                            // Success closes the screen. Any other status shows the server's
                            // message and leaves the form as it was.
                            if (feedBackBeanCJPResult.status
                                    == CJPResult.SUCCESS) {
                                ToastUtil.show("提交成功,感谢您的反馈");
                                finish();
                            } else {
                                ToastUtil.show(feedBackBeanCJPResult.message);
                            }
                        }
                    }, new ErrorSubscriber(new ErrorListener() {
                        @Override
                        public void cjpError(int msgid) {
                            // Errors from the request reach this listener through ErrorSubscriber,
                            // which ends loading and restores the button.
                            dismissLoading();
                            ToastUtil.show("提交失败");
                            submitButton.setEnabled(true);
                        }
                    }));
        }
    }

    private void submit() {
        showLoading("提交中");
        // The button stays disabled while a submission runs. The success, server-failure,
        // request-error, empty-content and upload-error paths turn it back on.
        submitButton.setEnabled(false);
        // With photos, the request waits for onAllComplete to supply the uploaded URLs.
        if (imagePaths != null && imagePaths.size() > 0) {
            uploadImages();
        } else {
            submitFeedback(null);
        }
    }

    private void uploadImages() {
        photoUploadView.setAllReady(0);
        // Callbacks report by index into imagePaths, so the upload view marks progress, start and
        // success or failure on the matching image.
        UploadManagerHelper.getInstance().uploadFiles(imagePaths, new UploadManagerHelper.UploadCallback() {
            @Override
            public void onUploading(int index, double percent) {
                photoUploadView.setProcess(percent);
            }

            @Override
            public void onComplete(int index, String url) {
                photoUploadView.setUploadResult(index, true);
            }

            @Override
            public void onAllComplete(List<BaseUrlBean> filePaths) {

                // Only this callback continues to the feedback request, passing the URLs the
                // helper collected.
                submitFeedback(filePaths);
            }

            @Override
            public void onUploadFail(int index, int msgId) {
                photoUploadView.setUploadResult(index, false);
            }

            @Override
            public void onError(Throwable e) {
                // A general upload error ends the submission and re-enables the button.
                dismissLoading();
                ToastUtil.show("提交失败");
                submitButton.setEnabled(true);
            }

            @Override
            public void onStart(int index) {
                photoUploadView.setUploadStart(index);
            }
        });
    }

    private void refreshPhotoView() {
        // The empty state shows only the single add button; otherwise the upload grid replaces it.
        if (imagePaths == null || imagePaths.size() == 0) {
            addPhotoView.setVisibility(View.VISIBLE);
            photoUploadView.setVisibility(View.GONE);
        } else {
            photoUploadView.setVisibility(View.VISIBLE);
            addPhotoView.setVisibility(View.GONE);
        }
        photoUploadView.setData(imagePaths);
    }

    @Override
    public void initData() {
        // Prefills the form. Empty stored values leave the fields as they are.
        userId = UserPrefs.getInstance().getUserId();
        nickName = UserPrefs.getInstance().getString(this,"nick_name");
        phone = UserPrefs.getInstance().getString(this,"phone");

        if (StringUtils.isNotEmpty(nickName)) {
            nameEdit.setText(nickName);
        }

        if (StringUtils.isNotEmpty(phone)) {
            contactEdit.setText(phone);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 17:
                // Selected paths go to ClipActivity for cropping, whose result comes back as
                // request 18.
                if (data != null && resultCode == RESULT_OK) {
                    Intent intent = new Intent(FeedBackActivity.this, ClipActivity.class);
                    intent.putExtra("data", ImageSelectorHelper.getSelectedPaths(data));
                    //裁剪图片
                    startActivityForResult(intent, 18);
                }
                break;
            case 18:
                // Cropped files are appended, not replaced, so repeated picks build up the list.
                // An empty or missing result is ignored.
                if (resultCode == RESULT_OK && data != null
                        && data.getParcelableArrayListExtra("result") != null
                        && data.getParcelableArrayListExtra("result").size() > 0) {
                    if (imagePaths == null) {
                        imagePaths = new ArrayList<UploadFileBean>();
                    }
                    ArrayList<UploadFileBean> result = data.getParcelableArrayListExtra("result");
                    imagePaths.addAll(result);
                    refreshPhotoView();
                }
                break;
        }
    }
}
