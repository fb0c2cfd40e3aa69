/*
 * Lets the user replace the store's door photo. On start it loads the store by the id saved in
 * user preferences and shows its header image and name. A new photo comes from one of two sources:
 * the camera, which writes to a temp file, or the crop image selector. Either path goes to
 * ClipActivity with a 16:9 ratio, and the clipped result is shown, uploaded through
 * UploadManagerHelper, and its URL sent to the server with updateShop. lastRequestCode remembers
 * which source started the flow, because the clip result comes back under its own request code.
 */
package com.elrolor.cjp.supplier.shop.view;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.entity.BaseUrlBean;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.common.photovideo.bean.UploadFileBean;
import com.elrolor.cjp.common.photovideo.upload.ImageSelectorHelper;
import com.elrolor.cjp.common.photovideo.upload.UploadManagerHelper;
import com.elrolor.cjp.common.photovideo.view.ClipActivity;
import com.elrolor.cjp.common.view.BlackBaseActivity;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.purchases.market.bean.StoreBean;
import com.elrolor.cjp.utils.DisplayUtils;
import com.elrolor.cjp.utils.LogUtils;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.ToastUtil;
import com.elrolor.cjp.widget.LoadingDialog;
import com.elrolor.cjp.widget.TitlePanelLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.utils.FileUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * @类描述:编辑店铺门头照页面
 */
@ContentView(R.layout.activity_store_door)
public class StoreDoorActivity extends BlackBaseActivity{
    @ViewInject(R.id.title)// 标题栏
    private TitlePanelLayout titlePanel;
    @ViewInject(R.id.et_open_account)//店铺名称
    private TextView storeNameView;
    @ViewInject(R.id.tv_photos)//拍照
    private TextView takePhotoView;
    @ViewInject(R.id.tv_choose)//从相册选择
    private TextView choosePhotoView;
    @ViewInject(R.id.iv_door)//门头照
    private ImageView doorImage;
    //店铺信息
    private long storeId;
    /**
     * The camera writes into this file via EXTRA_OUTPUT. It is set in takePhoto and read back when
     * the camera result arrives, so it must keep its value until onActivityResult runs.
     */
    private File tmpPhotoFile;
    /**
     * Holds the local path of the clipped image until onComplete replaces it with the uploaded URL
     * that updateHeader sends.
     */
    private String photoPath;

    /**
     * Stays -1 until showStoreInfo copies the store's license quality into it.
     */
    private int licenseQuality = -1;
    /**
     * The three request codes must stay distinct, because onActivityResult routes on them: 0 is
     * the clip step, 1 the camera and 2 the gallery picker.
     */
    private int clipRequestCode = 0;
    private int cameraRequestCode = 1;
    private int pickRequestCode = 2;
    /**
     * Starts at the camera code, so a clip result with no earlier source takes the camera branch.
     * It is overwritten each time a camera or picker result arrives.
     */
    private int lastRequestCode = cameraRequestCode;
    //图片上传
    private List<UploadFileBean> uploadFiles = new ArrayList<>();
    /**
     * Paths handed to ClipActivity under extra data. The list is cleared on each result, and for
     * picker results it is replaced by the picker's own list.
     */
    ArrayList<String> selectedPaths = new ArrayList<>();
    @Override
    public String getName() {
        return null;
    }

    @Override
    public boolean isBar() {
        return true;
    }

