/*
 * Shows one sample report: its images stacked vertically and its experience text. The "type"
 * intent extra sets the title style and chooses the presenter call. Type 0 uses
 * getSampleReportById and any other value uses getSupplySampleReport, both with the "id" extra.
 * initViews reads these extras, so it must run before initData sends the request. The result comes
 * to onReportLoaded and then showReport. An error comes to cjpError, which passes null to
 * showReport so it shows a toast and finishes. Each image is downloaded to a file by Glide and
 * decoded with BitmapRegionDecoder. An image taller than it is wide is cut into slices one image
 * width tall, and each slice goes into its own ImageView.
 */
package com.elrolor.cjp.supplier.sample;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.view.BaseActivity;
import com.elrolor.cjp.purchases.homepage.entity.SampleGoodsReportImageBean;
import com.elrolor.cjp.supplier.sample.bean.SampleActivityHeadBean;
import com.elrolor.cjp.supplier.sample.bean.SampleApplyBean;
import com.elrolor.cjp.supplier.sample.presenter.SamplePresenter;
import com.elrolor.cjp.supplier.sample.view.SampleApplyView;
import com.elrolor.cjp.utils.StatusBarUtil;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.ToastUtil;
import com.elrolor.cjp.widget.TitlePanelLayout;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_activity_sample_report)
public class SampleReportActivity extends BaseActivity implements SampleApplyView {


    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout titlePanel;

    @ViewInject(R.id.ll_imgs)
    private LinearLayout imageContainer;

    @ViewInject(R.id.tv_content)
    private TextView contentText;

    private Context context;

    private SamplePresenter presenter;

    private long sampleId;

    private int type;


    @Override
    public String getName() {
        return getClass().getSimpleName();
    }

    @Override
    public boolean isBar() {
        return true;
    }


    @Override
    public void initViews() {

        // Defaults to 0 when the extra is missing, which picks the light title style and
        // getSampleReportById.
        type = getIntent().getIntExtra("type",0);

        setTitleStyle(type);

        sampleId = getIntent().getLongExtra("id",0);

    }

