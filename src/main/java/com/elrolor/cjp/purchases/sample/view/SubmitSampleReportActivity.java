/*
 * Builds a sample report from at least four photos and a text of at least 140 characters, then
 * hands both to SampleReportPresenter. Either add button opens a multi-image selector under
 * request 100; its paths go to ClipActivity under request 101, and the returned UploadFileBean
 * items are appended to selectedFiles. refreshViews then resizes the grid and toggles the buttons.
 * GridViewAdapter, the viewer, the limit and the submit all read that one list, so the handlers
 * rely on initData having created it. The presenter answers through showSubmitResult or cjpError.
 */
package com.elrolor.cjp.purchases.sample.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.photovideo.upload.ImageSelectorHelper;
import com.elrolor.cjp.common.photovideo.bean.UploadFileBean;
import com.elrolor.cjp.common.photovideo.view.ClipActivity;
import com.elrolor.cjp.common.photovideo.view.LookPhotoActivity;
import com.elrolor.cjp.common.view.YellowBaseActivity;
import com.elrolor.cjp.purchases.sample.view2.SampleReportView;
import com.elrolor.cjp.purchases.sample.presenter.SampleReportPresenter;
import com.elrolor.cjp.utils.DisplayUtils;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.ToastUtil;
import com.elrolor.cjp.widget.TitlePanelLayout;
import com.elrolor.cjp.widget.LoadingDialog;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_activity_submit_sample_report)
public class SubmitSampleReportActivity extends YellowBaseActivity implements SampleReportView{
    /**
     * Fields marked ViewInject are filled by xUtils from the layout named in ContentView, so they
     * stay null until that injection has run.
     */
    @ViewInject(R.id.ttl_about_bar)
    private TitlePanelLayout titleBar;

    @ViewInject(R.id.gv_imgs)
    private GridView gridView;

    @ViewInject(R.id.btn_add_big)
    private Button btnAddBig;
    @ViewInject(R.id.btn_add_small)
    private Button btnAddSmall;

    @ViewInject(R.id.et_content)
    private EditText etContent;

    @ViewInject(R.id.btn_submit)
    private Button btnSubmit;

    /**
     * Only selectedFiles backs the grid, the remaining-count limit, the photo viewer and the
     * submit check; crop results append to it and delete icons remove from it.
     */
    private ArrayList<UploadFileBean> selectedFiles;

    private GridViewAdapter adapter;

    private SampleReportPresenter presenter;

    /**
     * Stays 0 when the launching Intent carries no "sampleId" extra, and is passed unchanged to
     * the presenter.
     */
    private long sampleId = 0l;

    @Override
    public String getName() {
        return SubmitSampleReportActivity.class.getSimpleName();
    }