    @Override
    public void initViews() {
        // The store id defaults to 0 when none is saved, and the lookup still runs with that id.
        storeId = UserPrefs.getInstance().getLong(this,"store_id",0);
        // The fetch runs on the io scheduler and delivers on the main thread, because
        // showStoreInfo touches views.
        ApiClient.getService(ApiService.class)
                .getShopById(storeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<StoreBean>>() {
                    @Override
                    public void call(CJPResult<StoreBean> result) {
                        if(result.status == CJPResult.SUCCESS){
                            showStoreInfo(result.data);
                        }else{
                            ToastUtil.show("获取店铺信息失败");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Network errors are only logged, and nothing is shown to the user.
                        LogUtils.logDebug("Throwable",throwable.toString());
                    }
                });
    }

    @Override
    public void bindEvents() {
        titlePanel.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //拍照添加图片
        takePhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                takePhoto();
            }
        });
        //从相册选择图片
        choosePhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result comes back under pickRequestCode (2), and onActivityResult reads its
                // paths from extra select_result.
                ImageSelectorHelper.openCropImageSelector(StoreDoorActivity.this, pickRequestCode, false, 500, 500, 1);
            }
        });
    }
    //显示店铺信息
    public void showStoreInfo(final StoreBean storeBean){
      // An empty header URL falls back to a bundled door picture. Otherwise Glide loads the URL,
      // shows a placeholder meanwhile and caches both source and resized copies on disk.
      if(StringUtils.isNotEmpty(storeBean.getHeader_())){
          Glide.with(this)
                  .load(storeBean.getHeader_())
                  .diskCacheStrategy(DiskCacheStrategy.ALL)
                  .placeholder(R.drawable.common_bg_goods_default)
                  .into(doorImage);
      }else{
          doorImage.setImageResource(R.drawable.store_bg_mentou_1);
      }
        storeNameView.setText(storeBean.getName_());
        licenseQuality = storeBean.getLicense_quality_();
    }
    @Override
    public void initData() {
        // Sizes the image to the full screen width and a 16:9 height, matching the clip ratio. For
        // example, width 1080 gives height 1080*9/16 = 607 by integer division.
        ViewGroup.LayoutParams lp = doorImage.getLayoutParams();
        lp.width = DisplayUtils.getScreenWidth(this);
        lp.height = lp.width*9/16;
        doorImage.setLayoutParams(lp);
    }

    /**
     * When the system says a rationale should be shown, a dialog explains it first, and only its
     * OK button sends the request, while Cancel drops it. Otherwise the request goes out at once.
     * Both requestPermissions and shouldShowRequestPermissionRationale are API 23 Activity
     * methods.
     */
    @TargetApi(23)
    private void requestPermissionWithRationale(final String permission, String rationale, final int requestCode) {
        final Activity thisActivity = this;
        if (shouldShowRequestPermissionRationale(permission)) {
            new AlertDialog.Builder(thisActivity)
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestPermissions(new String[] {permission}, requestCode);
                        }
                    })
                    .setNegativeButton(R.string.mis_permission_dialog_cancel, null)
                    .create()
                    .show();

        } else {
            requestPermissions(new String[] {permission}, requestCode);
        }
    }
    //拍照添加
    private void takePhoto(){
        // Without storage write permission the user is asked under code 110 and this tap ends
        // there. The camera opens only on a later tap, once permission is held.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissionWithRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    getString(R.string.mis_permission_rationale_write_storage),
                    110);
        } else {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The intent starts only when some app can handle the capture intent; otherwise a
            // no-camera toast is shown.
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                try {
                    // A failed creation leaves tmpPhotoFile unchanged, and the exists check below
                    // then decides whether the camera starts.
                    tmpPhotoFile = FileUtils.createTmpFile(this);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if(tmpPhotoFile != null && tmpPhotoFile.exists()){
                    // With a file URI as output, the camera stores the full-size image there
                    // instead of returning a thumbnail.
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tmpPhotoFile));
                    startActivityForResult(takePictureIntent, cameraRequestCode);
                }else{
                    Toast.makeText(this, R.string.mis_error_image_not_exist, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, R.string.mis_msg_no_camera, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The clip intent is built for every result, but it is started only for camera or picker
        // results.
        Intent intent = new Intent(this,ClipActivity.class);
        selectedPaths.clear();
        // Camera and picker results both lead to ClipActivity. Any other request code, such as
        // clipRequestCode, takes the else branch and is read as a clip result.
        if(requestCode==cameraRequestCode||requestCode==pickRequestCode){
            // Remembered so that the later clip result knows which source it came from.
            lastRequestCode = requestCode;
            if(requestCode == cameraRequestCode){
                // A cancelled camera does nothing. The picker branch below checks only for data,
                // not for RESULT_OK.
                if(resultCode == RESULT_OK ) {
                    if (tmpPhotoFile==null){
                        ToastUtil.show("获取图片失败!");
                        return;
                    }
                    String path=tmpPhotoFile.getAbsolutePath();
                    selectedPaths.add(path);
                    intent.putStringArrayListExtra("data", selectedPaths);
                    // (float)16/9 casts 16 before dividing, giving about 1.78 as width over
                    // height.
                    intent.putExtra("scale",(float)16/9);
                    startActivityForResult(intent, clipRequestCode);
                }
            }else if(data != null) {
                // The picker's list replaces selectedPaths instead of filling the list cleared
                // above.
                selectedPaths = data.getStringArrayListExtra("select_result");
                intent.putStringArrayListExtra("data", selectedPaths);
                intent.putExtra("scale",(float)16/9);
                startActivityForResult(intent, clipRequestCode);
            }
        }else if(resultCode == RESULT_OK && data != null) {
            // ClipActivity returns UploadFileBean entries under extra result, and only the first
            // one is used.
            final ArrayList<UploadFileBean> selectPath = data.getParcelableArrayListExtra("result");
            photoPath = selectPath.get(0).getPath();
            // Both branches build the same single upload entry of type 1 from the clipped path,
            // show it, and start the upload. The camera branch also logs the path.
            if (lastRequestCode == cameraRequestCode) {// 拍照
                if (data != null) {
                    uploadFiles.clear();
                    UploadFileBean file = new UploadFileBean();
                    file.setPath(photoPath);
                    file.setType(1);
                    uploadFiles.add(file);
                    LogUtils.logDebug("paht",photoPath);
                    Glide.with(this).load(photoPath).into(doorImage);
                    uploadPhotos();
                }
            } else if (lastRequestCode == pickRequestCode) {
                if (data != null) {
                    uploadFiles.clear();
                    UploadFileBean file = new UploadFileBean();
                    file.setPath(photoPath);
                    file.setType(1);
                    uploadFiles.add(file);
                    Glide.with(this).load(photoPath).into(doorImage);
                    uploadPhotos();
                }
            }
        }
    }
    /**
     * 上传图片
     */
    public void uploadPhotos(){
        // Shows a loading dialog, then uploads uploadFiles. Each onComplete stores the returned
        // URL in photoPath and calls updateHeader, and onAllComplete calls updateHeader once more
        // before closing the dialog. The failure and error callbacks also close the dialog, but
        // only onError shows a toast.
        LoadingDialog.with(this).setLoadingText("正在上传").show();
        UploadManagerHelper.getInstance().uploadFiles(uploadFiles, new UploadManagerHelper.UploadCallback() {
            @Override
            public void onStart(int index) {
                LogUtils.logWarnDefaultTag("onStart : " +  index);
            }

            @Override
            public void onUploading(int index, double psg) {
                LogUtils.logWarnDefaultTag("onUploading " + psg);
            }

            @Override
            public void onComplete(int index, String url) {
                LogUtils.logWarnDefaultTag("onComplete " + index +",path : " + url);
                // From here on photoPath holds the server URL rather than the local file path.
                photoPath = url;
                updateHeader();
            }

            @Override
            public void onUploadFail(int index, int errorCode) {
                LogUtils.logWarnDefaultTag("onUploading " + index +",what : " + errorCode);
                LoadingDialog.dismissLoading();
            }

            @Override
            public void onAllComplete(List<BaseUrlBean> inAttachment) {
                updateHeader();
                LogUtils.logWarnDefaultTag("onAllComplete");
                LoadingDialog.dismissLoading();
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.logWarnDefaultTag("onError " + e.getMessage());
                ToastUtil.show("上传出错");
                LoadingDialog.dismissLoading();
            }
        });
    }
    //修改图片
    public void updateHeader(){
        // Of the many updateShop arguments, only storeId, the photo URL and the field marker
        // header_ are set; every other argument is null.
        ApiClient.getService(ApiService.class)
                .updateShop(storeId,null,null,null,photoPath,
                        null,null,null,null,
                        null,null,null,null,null,
                        null,null,null,null,null,
                        null,null,null,null,"header_",
                        null,null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<StoreBean>>() {
                    @Override
                    public void call(CJPResult<StoreBean> result) {
                        // Both outcomes show the server's message as a toast.
                        if (result.status == CJPResult.SUCCESS) {
                            ToastUtil.show(result.message.toString());
                        } else {
                            ToastUtil.show(result.message.toString());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtils.logDebug("Throwable",throwable.toString());
                        ToastUtil.show("修改门头照失败");
                    }
                });
    }

}
