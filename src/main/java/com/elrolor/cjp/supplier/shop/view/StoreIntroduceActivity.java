/*
 * Edits the store introduction as a list of text and image blocks. The existing list arrives as
 * JSON in intent extra data and is replayed into RichTextEditor; when there is no content, a hint
 * is shown instead. Add photo asks for camera and storage permission, then opens a single-image
 * selector whose path is inserted as an image block. Save reads the blocks back and uploads local
 * images first. Each upload carries its block's index as sort, and the returned URL is written
 * into that block. The whole list is then sent as JSON to updateShop with the marker introduce_.
 */
package com.elrolor.cjp.supplier.shop.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.base.ErrorListener;
import com.elrolor.cjp.common.entity.BaseUrlBean;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.manager.ErrorSubscriber;
import com.elrolor.cjp.common.manager.PermissionManager;
import com.elrolor.cjp.common.photovideo.bean.UploadFileBean;
import com.elrolor.cjp.common.photovideo.upload.ImageSelectorHelper;
import com.elrolor.cjp.common.photovideo.upload.UploadManagerHelper;
import com.elrolor.cjp.common.view.BlackBaseActivity;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.purchases.market.bean.StoreBean;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.ToastUtil;
import com.elrolor.cjp.widget.LoadingDialog;
import com.elrolor.cjp.widget.TitlePanelLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import richtexteditor.GoodsDescriptionData;
import richtexteditor.InterceptLinearLayout;
import richtexteditor.RichTextEditor;
import richtexteditor.RichTextEditor2;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 编辑店铺简介
 */
@ContentView(R.layout.layout_activity_store_introduce)
public class StoreIntroduceActivity extends BlackBaseActivity implements View.OnClickListener {

    private RichTextEditor2 richTextHelper;
    /**
     * Created in the constructor with no looper argument, so it binds to the looper of the thread
     * that builds the activity. It is used to post image insertion.
     */
    Handler uiHandler;
    private Context activityContext;
    @ViewInject(R.id.line_intercept)
    private InterceptLinearLayout interceptLayout;

    @ViewInject(R.id.richText)
    private RichTextEditor richTextEditor;

    @ViewInject(R.id.tv_add_photo)
    private TextView addPhotoView;
    @ViewInject(R.id.tv_save_notice)
    private TextView saveNoticeView;


    @ViewInject(R.id.title)// 标题栏
    private TitlePanelLayout titlePanel;
    //店铺ID
    private long storeId;
    /**
     * Filled from the editor on save. Upload callbacks write URLs into its blocks, and
     * submitIntroduce serializes it.
     */
    private List<GoodsDescriptionData> descriptions;

    /**
     * Only richTextRequestCode is handled in onActivityResult.
     */
    private final int placeholderRequestCode =100;
    private final int richTextRequestCode =200;

    public StoreIntroduceActivity() {
        uiHandler = new Handler() {
        };

    }

    @Override
    public String getName() {
        return StoreIntroduceActivity.class.getName();
    }

    @Override
    public boolean isBar() {
        return true;
    }

    @Override
    public void initViews() {
        // The layout resizes for the keyboard, which starts hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        activityContext = this;
        initEditor();
    }

    @Override
    public void bindEvents() {

    }

    @Override
    public void initData() {
    }

