/*
 * Shows goods as a grid two cells wide, built from horizontal row layouts that are added to this
 * LinearLayout. getCount returns the number of rows rather than the number of goods. createRowView
 * uses it to pick which goods belong to each row. Each cell is half the screen wide, and a tap on
 * a cell sends code 115 with that goods id to the listener set by setOnHomePageItemClickListener.
 * The listener is read when the tap happens.
 */
package com.elrolor.cjp.purchases.homepage.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elrolor.cjp.R;
import com.elrolor.cjp.purchases.findgood.entity.GoodsBean;
import com.elrolor.cjp.purchases.homepage.interfaces.OnHomePageItemClickListener;
import com.elrolor.cjp.utils.ImageUrlUtils;

import java.util.List;

import org.xutils.common.util.DensityUtil;

/**
 * 类描述：首页精选好货
 */


public class HomepageNormalGoodsView extends LinearLayout {
    private List<GoodsBean> goodsList;
    private Context context;

    private OnHomePageItemClickListener clickListener;

    public void setOnHomePageItemClickListener(OnHomePageItemClickListener listener) {
        this.clickListener = listener;
    }

    public HomepageNormalGoodsView(Context context) {
        super(context);
        setContext(context);
    }

    public HomepageNormalGoodsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    public HomepageNormalGoodsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setContext(context);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    public void setData(List<GoodsBean> goodsList){
        this.goodsList = goodsList;
        refreshViews();
    }

    /**
     * Children are cleared only inside addRowViews, so this path runs only when there is at least
     * one row. A null or empty list therefore leaves the existing rows untouched.
     */
    private void refreshViews(){
        if(getCount() > 0) {
            addRowViews();
        }
    }

    /**
     * 添加rowView
     */
    private void addRowViews(){
        removeAllViews();
        for (int i = 0; i < getCount(); i++) {
            addView(createRowView(i));
        }
    }

    /**
     * 创建一行rowView，每行最多两个cellView
     */
    private View createRowView(int rowPosition){
        LinearLayout rowView = new LinearLayout(context);
        LayoutParams rowlp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rowView.setLayoutParams(rowlp);
        rowView.setOrientation(LinearLayout.HORIZONTAL);
        // The cells run from index rowPosition*2 up to the smaller of rowPosition*2+2 and the list
        // size. With 5 goods, row 2 covers only index 4, so the last row holds a single cell.
        for (int j = rowPosition * 2; j < (rowPosition * 2 + 2 > goodsList.size() ? goodsList.size() : rowPosition * 2 + 2); j++) {
            final GoodsBean goods = goodsList.get(j);

            View cellView = LayoutInflater.from(context).inflate(R.layout.item_goods_view,null);
            // The cell is half the screen wide and 33dp taller than it is wide. On a 1080px screen
            // at density 3 that gives 540 by 540+99 = 639 px.
            LayoutParams lp = new LayoutParams((int)(DensityUtil.getScreenWidth()/2f), (int)(DensityUtil.getScreenWidth()/2f + DensityUtil.dip2px(33)));
            cellView.setLayoutParams(lp);
            ImageView iv_product_image = (ImageView) cellView.findViewById(R.id.iv_product_image);
            ImageView iv_video = (ImageView) cellView.findViewById(R.id.iv_video);
            ImageView iv_has_stock = (ImageView) cellView.findViewById(R.id.iv_has_stock);
            TextView tv_price = (TextView) cellView.findViewById(R.id.tv_price);
            RelativeLayout rl_goods = (RelativeLayout) cellView.findViewById(R.id.rl_goods);

            // The raw main_img_ value goes through ImageUrlUtils before loading, and Glide caches
            // both the source and the resized images on disk.
            Glide.with(context)
                    .load(ImageUrlUtils.getImageUrl(goods.main_img_))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.common_bg_goods_default)
                    .into(iv_product_image);
            if(goods.is_video_){
                iv_video.setVisibility(VISIBLE);
            }else {
                iv_video.setVisibility(GONE);
            }
            if(goods.is_being_){
                iv_has_stock.setVisibility(VISIBLE);
            }else {
                iv_has_stock.setVisibility(GONE);
            }
            // The price is always shown with two decimals, so 12.5 becomes "¥12.50". String.format
            // uses the default locale, which can change the decimal separator.
            tv_price.setText(String.format("¥%.2f", goods.single_price_));

            // The listener is set on the inner rl_goods layout, not on the cell root.
            rl_goods.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(clickListener != null){
                        clickListener.onItemClick(115,goods.id_);
                    }
                }
            });
            rowView.addView(cellView);
        }
        return rowView;
    }

    public int getCount() {
        // Rounds up so an odd count gets a last row with one cell: 5 goods give 3 rows, 4 give 2,
        // and null or empty gives 0.
        return goodsList == null ? 0 : (goodsList.size()+1) / 2;
    }
}
