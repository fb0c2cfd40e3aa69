/*
 * Builds the product's rich description as a list of text and image entries, which is either
 * parsed from the intro JSON or, when the intro is empty, built from the product's image list. The
 * entries are put in order by their sort values and turned into views. Text entries become padded
 * TextViews. Each image entry gets an empty vertical container at once, which is filled after
 * Glide has downloaded the file with slices decoded by BitmapRegionDecoder. bindIntroduce loads at
 * most once per instance through the loaded flag, and the blank placeholder shows whenever no
 * entries result.
 */
package com.elrolor.cjp.purchases.findgood.view.fragment;

import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.view.BaseFragment;
import com.elrolor.cjp.purchases.findgood.entity.GoodsDetailBean;
import com.elrolor.cjp.purchases.homepage.entity.GoodsImageBean;
import com.elrolor.cjp.utils.DisplayUtils;
import com.elrolor.cjp.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import richtexteditor.GoodsDescriptionData;

/**
 * Description : 商品图文描述
 */
@ContentView(R.layout.frgement_goods_pic_txt_des_detail)
public class GoodsDetailPicAndTxtDesFragment extends BaseFragment {

    //底部图文描述总体布局控件
    @ViewInject(R.id.ll_pic_txt_area)
    private LinearLayout descLayout;
    @ViewInject(R.id.view_blank_area)
    private View blankArea;
    /**
     * The ordered entries from the last load, or null when nothing could be built.
     */
    private List<GoodsDescriptionData> descList;

    private boolean loaded;//是否已经加载内容

    /**
     * Read in init from DisplayUtils, so loads must come after init.
     */
    private int headerHeight = 0;
    private int totalHeight = 0;

    @Override
    public void init() {
        headerHeight = DisplayUtils.getHeaderHeight(context);
    }

