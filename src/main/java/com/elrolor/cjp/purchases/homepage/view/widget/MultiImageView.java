/*
 * Lays out goods images as rows of square cells, three per row except when there are exactly four
 * images, which form a 2x2 grid; a lone image is sized from its own width and height. setList or
 * setListWithBaseUrl stores the data, derives the cell size and a maximum single-image width from
 * the static containerWidth, builds shared LayoutParams and rebuilds the children, and onMeasure
 * supplies that width the first time one is known. Each image loads from the stored baseUrl or,
 * for type_ 1, from the bean's own url_, and taps report the index through OnImageClickListener.
 */
package com.elrolor.cjp.purchases.homepage.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elrolor.cjp.R;
import com.elrolor.cjp.purchases.homepage.entity.GoodsImageBean;
import com.elrolor.cjp.utils.DisplayUtils;
import com.elrolor.cjp.utils.ImageUrlUtils;
import com.elrolor.cjp.widget.ColorFilterImageView;

import java.util.List;

public class MultiImageView extends LinearLayout {

    //容器宽度，需要给该控件设置宽度
    public static int containerWidth = 0;

    private List<GoodsImageBean> datas;
    private OnImageClickListener onItemClickListener;

    private int imageSize = 0;//列表中图片的宽

    private int spacing = DisplayUtils.dip2px(getContext(), 3);
    /**
     * Reassigned by layoutImages before each multi-image layout and read afterwards by
     * createImageView to find each row's first cell.
     */
    private int columnCount = 3;
    private int maxWidth;
    /**
     * Set only by setListWithBaseUrl; setList keeps whatever value was stored before.
     */
    private String baseUrl;

    /**
     * 宽高自动的Params
     **/
    private LayoutParams wrapParams;
    /**
     * 每行第一个的Params
     */
    private LayoutParams firstParams;
    /**
     * 每行其他的Params
     */
    private LayoutParams marginParams;

    private LayoutParams fullWidthParams;