    private void initEditor() {
        richTextHelper = new RichTextEditor2(activityContext);
        saveNoticeView.setOnClickListener(this);
        interceptLayout.setIntercept(false);
        richTextEditor.setIntercept(false);
        if(getIntent() != null){
            // Here the store id comes from the caller's intent, not from preferences, and is 0
            // when the extra is absent.
            storeId = getIntent().getLongExtra("store_id",0);
        }
        loadIntroduce();
        titlePanel.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        addPhotoView.setOnClickListener(this);
    }
    //加载店铺简介
    private void loadIntroduce(){
        if(getIntent()!= null){
            //已有的店铺简介
            String Json=getIntent().getStringExtra("data");
            if(StringUtils.isNotEmpty((CharSequence) Json)){
                Gson gson=new Gson();
               // Gson needs the TypeToken to build a list of GoodsDescriptionData rather than a
               // list of maps.
               List<GoodsDescriptionData> gsonInput = (List<GoodsDescriptionData>)gson.fromJson(Json, new TypeToken<List<GoodsDescriptionData>>(){}.getType());
                if(gsonInput!=null&&gsonInput.size()>0){
                    for(GoodsDescriptionData d:gsonInput){
                        // Type 1 is a text block. Every other type is inserted as an image, with
                        // its content used as the image source.
                        if(d.getType()==1){
                            richTextEditor.insertText(d.getContent());
                        }else {
                            richTextEditor.insertImage(d.getContent());
                        }
                    }
                }else{
                    // A missing intent, a missing or empty extra, and an empty JSON list all show
                    // the same hint.
                    richTextEditor.showHint("请添加企业简介，您可以输入文字公告或者上传图片");
                }
            }else{
                richTextEditor.showHint("请添加企业简介，您可以输入文字公告或者上传图片");
            }
        }else{
            richTextEditor.showHint("请添加企业简介，您可以输入文字公告或者上传图片");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case richTextRequestCode:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // Only the first selected path is inserted.
                    final ArrayList<String> path = ImageSelectorHelper.getSelectedPaths(data);
                    if (path != null && path.size() > 0) {
                        // Insertion is posted to the handler, so it runs after the current message
                        // rather than inside this callback.
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                richTextEditor.insertImage(path.get(0));
                            }
                        });
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_photo:
                // Because && short-circuits, at most one permission is requested per tap. When
                // both calls return true the selector opens at once. Otherwise
                // onRequestPermissionsResult opens it after the grant.
                if (PermissionManager.getInstance().requestPermission(this, Manifest.permission.CAMERA, 110)
                        &&
                        PermissionManager.getInstance().requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 111)
                        )
                    ImageSelectorHelper.openMultiImageSelector(this, richTextRequestCode, 1, false, 0, 1);
                break;
            case R.id.tv_save_notice:
                //保存，没有内容时直接退出
                descriptions =   richTextEditor.getEditData();
                // Null or empty content finishes the screen without a server call.
                if(descriptions==null||descriptions.size()==0){
                  finish();
                    return;
                }
                saveIntroduce();
                break;
        }
    }
    //保存编辑的内容
    private void saveIntroduce(){
        LoadingDialog.with(this).setLoadingText("上传中").show();
        // With no image blocks to upload, the content goes straight to the server.
        ArrayList<UploadFileBean> noDownLoadUploadFileBeans =  collectImageFiles(descriptions);
        if(noDownLoadUploadFileBeans!=null && noDownLoadUploadFileBeans.size()>0)
        {
            uploadImages(noDownLoadUploadFileBeans);
        }else {
            submitIntroduce();
        }

    }
    //提交内容
    private void submitIntroduce(){
        // Serialized only after the uploads finish, so image blocks carry the URLs that onComplete
        // wrote.
        String  introduce=new Gson().toJson(descriptions);
        ApiClient.getService(ApiService.class)
                .updateShop(storeId,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,null,null,
                        null,null,null,null,
                        null,null,null,null,
                        null,null,null,null,
                        null,null,"introduce_",
                        null,introduce
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<StoreBean>>() {
                    @Override
                    public void call(CJPResult<StoreBean> data) {
                        // Success finishes the screen, and onStop then closes the loading dialog.
                        if (data.status==CJPResult.SUCCESS){
                            ToastUtil.show("设置成功");
                            finish();
                        }else{
                            LoadingDialog.dismissLoading();
                            ToastUtil.show(data.message);
                        }
                    }
                }, new ErrorSubscriber(new ErrorListener() {
                    @Override
                    public void cjpError(int status) {
                        LoadingDialog.dismissLoading();
                    }
                }));

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 110 follows the camera request and 111 the storage request. Each opens the selector
        // only if the grant succeeded and the other permission is also held.
        if(requestCode == 110){
            if(PermissionManager.getInstance().isPermissionGranted(requestCode,grantResults)&&PermissionManager.getInstance().hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                ImageSelectorHelper.openMultiImageSelector(this, richTextRequestCode, 1, false, 0, 1);
        }else if(requestCode == 111){
            if(PermissionManager.getInstance().isPermissionGranted(requestCode,grantResults)&&PermissionManager.getInstance().hasPermission(Manifest.permission.CAMERA))
                ImageSelectorHelper.openMultiImageSelector(this, richTextRequestCode, 1, false, 0, 1);
        }
    }
    /**
     * 收集需要上传的图片文件
     */
    private ArrayList<UploadFileBean> collectImageFiles(List<richtexteditor.GoodsDescriptionData> descriptions) {
        // Returns null for null or empty input. Otherwise it returns the type 2 blocks, each
        // tagged with its index in descriptions as sort. For example, blocks text, image, text,
        // image yield two files with sort 1 and 3.
        ArrayList<UploadFileBean> files = null;
        if (descriptions != null && descriptions.size() > 0) {
            files = new ArrayList<UploadFileBean>();

            for (int i= 0; i < descriptions.size(); ++i) {
                GoodsDescriptionData detail = descriptions.get(i);
                if (detail.getType() == 2) {
                    UploadFileBean bean = new UploadFileBean(1, detail.getContent());
                    bean.setSort(i);
                    files.add(bean);
                }
            }
        }

        return files;
    }
    /**
     * 上传图片
     */
    private void uploadImages(final ArrayList<UploadFileBean> files) {
        if(files == null || files.size() <=0){
            return;
        }
        UploadManagerHelper.getInstance().uploadFiles(files, new UploadManagerHelper.UploadCallback() {

            @Override
            public void onStart(int index) {

            }

            @Override
            public void onUploading(int index, double psg) {

            }

            @Override
            public void onComplete (int index, String path){
                try{
                    // Maps the upload index back to its block through sort. Any exception is
                    // printed, and that block keeps its local path.
                    int pos = files.get(index).getSort();
                    descriptions.get(pos).setContent(path);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onUploadFail(int index, int what) {

            }

            @Override
            public void onAllComplete(List<BaseUrlBean> inAttachment) {
                // Fewer attachments than files counts as a failed upload, so nothing is submitted.
                // For example, 3 files but 2 attachments dismiss the dialog and show a retry
                // toast.
                if(files.size()>inAttachment.size()){
                    LoadingDialog.dismissLoading();
                    ToastUtil.show("图片上传失败了，请重试");
                }else {
                    submitIntroduce();
                }

            }

            @Override
            public void onError(Throwable e) {
                LoadingDialog.dismissLoading();
                ToastUtil.show("上传失败");
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes the loading dialog whenever the screen stops, including after a successful save.
        LoadingDialog.dismissLoading();
    }
}
