/*
 * Lets the user take a photo with the live camera preview or pick one from the gallery, crop it,
 * preview it, then upload it and open SearchActivity with the uploaded image URL. A camera shot
 * travels through cameraListener.onPictureTaken, which saves the JPEG on an io thread, wraps it in
 * selectedFiles and sends it to ClipActivity with request 36. A gallery pick goes out with request
 * 34 and then on to ClipActivity with 35. onActivityResult stores the cropped list in
 * selectedFiles, and showPhoto switches between live camera mode (null list) and preview mode. The
 * fields selectedFiles, photoPath and cameraOpened are shared between these callbacks, and each of
 * them reads or resets that state.
 */
package com.elrolor.cjp.purchases.findgood.view2;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.cameraview.CameraView;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.entity.BaseUrlBean;
import com.elrolor.cjp.common.manager.PermissionManager;
import com.elrolor.cjp.common.manager.StoragePaths;
import com.elrolor.cjp.common.photovideo.bean.UploadFileBean;
import com.elrolor.cjp.common.photovideo.upload.ImageSelectorHelper;
import com.elrolor.cjp.common.photovideo.upload.UploadManagerHelper;
import com.elrolor.cjp.common.photovideo.view.ClipActivity;
import com.elrolor.cjp.common.view.YellowBaseActivity;
import com.elrolor.cjp.live.view.widget.ImageTextViticalButton;
import com.elrolor.cjp.purchases.homepage.view.SearchActivity;
import com.elrolor.cjp.utils.LogUtils;
import com.elrolor.cjp.utils.ImageUrlUtils;
import com.elrolor.cjp.utils.MediaUtils;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.TimeUtil;
import com.elrolor.cjp.utils.ToastUtil;
import com.elrolor.cjp.widget.LoadingDialog;
import com.elrolor.cjp.widget.TitlePanelLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import rx.functions.Action1;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@ContentView(R.layout.layout_activity_find_from_image)
public class FindByImageActivity extends YellowBaseActivity {

    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout titleLayout;

    @ViewInject(R.id.camera)
    private CameraView camera;
    @ViewInject(R.id.iv_take_picture)
    private ImageView takePictureButton;

    @ViewInject(R.id.itvb_gallery)
    private ImageTextViticalButton galleryButton;
    @ViewInject(R.id.rl_take_button)
    private RelativeLayout takeButtonLayout;

    @ViewInject(R.id.iv_image)
    private ImageView previewImage;

    @ViewInject(R.id.ll_find_button)
    private LinearLayout findButtonLayout;

    @ViewInject(R.id.tv_upload_again)
    private TextView reuploadText;

    @ViewInject(R.id.tv_find_now)
    private TextView findNowText;

    /**
     * Local path of the image being previewed; null in camera mode, and passed to SearchActivity
     * as "photoPath".
     */
    private String photoPath;

    /**
     * Files for the next upload; replaced wholesale on each capture or crop result, and read by
     * the Find Now button.
     */
    private ArrayList<UploadFileBean> selectedFiles;

    /**
     * URL of the first uploaded file, cleared whenever showPhoto returns to camera mode.
     */
    private String uploadedImageUrl;


    /**
     * Mirrors the open and closed callbacks so that onPictureTaken can drop pictures that arrive
     * while the camera is closed.
     */
    private boolean cameraOpened;

    /**
     * Keeps the framing hint to one toast per activity instance, although the camera is reopened
     * in onStart and again on every reset in showPhoto.
     */
    private boolean cameraHintShown=false;

