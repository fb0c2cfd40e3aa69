/*
 * Edits a store notice as an ordered list of text and image entries and saves it to the server.
 * The editor is filled from a JSON "data" extra, or shows a placeholder when there is none. Saving
 * goes from onClick, which fills the shared descriptions list, to startSave. If there are images,
 * uploadFiles sends them and writes each returned URL into its matching entry, and onAllComplete
 * then calls submitNotice. submitNotice serializes descriptions and sends it under the key
 * "notice_". Adding a photo needs camera and storage permission, and the chosen path comes back
 * through onActivityResult.
 */
package com.elrolor.cjp.supplier.shop.view;

import android.Manifest;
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

@ContentView(R.layout.layout_activity_store_notice)
public class StoreNoticeActivity extends BlackBaseActivity implements View.OnClickListener{

    private Context context;

    @Override
    public String getName() {
        return StoreNoticeActivity.class.getName();
    }

    @Override
    public boolean isBar() {
        return true;
    }

    @ViewInject(R.id.line_intercept)
    private InterceptLinearLayout interceptLayout;

    @ViewInject(R.id.richText)
    private RichTextEditor richTextEditor;

    @ViewInject(R.id.tv_save_notice)
    private TextView saveNoticeView;

    private long storeId;

    @ViewInject(R.id.title)
    private TitlePanelLayout titlePanel;

    @ViewInject(R.id.tv_add_photo)
    private TextView addPhotoView;

    @Override
    public void initViews() {
        // Keeps the keyboard hidden on entry and resizes the window when it opens, so the editor
        // is not covered.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        context = this;
        setupViews();
    }

    private RichTextEditor2 richTextHelper;

    private void setupViews() {
        richTextHelper = new RichTextEditor2(context);
        saveNoticeView.setOnClickListener(this);
        interceptLayout.setIntercept(false);
        richTextEditor.setIntercept(false);
        if (getIntent() != null) {
            // Defaults to 0 when the extra is missing; submitNotice sends this id.
            storeId = getIntent().getLongExtra("store_id", 0);
        }
        fillNoticeContent();
        titlePanel.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        addPhotoView.setOnClickListener(this);
    }

    private List<GoodsDescriptionData> descriptions;

    /**
     * Parses the "data" extra as a JSON array of GoodsDescriptionData and adds the entries to the
     * editor in order. The placeholder is set in each case where there is nothing to show: no
     * intent, an empty string, or a null or empty parsed list.
     */
    private void fillNoticeContent() {
        if (getIntent() != null) {
            String data = getIntent().getStringExtra("data");
            if (StringUtils.isNotEmpty(data)) {
                List<GoodsDescriptionData> list = new Gson().fromJson(data, new TypeToken<List<GoodsDescriptionData>>() {
                }.getType());
                if (list != null && list.size() > 0) {
                    for (GoodsDescriptionData description : list) {
                        // type 1 is text, anything else is an image
                        if (description.getType() == 1) {
                            richTextEditor.addText(description.getContent());
                        } else {
                            richTextEditor.addImage(description.getContent());
                        }
                    }
                } else {
                    richTextEditor.setPlaceholder("请添加店铺公告，您可以输入文字公告或者上传活动海报");
                }
            } else {
                richTextEditor.setPlaceholder("请添加店铺公告，您可以输入文字公告或者上传活动海报");
            }
        } else {
            richTextEditor.setPlaceholder("请添加店铺公告，您可以输入文字公告或者上传活动海报");
        }
    }

    @Override
    public void bindEvents() {

    }

    @Override
    public void initData() {

    }