    @Override
    public void bindEvents() {

        titlePanel.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void initData() {

        // Kept for loadImage, which builds ImageViews and Glide requests from it inside the
        // download callback.
        context = this;
        presenter = new SamplePresenter(this);

        if(type==0) {
            presenter.getSampleReportById(sampleId);
        }else {
            presenter.getSupplySampleReport(sampleId);
        }
    }

    @Override
    public void onReportLoaded(boolean isSuccess, SampleApplyBean applyBean) {
        showReport(applyBean);
    }

    private void showReport(SampleApplyBean applyBean){
        if(applyBean!=null){
            // Each image adds views to the container and nothing clears it first, so a second
            // report callback would add its images after the first.
            if(applyBean.applyImgList!=null&&applyBean.applyImgList.size()>0){
                imageContainer.setVisibility(View.VISIBLE);
                for(SampleGoodsReportImageBean sampleGoodsReportImageBean:applyBean.applyImgList){
                    loadImage(sampleGoodsReportImageBean.url_,imageContainer);
                }
            }else {
                imageContainer.setVisibility(View.GONE);
            }

            // The text view is set only for non-empty experience text and keeps its layout text
            // otherwise.
            if(StringUtils.isNotEmpty(applyBean.experience_)){
                contentText.setText(applyBean.experience_);
            }
        }else {
            // A null bean, which also comes from cjpError, shows an empty toast and closes the
            // screen.
            ToastUtil.showToastDirect("");
            finish();
        }


    }

    public void setTitleStyle(int type){
        // Type 1, sent by SampleActivityActivity, gets a black status bar, a white title and the
        // second back icon; every other type gets the light style.
        if(type==1){
            StatusBarUtil.setStatusBarColor(this,getResources().getColor(R.color.black),0);

            titlePanel.setBackIcon(R.drawable.common_icon_top_arrow_left_2);
            titlePanel.setCenterTitleTextColor(getResources().getColor(R.color.white));
            titlePanel.setBackGround(R.color.color_primary_33);
        }else {
            StatusBarUtil.setStatusBarColor(this,getResources().getColor(R.color.colorStatusBarP),0);

            titlePanel.setBackIcon(R.drawable.common_icon_top_arrow_left);
            titlePanel.setCenterTitleTextColor(getResources().getColor(R.color.black));
            titlePanel.setBackGround(R.color.colorTitleBarP);
        }

    }

    // Tall images are decoded in square slices so each bitmap stays small
    private void loadImage(String url,final LinearLayout verticalLayout) {
        Glide.with(context)
                .load(url)
                .downloadOnly(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                        try {
                            // Throws IOException if the file cannot be opened as an image; that is
                            // caught at the outer catch and nothing is added.
                            BitmapRegionDecoder bitmapDecoder = BitmapRegionDecoder.newInstance(resource.getAbsolutePath(), false);
                            final int width = bitmapDecoder.getWidth();
                            int height = bitmapDecoder.getHeight();

                            BitmapFactory.Options options = new BitmapFactory.Options();
                            if (width > DensityUtil.getScreenWidth()) {
                                // For example, a 2000-pixel-wide image on a 1080-pixel screen
                                // gives 2000 / 1080 + 1 = 2, so it is decoded at half size; an
                                // image no wider than the screen is decoded at full size.
                                options.inSampleSize = width / DensityUtil.getScreenWidth() + 1;
                            } else {
                                options.inSampleSize = 1;
                            }

                            // Wide or square images go into one view whose height keeps the aspect
                            // ratio: for a 2000 by 1000 image on a 1080-pixel screen, 1080 / 2000
                            // * 1000 = 540.
                            if (width >= height) {
                                ImageView end = new ImageView(context);
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                end.setScaleType(ImageView.ScaleType.FIT_XY);
                                lp.width = DensityUtil.getScreenWidth();
                                lp.height = (int) ((float) DensityUtil.getScreenWidth() / width * height);
                                end.setLayoutParams(lp);
                                end.setImageBitmap(bitmapDecoder.decodeRegion(new Rect(0, 0, width, height), options));
                                verticalLayout.addView(end);
                            } else {
                                // For a 1000 by 2500 image this gives 2500 / 1000 + 1 = 3 slices,
                                // covering 0–1000, 1000–2000 and 2000–2500; the last slice is cut
                                // short at the image height.
                                for (int top = 0; top < height / width + 1; top++) {
                                    int bottom;
                                    if ((top + 1) * width > height) {
                                        bottom = height;
                                    } else {
                                        bottom = (top + 1) * width;
                                    }
                                    ImageView end = new ImageView(context);
                                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    end.setScaleType(ImageView.ScaleType.FIT_XY);
                                    lp.width = DensityUtil.getScreenWidth();
                                    // Each slice's height is scaled by the same screen-to-image
                                    // ratio, so a 500-pixel last slice at width 1000 on a
                                    // 1080-pixel screen gets 540.
                                    lp.height = (int) ((float) DensityUtil.getScreenWidth() / width * (bottom - top * width));
                                    end.setLayoutParams(lp);

                                    try {
                                        end.setImageBitmap(bitmapDecoder.decodeRegion(new Rect(0, top * width, width, bottom), options));

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // The return leaves the whole callback, so the remaining
                                        // slices are not added and recycle() is not reached.
                                        return;
                                    }
                                    verticalLayout.addView(end);
                                }
                            }
                            // Frees the decoder's native memory once every slice has been decoded
                            // into its own bitmap.
                            bitmapDecoder.recycle();

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }



    @Override
    public void cjpError(int i) {
        // Any error code is handled like a missing report, so the screen shows a toast and closes.
        showReport(null);
    }

    @Override
    public void onApplyListLoaded(boolean isSuccess, SampleActivityHeadBean headBean, long total, List<SampleApplyBean> applyBeanList, int type) {

    }


}