    private CameraView.Callback cameraListener=new CameraView.Callback() {
        @Override
        public void onCameraOpened(CameraView cameraView) {
            LogUtils.logDebug("FindByImageActivity", "onCameraOpened");
            cameraOpened = true;
            if (!cameraHintShown) {
                ToastUtil.show("\u5c06\u8bc6\u522b\u4e3b\u4f53\u653e\u8fdb\u6846\u5185\u62cd\u7167");
                cameraHintShown = true;
            }
        }

        @Override
        public void onCameraOpenFail() {
            super.onCameraOpenFail();
        }

        @Override
        public void onCameraClosed(CameraView cameraView) {
            LogUtils.logDebug("FindByImageActivity", "onCameraClose");
            cameraOpened = false;
        }
        @Override
        public void onPictureTaken(CameraView cameraView, final byte[] data) {
            if (cameraOpened) {
                // Writing the file and inserting it into the media store run on the io scheduler,
                // and the path is delivered on the main thread because the subscriber starts an
                // activity and may touch views.
                Observable.create(new Observable.OnSubscribe<String>() {
                    @Override
                    public void call(Subscriber<? super String> subscriber) {
                        String cacheDirPath = StoragePaths.getCacheTempDir();
                        File cacheDirFile = new File(cacheDirPath);

                        if (!cacheDirFile.exists()) {
                            cacheDirFile.mkdirs();
                        }
                        // saveImage returns null when writing fails, and the subscriber then falls
                        // back to camera mode.
                        String path = saveImage(cacheDirFile, data);
                        subscriber.onNext(path);
                    }
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<String>() {
                            @Override
                            public void call(String path) {
                                if (StringUtils.isNotEmpty((CharSequence) path)) {
                                    try {
                                        selectedFiles = new ArrayList<UploadFileBean>();
                                        // The string from saveImage is parsed as a Uri and
                                        // resolved back to a file path; type 1 is what this screen
                                        // passes for a captured image.
                                        UploadFileBean fileBean = new UploadFileBean(1, ImageUrlUtils.getPathFromUri(FindByImageActivity.this, Uri.parse(path)));
                                        selectedFiles.add(fileBean);
                                        // The preview is not shown yet; it appears only when
                                        // ClipActivity returns under request 36.
                                        cropSelectedPhoto();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // Any failure while building the file bean resets the
                                        // screen to the live camera.
                                        showPhoto(null,0);
                                    }
                                } else {
                                    showPhoto(null, 0);
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        });
            }
        }
    };

    @Override
    public String getName() {
        return null;
    }

    @Override
    public boolean isBar() {
        return false;
    }

    @Override
    public void initViews() {
        // The callback is what feeds cameraOpened and the captured bytes, so without it the
        // shutter button produces nothing.
        if (camera != null) {
            camera.addCallback(cameraListener);
        }
    }

    @Override
    public void bindEvents() {
        takePictureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picture arrives asynchronously in cameraListener.onPictureTaken, not here.
                camera.takePicture();
            }
        });

        titleLayout.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 34 is matched in onActivityResult, which forwards the chosen paths
                // to ClipActivity.
                ImageSelectorHelper.openCropImageSelector(FindByImageActivity.this,
                        34,false,
                        0,0,1);
            }
        });

        reuploadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing null resets the screen to live camera mode.
                showPhoto(null,0);
            }
        });

        findNowText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button is only visible in preview mode, which is entered only after
                // selectedFiles has been set from a crop result.
                uploadAndSearch(selectedFiles);
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The camera is started only when permission is already granted; otherwise request 17 is
        // raised and the start is retried in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)== PackageManager.PERMISSION_GRANTED) {
            try {
                camera.start();
            } catch (Exception e) {
                e.printStackTrace();
                // Only a camera-service connection failure closes the screen; any other start
                // exception is printed and the activity stays open.
                if (e.getMessage() != null && e.getMessage().contains("Fail to connect to camera service")) {
                    ToastUtil.show("\u5f00\u542f\u6444\u50cf\u5934\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u5e94\u7528\u662f\u5426\u5141\u8bb8\u5f00\u542f\u6444\u50cf\u5934\u540e\u91cd\u8bd5");
                    finish();
                }
            }
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 17);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the start in onStart so that the camera is released whenever the activity is
        // hidden.
        camera.stop();
    }

    private String saveImage(File storageDir, byte[] imageData) {
        String imagePath = null;
        // The pattern yyyyMMddHHmmss gives a 14-digit stamp after the "IMG" prefix, so the file
        // name is unique only to the second.
        String timeStampFormat = "IMG" + TimeUtil.formatMillisWithPattern(System.currentTimeMillis(), "yyyyMMddHHmmss");
        File saveToFile = new File(storageDir, timeStampFormat + ".jpg");

        FileOutputStream ops = null;
        try {
            ops = new FileOutputStream(saveToFile);
            ops.write(imageData, 0, imageData.length);
            // The stream is closed before the media-store insert so that the file is complete when
            // it is read.
            ops.close();

            // The caller parses whatever string MediaUtils returns as a Uri.
            imagePath = MediaUtils.insertImageFromPath(getContentResolver(), saveToFile.getAbsolutePath(), saveToFile.getName(), "picture");
        } catch (Exception e) {
            e.printStackTrace();
            // On the failure path the stream is closed again if it had been opened, and imagePath
            // stays null.
            if (ops != null) try {
                ops.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }

        return imagePath;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            // 17 is the code used in onStart when asking for the camera.
            case 17:
                // Exactly one permission was requested, so any other array length means the
                // request was interrupted and is ignored.
                if (permissions.length != 1 || grantResults.length != 1) {
                    break;
                }
                // On denial only a toast is shown and the camera stays stopped.
                if(grantResults[0] != PackageManager.PERMISSION_GRANTED){
                    ToastUtil.show("\u6743\u9650\u672a\u5f00\u542f");
                } else {
                    try {
                        camera.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A gallery pick is not previewed directly; its paths go to ClipActivity under code 35, so
        // every image is cropped first.
        if(requestCode == 34){
            if(resultCode== RESULT_OK&&data!=null){
                Intent intent=new Intent(FindByImageActivity.this, ClipActivity.class);
                intent.putExtra("data", ImageSelectorHelper.getSelectedPaths(data));
                startActivityForResult(intent, 35);
            }
        } else if(requestCode == 36 ||
                requestCode == 35) {
            if (resultCode == RESULT_OK && data != null) {
                ArrayList<UploadFileBean> resultFiles = data.getParcelableArrayListExtra("result");
                if (resultFiles != null && resultFiles.size() > 0) {
                    selectedFiles = data.getParcelableArrayListExtra("result");
                    // The source picks the label of the secondary button: 1 (gallery) gives the
                    // re-upload text and 0 (camera) gives the retake text.
                    if (requestCode == 35) {
                        showPhoto(selectedFiles, 1);
                    } else {
                        showPhoto(selectedFiles,0);
                    }
                }
            }
        }
    }
    /**
     * Sends only the first file's path for cropping and does nothing when selectedFiles is null or
     * empty.
     */
    public void cropSelectedPhoto(){
        if(selectedFiles!=null&&selectedFiles.size()>0){
            ArrayList<String> paths=new ArrayList<String>();
            paths.add(selectedFiles.get(0).getPath());
            Intent intent=new Intent(FindByImageActivity.this, ClipActivity.class);
            intent.putExtra("data", paths);
            startActivityForResult(intent, 36);
        }

    }
    /**
     * Uploads the image and searches with its URL.
     * @param selectedDatas
     */
    private void uploadAndSearch(ArrayList<UploadFileBean> selectedDatas){
        // Of the helper's callbacks, only onStart and onAllComplete act here, so the loading
        // dialog is dismissed only in onAllComplete.
        UploadManagerHelper.getInstance().uploadFiles(selectedDatas, new UploadManagerHelper.UploadCallback() {
            @Override
            public void onStart(int uploadProgress) {
                LoadingDialog.create(FindByImageActivity.this).setLoadingText("\u6b63\u5728\u641c\u7d22").show();
            }

            @Override
            public void onUploading(int uploadprogress, double progress) {

            }

            @Override
            public void onComplete(int index, String url) {

            }

            @Override
            public void onUploadFail(int uploadProgress, int error) {

            }

            @Override
            public void onAllComplete(List<BaseUrlBean> urls) {
                LoadingDialog.dismissLoading();
                // Only the first returned URL is used; it is sent as "keyword" with keyType 11
                // together with the local photoPath.
                if(urls!=null&&urls.size() > 0){
                    uploadedImageUrl = urls.get(0).getUrl_();
                    Intent intent=new Intent(FindByImageActivity.this, SearchActivity.class);
                    intent.putExtra("keyType", 11);
                    intent.putExtra("keyword", uploadedImageUrl);
                    intent.putExtra("photoPath",photoPath);
                    startActivity(intent);
                    // Resetting before the user comes back means that returning to this screen
                    // shows the live camera instead of the old preview.
                    showPhoto(null,0);
                }else{
                    ToastUtil.show("\u56fe\u7247\u4e0a\u4f20\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
                    showPhoto(null,0);
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }
    /**
     * A null or empty list means camera mode, which clears photoPath and uploadedImageUrl and
     * restarts the camera; any other list means preview mode for its first file, and isUpload only
     * chooses the button label.
     */
    private void showPhoto(ArrayList<UploadFileBean> selectedDatas,int isUpload){
        if (selectedDatas == null || selectedDatas.size() == 0) {
            uploadedImageUrl = null;
            photoPath = null;
            LogUtils.logDebug("FindByImageActivity","setPhotoView Check Permission start");
                try {
                    // This check goes through PermissionManager, unlike onStart, which uses
                    // ContextCompat.
                    if (PermissionManager.getInstance().hasPermission(Manifest.permission.CAMERA)) {
                        camera.start();
                        camera.requestFocus();
                        camera.stop();
                        camera.start();
                    } else {
                        ToastUtil.show("\u60a8\u8fd8\u672a\u5f00\u542f\u6444\u50cf\u5934\u6743\u9650\uff0c\u8bf7\u5148\u5141\u8bb8\u518d\u8fdb\u884c\u64cd\u4f5c");
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (e.getMessage() != null && e.getMessage().contains("Fail to connect to camera service")) {
                        ToastUtil.show("\u5f00\u542f\u6444\u50cf\u5934\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u5e94\u7528\u662f\u5426\u5141\u8bb8\u5f00\u542f\u6444\u50cf\u5934\u540e\u91cd\u8bd5");
                        finish();
                    }
                }
                // These visibility changes run even after a caught start exception, and even when
                // finish has been called, because finish does not stop execution.
                takeButtonLayout.setVisibility(View.VISIBLE);
                previewImage.setVisibility(View.GONE);
                findButtonLayout.setVisibility(View.GONE);
                LogUtils.logDebug("FindByImageActivity","setPhotoView Check Permission finish");
        }else {
            photoPath = selectedDatas.get(0).getPath();
            // The camera is stopped while previewing and is started again only by the reset branch
            // above or by onStart.
            camera.stop();
            previewImage.setVisibility(View.VISIBLE);
            findButtonLayout.setVisibility(View.VISIBLE);
            takeButtonLayout.setVisibility(View.GONE);
            if(isUpload == 1) {
                reuploadText.setText("\u91cd\u65b0\u4e0a\u4f20");
            } else {
                reuploadText.setText("\u91cd\u65b0\u62cd\u7167");
            }
            // Glide decodes photoPath as a bitmap and center-crops it into the preview view.
            Glide.with(FindByImageActivity.this)
                    .load(photoPath)
                    .asBitmap()
                    .centerCrop()
                    .into(previewImage);
        }
    }
}
