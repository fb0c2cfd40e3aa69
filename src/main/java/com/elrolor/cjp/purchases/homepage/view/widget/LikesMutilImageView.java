/*
 * Lays out liker avatars as a vertical stack of horizontal rows of up to perRow square images,
 * each loaded from the liker's header_img_ through Glide and clickable with its list index.
 * setList derives the avatar size from the static containerWidth, builds shared LayoutParams and
 * rebuilds every child. While no width is known, onMeasure takes one from the measure spec and
 * replays setList. Because containerWidth is static, the first measured width is reused by every
 * instance after it. Clicks are reported through MultiImageView.OnImageClickListener.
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
import com.elrolor.cjp.purchases.homepage.entity.GoodsLikesBean;
import com.elrolor.cjp.utils.DisplayUtils;
import com.elrolor.cjp.utils.ImageUrlUtils;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.widget.ColorFilterImageView;

import java.util.List;

/**
 * Description:点赞列表（头像）
 */
public class LikesMutilImageView extends LinearLayout {

    //容器宽度，需要给该控件设置宽度
    public static int containerWidth = 0;

    /**
     * Kept so onMeasure can replay setList once a width becomes available.
     */
    private List<GoodsLikesBean> datas;
    private MultiImageView.OnImageClickListener onItemClickListener;

    private int imageSize = 0; // 头像的宽,在场景中,头像的宽高相同

    /**
     * Field initializers run after the LinearLayout constructor, so getContext() is already set
     * here.
     */
    private int spacing = DisplayUtils.dip2px(getContext(), 3);
    private int perRow = 14; // 每行显示个数
    private int maxImageWidth;
    /**
     * Extra width subtracted once in the size formula, equal to one spacing.
     */
    private int gap = spacing;

    private LayoutParams wrapParams;
    private LayoutParams marginParams;
    private LayoutParams firstParams;
    private LayoutParams fullWidthParams;


    public LikesMutilImageView(Context context) {
        super(context);
    }

    public LikesMutilImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(MultiImageView.OnImageClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * A null list throws; an empty list is accepted and simply clears the children. Example:
     * containerWidth 700 and spacing 9 give (700 - 9*13 - 9)/14 = 574/14 = 41 pixels per avatar,
     * so a full row takes 14*41 + 117 = 691 pixels.
     */
    public void setList(List<GoodsLikesBean> list) throws IllegalArgumentException {
        if (list == null) {
            throw new IllegalArgumentException("imageList is null...");
        }
        datas = list;

        // With width still 0 the params stay unset, but layoutImages then adds only a placeholder
        // and never reads them.
        if (containerWidth > 0) {
            imageSize = (containerWidth - spacing * (perRow - 1) - gap) / perRow;
            maxImageWidth = imageSize;
            createParams();
        }
        layoutImages();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Runs only while the shared static width is 0; once any instance records a non-zero
        // width, every instance skips this and keeps that value.
        if (containerWidth == 0) {
            int measureW = measureSize(widthMeasureSpec);
            if(measureW > 0){
                containerWidth = measureW;
                if (datas != null && datas.size() > 0) {
                    // The children are rebuilt during measurement so the super call below measures
                    // the real avatar rows.
                    setList(datas);
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * UNSPECIFIED yields 0, which leaves containerWidth unset so a later measure pass can try
     * again.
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
        // Clearing first makes every call a full rebuild; the placeholder keeps the layout
        // non-empty until a width is known.
        removeAllViews();

        if (containerWidth == 0) { // 屏幕宽度 或 自定义View的宽度
            addView(new View(getContext())); // 临时解决未获取到屏幕宽度 或 自定义ListView的宽度 时报错
            return;
        }

        if (datas == null || datas.size() == 0) { // 列表为空
            return;
        }

        // A single liker takes the unscaled branch of createImageView instead of the square grid.
        if (datas.size() == 1) { // 现仅实现单张图片按原始宽高展示
            addView(createImageView(0, false));
            return;
        }

        int allCount = datas.size();

        // Ceiling division: 30 likers at 14 per row give 2 + 1 = 3 rows.
        int lineCount = allCount / perRow + (allCount % perRow > 0 ? 1 : 0);

        for (int lines = 0; lines < lineCount; lines++) {
            LinearLayout lineLayout = new LinearLayout(getContext());
            lineLayout.setOrientation(HORIZONTAL);
            lineLayout.setLayoutParams(fullWidthParams);
            if (lines != 0) {
                lineLayout.setPadding(0, spacing, 0, 0);

            }

            // Only the last row may be short: 30 likers give rows of 14, 14 and 30 % 14 = 2, while
            // a count that divides evenly also fills the last row.
            int columns = (allCount % perRow == 0 ? perRow : allCount
                    % perRow);
            if (lines != lineCount - 1) {
                columns = perRow;
            }
            addView(lineLayout);
            // 根据每行的图片数量添加ImageView
            for (int columnsIndex = 0; columnsIndex < columns; columnsIndex++) {
                // Row-major index into datas; row 2, column 1 is 2*14 + 1 = 29.
                int ivIndex = lines * perRow + columnsIndex;
                lineLayout.addView(createImageView(ivIndex, true));
            }
        }
    }

    /**
     * 创建ImageView
     */
    private ImageView createImageView(int position, boolean isMultiImage) {
        GoodsLikesBean imageBean = datas.get(position);
        ImageView imageView = new ColorFilterImageView(getContext());

        if (isMultiImage) { // 多张图片用 正方形布局
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LayoutParams params = null;
            // The first avatar in a row has no left margin so the row starts flush; the rest share
            // marginParams, whose left margin is spacing. One params object is shared by many
            // views.
            params = (position % perRow == 0) ? firstParams : marginParams;
            imageView.setLayoutParams(params);
        } else { // 单张图片按原始宽高展示
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            // Because maxImageWidth equals imageSize here, any non-zero width ends at imageSize
            // with the height scaled by h/w: w 100 and h 50 with imageSize 41 give 41 by 20.
            int w = imageBean.w; // 图片宽度
            int h = imageBean.h; // 图片高度
            if (w != 0 && h != 0) { // 若后台没有返回宽高，则兼容之前的布局
                float whRatio = (float) h / w;
                if (w > maxImageWidth) { // 如果宽度大于最大宽度：宽度按照最大宽度展示，高度按照宽高比进行缩放
                    w = maxImageWidth;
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

        // headerImg(用于回收)
        if(StringUtils.isNotEmpty(imageBean.header_img_)){
            // The id is the header URL's hashCode, so avatars with the same URL share an id.
            imageView.setId(imageBean.header_img_.hashCode());
        }

        imageView.setOnClickListener(new ImageClickListener(position));

        // Glide loads asynchronously and shows the default head drawable until the avatar arrives.
        Glide.with(getContext())
                .load(ImageUrlUtils.getImageUrl(imageBean.header_img_))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.common_icon_head_default_2)
                .into(imageView);
        return imageView;
    }



    /**
     * position is fixed when the view is created and matches the index in datas at the last
     * rebuild.
     */
    private class ImageClickListener implements View.OnClickListener {

        private int position;

        ImageClickListener(int position) {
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