    /**
     * 为descLayout布局填充数据-加载详情图文描述数据
     *
     * @param intro 商品图文描述
     * @param imgs  商品图片列表
     */
    public void loadDescription(String intro, List<GoodsImageBean> imgs) {

        // Clears views from any earlier load, so a direct call to loadDescription rebuilds the
        // content instead of appending to it.
        descLayout.removeAllViews();

        ArrayList<GoodsDescriptionData> data = null;
        try {
            // An empty intro falls back to the image list; each kept image gets its list position
            // as its sort value, giving 0, 1, 2 and so on.
            if (StringUtils.isEmpty((intro))) {
                if (imgs != null && imgs.size() > 0) {
                    data = new ArrayList<GoodsDescriptionData>();
                    for (GoodsImageBean img : imgs) {
                        // Only images with type_ 0 or 1 are kept; skipped ones do not use up a
                        // sort slot.
                        if (img.type_ != 1 && img.type_ != 0) {
                            continue;
                        }
                        GoodsDescriptionData gdd = new GoodsDescriptionData();
                        gdd.setType(2);
                        gdd.setContent(img.url_);
                        gdd.setSort(data.size());
                        data.add(gdd);
                    }
                }
            } else {
                // Any parse exception is caught here, leaving data null, so the blank area is
                // shown instead of a crash.
                data = new Gson().fromJson(intro, new TypeToken<ArrayList<GoodsDescriptionData>>() {
                }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        descList = sortDescriptions(data);

        if (descList != null && descList.size() > 0) {
            //顶部留白
            View view = new View(getActivity());
            LinearLayout.LayoutParams paramsV = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // A 42dp spacer is placed above the first entry.
            paramsV.height = DisplayUtils.dip2px(getActivity(), 42);
            view.setLayoutParams(paramsV);
            descLayout.addView(view);
            //遍历商品描述列表数据，整理显示
            for (GoodsDescriptionData des : descList) {
                // Type 1 is text and type 2 is an image URL; entries of any other type add no
                // view.
                if (des.getType() == 1) {
                    descLayout.addView(createTextView(des.getContent()));
                    totalHeight += 30;
                } else if (des.getType() == 2) {
                    addImages(des.getContent(), descLayout);
                    totalHeight += headerHeight;
                }
            }
            blankArea.setVisibility(View.GONE);
        } else {
            blankArea.setVisibility(View.VISIBLE);
        }

        // Set even when the result is empty, so bindIntroduce will not try again for this
        // instance.
        loaded = true;

    }

    /**
     * Loads only on the first call with a non-null bean; a null bean leaves loaded false, so a
     * later call can still load.
     */
    public void bindIntroduce(GoodsDetailBean bean) {
        if (loaded) return;
        if (bean != null) {
            loadDescription(bean.introduce_, bean.goodsImgList);
        }
    }

    /**
     * Places each entry at the index given by its sort value, e.g. sorts 2, 0, 1 become the order
     * 0, 1, 2. When a second entry has sort 0, the input list is returned in its original order.
     * Empty or null input gives null.
     */
    private List<GoodsDescriptionData> sortDescriptions(ArrayList<GoodsDescriptionData> data) {
        if (data != null && data.size() > 0) {
            GoodsDescriptionData[] descs = new GoodsDescriptionData[data.size()];

            for (GoodsDescriptionData des : data) {
                if (des.getSort() != 0) {
                    descs[des.getSort()] = des;
                } else {
                    if (descs[0] != null) {
                        return data;
                    } else {
                        descs[0] = des;
                    }
                }
            }

            return Arrays.asList(descs);
        } else {
            return null;
        }
    }

    /**
     * The container is added at once, before the image has been downloaded, so images appear in
     * list order however fast each download finishes.
     */
    private void addImages(String s, final LinearLayout layout) {
        final LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.addView(ll);

        // Downloads the file first so that the decoder can read it from disk in regions instead of
        // decoding one large bitmap.
        Glide.with(context).load(s).downloadOnly(new SimpleTarget<File>() {
            @Override
            public void onResourceReady(File resource, GlideAnimation<? super File> transition) {
                decodeImage(resource, transition);
            }

            public void decodeImage(File resource, GlideAnimation<? super File> transition) {
                try {
                    BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(resource.getAbsolutePath(), false);
                    //图片分辨率
                    int width = decoder.getWidth();
                    int height = decoder.getHeight();

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Subsamples wide images, e.g. width 2000 on a 1080px screen gives 2000 / 1080
                    // + 1 = 2; a width equal to the screen keeps 1.
                    if (width > DensityUtil.getScreenWidth()) {
                        //根据屏幕大小计算的缩放比例
                        options.inSampleSize = width / DensityUtil.getScreenWidth() + 1;
                    } else {
                        options.inSampleSize = 1;
                    }

                    // Tall images are cut into slices as tall as the image is wide, e.g. 400x1000
                    // makes three slices with bottoms at 400, 800 and 1000.
                    if (width < height) {
                        for (int i = 0; i < height / width + 1; i++) {
                            int bottom;
                            //The last slice ends at the image height
                            if ((i + 1) * width > height) {
                                bottom = height;
                            } else {//Otherwise each slice is as tall as the image width
                                bottom = (i + 1) * width;
                            }

                            ImageView imageView = new ImageView(getActivity());
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            params.width = DensityUtil.getScreenWidth();
                            // Each slice is scaled to the screen width, e.g. on a 1080px screen
                            // the 400x1000 slices become 1080, 1080 and 540 pixels tall.
                            float imgHeight = (DensityUtil.getScreenWidth() / (float) width) * (bottom - (width * i));
                            params.height = (int) imgHeight;
                            imageView.setLayoutParams(params);

                            try {
                                imageView.setImageBitmap(decoder.decodeRegion(new Rect(0, width * i, width, bottom), options));
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A failed slice stops the remaining slices; slices already added
                                // stay in the container.
                                return;
                            }
                            ll.addView(imageView);

                        }
                    } else {
                        ImageView imageView = new ImageView(getActivity());
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        params.width = DensityUtil.getScreenWidth();
                        // An image that is not taller than it is wide is decoded whole and shown
                        // at screen width with its height scaled by the same ratio.
                        float imgHeight = (DensityUtil.getScreenWidth() / (float) width) * height;
                        params.height = (int) imgHeight;
                        imageView.setLayoutParams(params);

                        Rect rect = new Rect(0, 0, width, height);
                        imageView.setImageBitmap(decoder.decodeRegion(rect, options));
                        ll.addView(imageView);
                    }
                    // Recycled only after every region has been decoded.
                    decoder.recycle();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The padding is 20 pixels on each side and the text size is 15 in TextView's default sp unit.
     */
    private TextView createTextView(String text) {
        TextView textView = new TextView(getActivity());
        LinearLayout.LayoutParams paramsText = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(paramsText);
        textView.setPadding(20, 0, 20, 0);
        textView.setText(text);
        textView.setTextColor(getResources().getColor(R.color.color_primary_33));
        textView.setTextSize(15);
        return textView;
    }
}