    public MultiImageView(Context context) {
        super(context);
    }

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(OnImageClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setList(List<GoodsImageBean> list) throws IllegalArgumentException {
        if (list == null) {
            throw new IllegalArgumentException("imageList is null...");
        }
        datas = list;

        if (containerWidth > 0) {
            // Example: containerWidth 720 and spacing 9 give cells of (720 - 18)/3 = 234 and a
            // maxWidth of 480. The cell size is computed for three columns even when four images
            // are shown two per row.
            imageSize = (containerWidth - spacing * 2) / 3;
            maxWidth = containerWidth * 2 / 3;
            createParams();
        }
        layoutImages();

    }


    /**
     * Same steps as setList, but it also stores baseUrl, which createImageView uses for every
     * image whose type_ is not 1.
     */
    public void setListWithBaseUrl(List<GoodsImageBean> list,String baseUrl) throws IllegalArgumentException {
        if (list == null) {
            throw new IllegalArgumentException("imageList is null...");
        }
        this.datas = list;
        this.baseUrl = baseUrl;

        if (containerWidth > 0) {
            imageSize = (containerWidth - spacing * 2) / 3;
            maxWidth = containerWidth * 2 / 3;
            createParams();
        }
        layoutImages();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (containerWidth == 0) {
            int measureW = measureSize(widthMeasureSpec);
            if(measureW > 0){
                containerWidth = measureW;
                if (datas != null && datas.size() > 0) {
                    // The replay goes through setList, which leaves the stored baseUrl in place,
                    // so image URLs stay the same.
                    setList(datas);
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * EXACTLY and AT_MOST both yield the spec size; UNSPECIFIED yields 0, so onMeasure waits for a
     * later pass.
     */
    private int measureSize(int measureSpec) {
        int result = 0;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) { // match_parent/固定大小
            result = specSize;
        } else { // wrap_content
            if (specMode == MeasureSpec.AT_MOST) {
                result = specSize;
            }
        }

        return result;
    }


    /**
     * 创建各种条件的LayoutParams
     */
    private void createParams() {
        wrapParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT); // 宽高自动

        firstParams = new LayoutParams(imageSize, imageSize);
        marginParams = new LayoutParams(imageSize, imageSize);
        marginParams.setMargins(spacing, 0, 0, 0);

        fullWidthParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }


    /**
     * 添加控件布局
     */
    private void layoutImages() {

        setOrientation(VERTICAL);
        removeAllViews();

        if (containerWidth == 0) { // 屏幕宽度 或 自定义View的宽度
            addView(new View(getContext())); // 临时解决未获取到屏幕宽度 或 自定义ListView的宽度 时报错
            return;
        }

        if (datas == null || datas.size() == 0) { // 列表为空
            return;
        }

        if (datas.size() == 1) { // 现仅实现单张图片按原始宽高展示
            addView(createImageView(0, false));
            return;
        }

        int allCount = datas.size();
        // Four images get two columns; every other count above one gets three.
        if(allCount ==4){
            columnCount = 2;
        } else{
            columnCount = 3;
        }

        // Ceiling division: 7 images in 3 columns give 2 + 1 = 3 rows.
        int lineCount = allCount / columnCount + (allCount % columnCount > 0 ? 1 : 0);

        for (int lines = 0; lines < lineCount; lines++) {
            LinearLayout lineLayout = new LinearLayout(getContext());
            lineLayout.setOrientation(HORIZONTAL);
            lineLayout.setLayoutParams(fullWidthParams);
            if (lines != 0) {
                lineLayout.setPadding(0, spacing, 0, 0);

            }

            // Only the last row holds the remainder: 7 images give rows of 3, 3 and 1.
            int columns = (allCount % columnCount == 0 ? columnCount : allCount
                    % columnCount);
            if (lines != lineCount - 1) {
                columns = columnCount;
            }
            addView(lineLayout);
            // 根据每行的图片数量添加ImageView
            for (int columnsIndex = 0; columnsIndex < columns; columnsIndex++) {
                int ivIndex = lines * columnCount + columnsIndex;
                lineLayout.addView(createImageView(ivIndex, true));
            }
        }
    }

    /**
     * 创建ImageView
     */
    private ImageView createImageView(int position, boolean isMultiImage) {
        GoodsImageBean imageBean = datas.get(position);
        ImageView imageView = new ColorFilterImageView(getContext());

        if (isMultiImage) { // 多张图片用 正方形布局
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LayoutParams params = null;
            // position % columnCount == 0 marks the first cell of a row, which gets no left
            // margin.
            params = (position % columnCount == 0) ? firstParams : marginParams;
            imageView.setLayoutParams(params);
        } else { // 单张图片按原始宽高展示
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            int w = imageBean.w; // 图片宽度
            int h = imageBean.h; // 图片高度
            if (w != 0 && h != 0) { // 若后台没有返回宽高，则兼容之前的布局
                float whRatio = (float) h / w;
                // With maxWidth 480 and imageSize 234, a 1000x500 image becomes 480x240 and a
                // 100x300 image becomes 234x702; widths in between keep their original size.
                if (w > maxWidth) { // 如果宽度大于最大宽度：宽度按照最大宽度展示，高度按照宽高比进行缩放
                    w = maxWidth;
                    h = (int) (w * whRatio);
                } else if (w < imageSize) { // 如果宽度小于最小值：宽度按照最小宽度展示，高度按照宽高比进行缩放
                    w = imageSize;
                    h = (int) (w * whRatio);
                }

                LayoutParams params = new LayoutParams(w, h);
                imageView.setLayoutParams(params);
            } else {
                imageView.setLayoutParams(wrapParams);
            }
        }

        // 图片地址(用于回收)
        String url = ImageUrlUtils.getImageUrl(this.baseUrl);

        // Only type_ 1 replaces the baseUrl-derived address with the bean's own url_.
        if(imageBean.type_ == 1){
            url = ImageUrlUtils.getImageUrl(imageBean.url_);
        }

        if(url!=null){
            // The id is the URL's hashCode, so images with the same URL get the same id.
            imageView.setId(url.hashCode());
        }

        imageView.setOnClickListener(new ImageClickListener(position));

        // The goods default drawable is shown until Glide's asynchronous load finishes.
        Glide.with(getContext())
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.common_bg_goods_default)
                .into(imageView);
        return imageView;
    }


    /**
     * 图片点选事件接口
     */
    public interface OnImageClickListener {
        /**
         * 当图片被点选
         *
         * @param view 点选的图片快照
         * @param position 点选的是那个图片
         */
        void onItemClick(View view, int position);
    }

    /**
     * position is captured when the view is created and matches the index in datas at the last
     * rebuild.
     */
    private class ImageClickListener implements OnClickListener {

        private int position;

        public ImageClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, position);
            }
        }
    }
}