    @Override
    public boolean isBar() {
        return true;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void bindEvents() {
        titleBar.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // 请求码 100: 选择图片，最多共 20 张
        btnAddBig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The limit is what remains of 20: with 6 images already chosen, 14 more may be
                // picked.
                ImageSelectorHelper.openMultiImageSelector(SubmitSampleReportActivity.this,100,
                        20-selectedFiles.size(),false,0,1);
            }
        });

        // Sends the same request as the large button; refreshViews decides which of the two is
        // visible.
        btnAddSmall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageSelectorHelper.openMultiImageSelector(SubmitSampleReportActivity.this,100,
                        20-selectedFiles.size(),false,0,1);
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(SubmitSampleReportActivity.this, LookPhotoActivity.class);
                // The whole list and the tapped position are passed. Deletion is off in the
                // viewer: startActivity gets no list back from it.
                intent.putExtra("paths", selectedFiles);
                intent.putExtra("delete", false);
                intent.putExtra("index", i);
                startActivity(intent);
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitReport();
            }
        });
    }

    /**
     * The checks run in order and only the first failure is shown: 5 images with 139 characters of
     * text get the third message.
     */
    private void submitReport() {
         String content = etContent.getEditableText().toString();
         if (selectedFiles == null || selectedFiles.size() < 4){
             ToastUtil.showToastDirect( "图片必须至少上传4张!");
         } else if (StringUtils.isEmpty(content)){
             ToastUtil.showToastDirect("挂样心得不能为空");
         } else if (content.length() < 140){
             ToastUtil.showToastDirect("挂样心得不能少于140字");
         } else {
             // The presenter replies through showSubmitResult or cjpError.
             presenter.submitSampleReport(sampleId,content,selectedFiles);
         }
    }


    @Override
    public void initData() {
        sampleId = getIntent().getLongExtra("sampleId",0l);
        selectedFiles = new ArrayList<>();
        adapter = new GridViewAdapter(this);
        gridView.setAdapter(adapter);

        // The presenter gets this activity as the SampleReportView it calls back.
        presenter = new SampleReportPresenter(this);
    }

    /**
     * Reads the outer selectedFiles directly, so list changes appear only after
     * notifyDataSetChanged in refreshViews.
     */
    class GridViewAdapter extends BaseAdapter{

        private LayoutInflater mInflater;

        private Context mContext;

        public GridViewAdapter(Context mContext) {
            this.mContext = mContext;
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return selectedFiles.size();
        }

        @Override
        public Object getItem(int i) {
            return selectedFiles.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null){
                view = mInflater.inflate(R.layout.item_sample_img_report,null);
                holder = new ViewHolder();
                holder.iv_report = (ImageView) view.findViewById(R.id.iv_report);
                holder.iv_del = (ImageView) view.findViewById(R.id.iv_del);
                // The holder is kept in the view's tag so that recycled rows skip findViewById.
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            UploadFileBean bean = selectedFiles.get(i);

            // Loads the bean's path with Glide and shows the default image until it arrives.
            Glide.with(mContext)
                    .load(bean.getPath())
                    .diskCacheStrategy(DiskCacheStrategy.ALL )
                    .placeholder(R.drawable.common_bg_goods_default)
                    .into(holder.iv_report);

            // The listener is replaced on every bind, so a recycled row removes its current
            // position i, not the one it was first built for.
            holder.iv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    removeImage(i);
                }
            });

            return view;
        }

        class ViewHolder{
            ImageView iv_report;
            ImageView iv_del;
        }
    }

    private void removeImage(int i){
        // An out-of-range index is ignored, but the views are refreshed anyway.
        if (selectedFiles != null && selectedFiles.size() > i){
            selectedFiles.remove(i);
        }
        refreshViews();
    }


    private void refreshViews(){
        // With any image present, the large add button gives way to the small one beside the
        // visible grid; with none, only the large button shows.
        if (selectedFiles != null && selectedFiles.size() > 0){
            btnAddBig.setVisibility(View.GONE);
            btnAddSmall.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.VISIBLE);
        } else {
            btnAddBig.setVisibility(View.VISIBLE);
            btnAddSmall.setVisibility(View.GONE);
            gridView.setVisibility(View.GONE);
        }
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        // Rows are size divided by 4, rounded up: 5 images give 5/4+1 = 2 rows, and 0 images give
        // 0 rows and a zero height.
        int line = selectedFiles.size()%4 == 0?selectedFiles.size()/4:(selectedFiles.size()/4+1);
        params.height = DisplayUtils.dip2px(this,line*86);//网格总高度，每行 86
        gridView.setLayoutParams(params);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showSubmitResult(boolean success, String msg) {
        // The loading dialog is dismissed on both outcomes.
        LoadingDialog.dismiss();
        if (success){
            ToastUtil.showToastDirect("提交成功!");
            // Sets RESULT_OK before finishing, so a caller that used startActivityForResult
            // receives it.
            setResult(RESULT_OK);
            this.finish();
        } else {
            // On failure the activity stays open with its images and text, so the user can submit
            // again.
            ToastUtil.showToastDirect("提交失败,请重试!");
        }
    }

    @Override
    public void cjpError(int eventId) {
        // Only dismisses the dialog; no message is shown and the selection and text are kept.
        LoadingDialog.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results that carry an Intent are handled, and resultCode is not checked.
        if (data != null){
            // 100: 选图返回，转去裁剪；101: 裁剪返回
            if (requestCode == 100){
                // The chosen paths go to the crop screen under the "data" key, and its answer
                // returns as request 101.
                ArrayList<String> result = data.getStringArrayListExtra("select_result");
                Intent intent = new Intent(this, ClipActivity.class);
                intent.putStringArrayListExtra("data",result);
                startActivityForResult(intent,101);
            }
            if (requestCode == 101){
                ArrayList<UploadFileBean> res = data.getParcelableArrayListExtra("result");
                if (res != null && res.size() > 0){
                    // New beans are appended to those already chosen rather than replacing them.
                    selectedFiles.addAll(res);
                    refreshViews();
                } else {
                    ToastUtil.show("图片选取失败，请重试");
                }
            }
        }
    }

}