    /**
     * Created while the activity is being constructed, so it is bound to the main thread's looper.
     */
    private Handler handler = new Handler(){};

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK) {
            if (requestCode == photoRequestCode) {
                if (data != null) {
                    // Only the first selected path is added to the editor.
                    final List<String> path = ImageSelectorHelper.getSelectedPaths(data);
                    if (path != null && path.size() > 0) {
                        // Defers addImage to a later pass of the main loop, after onActivityResult
                        // has returned.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                richTextEditor.addImage(path.get(0));
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    private final int cameraRequestCode = 100;
    private final int photoRequestCode = 200;

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_add_photo:
                // The selector opens here only when both calls return true. Because &&
                // short-circuits, storage is requested only after the camera call returns true.
                // Otherwise the selector is opened from onRequestPermissionsResult under request
                // code 110 or 111.
                if (PermissionManager.getInstance().requestPermission(this, Manifest.permission.CAMERA, 110)
                        && PermissionManager.getInstance().requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 111)) {
                        ImageSelectorHelper.openMultiImageSelector(this, photoRequestCode, 1, false, 0, 1);
                    }
                break;
            case R.id.tv_save_notice:
                // This list is shared state: startSave reads it, upload callbacks overwrite image
                // contents in it, and submitNotice serializes it. An empty editor closes the
                // screen without saving.
                descriptions = richTextEditor.getContentData();
                if(descriptions == null || descriptions.size()==0){
                    finish();
                }else {
                    startSave();
                }
                break;
        }
    }

    private void startSave() {
        LoadingDialog.with(this).setLoadingText("上传中").show();
        // The result is null only for empty input, which onClick already rules out. A list with no
        // images gives an empty result, so the notice is submitted directly.
        ArrayList<UploadFileBean> files = collectUploadFiles(descriptions);
        if (files != null && files.size() > 0) {
            uploadFiles(files);
        } else {
            submitNotice();
        }
    }

    private void submitNotice() {
        Gson gson = new Gson();
        // By this point, uploaded image entries hold server URLs in place of local paths.
        String data = gson.toJson(descriptions);
        // Only storeId, the key string "notice_" and the JSON are non-null; every other field is
        // passed as null.
        ApiClient.getService(ApiService.class).updateShop(storeId, null, null,
                null, null, null, null, null,
                null, null, null, null, null,
                null, null, null, null,
                null, null, null, null,
                null, null, "notice_",
                data, null).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<StoreBean>>() {
                    @Override
                    public void call(CJPResult<StoreBean> result) {
                        if (result.status == CJPResult.SUCCESS) {
                            ToastUtil.show("设置成功");
                            finish();
                        } else {
                            LoadingDialog.dismissLoading();
                            ToastUtil.show( result.message);
                        }
                    }
                }, new ErrorSubscriber(new ErrorListener() {
                    @Override
                    public void cjpError(int code) {
                        // The error path and a non-success status close the dialog here. After a
                        // success, finish leads to onStop, which closes it.
                        LoadingDialog.dismissLoading();
                    }
                }));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 110 is the camera request and 111 the storage request, matching onClick. Each branch
        // opens the selector only if the permission just answered was granted and the other is
        // already held. If camera is granted at 110 but storage was never requested, nothing
        // opens; a second tap then reaches the storage request.
        if (requestCode == 110) {
            if (PermissionManager.getInstance().isPermissionGranted(requestCode, grantResults) && PermissionManager.getInstance().hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ImageSelectorHelper.openMultiImageSelector(this, photoRequestCode, 1, false, 0, 1);
            }
        } else if (requestCode == 111) {
            if (PermissionManager.getInstance().isPermissionGranted(requestCode, grantResults) && PermissionManager.getInstance().hasPermission(Manifest.permission.CAMERA)) {
                ImageSelectorHelper.openMultiImageSelector(this, photoRequestCode, 1, false, 0, 1);
            }
        }
    }

    /**
     * Returns null for null or empty input. Otherwise it returns one bean per image entry, tagged
     * with that entry's index in datas. For example, [text, image, text, image] gives beans with
     * sort 1 and 3.
     */
    private ArrayList<UploadFileBean> collectUploadFiles(List<GoodsDescriptionData> datas) {
        ArrayList<UploadFileBean> files = null;
        if (datas != null && datas.size() > 0) {
            files = new ArrayList<>();
            for (int i = 0; i < datas.size(); i++) {
                GoodsDescriptionData data = datas.get(i);
                // only image entries (type 2) need uploading
                if (data.getType() == 2) {
                    UploadFileBean fileBean = new UploadFileBean(1, data.getContent());
                    fileBean.setSort(i);
                    files.add(fileBean);
                }
            }
        }
        return files;
    }

    private void uploadFiles(final ArrayList<UploadFileBean> files) {
        if (files != null && files.size() > 0) {
            UploadManagerHelper.getInstance().uploadFiles(files, new UploadManagerHelper.UploadCallback() {
                @Override
                public void onStart(int type) {

                }

                @Override
                public void onUploading(int type, double percentage) {

                }

                @Override
                public void onComplete(int type, String url) {
                    try {
                        // Maps the upload index back to the notice entry. For example, type 1
                        // gives files[1], whose sort is 3, so descriptions[3] gets the URL. Any
                        // exception, such as an index out of range, is only logged, and that entry
                        // keeps its local path.
                        UploadFileBean fileBean = files.get(type);
                        int sort = fileBean.getSort();
                        GoodsDescriptionData descriptionData = descriptions.get(sort);
                        descriptionData.setContent(url);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // A failed upload closes the dialog and never submits.
                    LoadingDialog.dismissLoading();
                    ToastUtil.show("上传失败");
                }

                @Override
                public void onUploadFail(int type, int errorCodes) {

                }

                @Override
                public void onAllComplete(List<BaseUrlBean> urls) {
                    // Fewer URLs than files means at least one upload failed. For example, 3 files
                    // and 2 URLs shows the retry toast and skips submitNotice.
                    if (files.size() > urls.size()) {
                        LoadingDialog.dismissLoading();
                        ToastUtil.show("图片上传失败了，请重试");
                    } else {
                        submitNotice();
                    }
                }
            });
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes the loading dialog however the screen is left: after a successful save's finish,
        // or when leaving mid-upload.
        LoadingDialog.dismissLoading();
    }
}
