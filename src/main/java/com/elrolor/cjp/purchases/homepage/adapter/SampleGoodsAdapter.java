/*
 * Drives a list of free-sample activities. Row 0 is a header with three tabs whose highlight
 * follows tabType, and each later row n shows the SampleActivityBean at datas index n-1. Tapping a
 * tab only reports its number (1, 2 or 3) through onChangeTyep; the highlight moves only after
 * setTabType is called and the header is rebound. An activity row's action button depends on
 * status_: 4 offers apply or shop depending on is_apply_, 3 shows a label with no click, and any
 * other status hides it. On a GridLayoutManager the header spans the full width.
 */
package com.elrolor.cjp.purchases.homepage.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elrolor.cjp.R;
import com.elrolor.cjp.purchases.homepage.adapter.viewholder.SampleGoodsHeadViewHolder;
import com.elrolor.cjp.purchases.homepage.adapter.viewholder.SampleGoodsViewHolder;
import com.elrolor.cjp.purchases.homepage.entity.SampleActivityBean;
import com.elrolor.cjp.utils.ImageUrlUtils;
import com.elrolor.cjp.utils.PriceUtils;
import com.elrolor.cjp.utils.StringUtils;

/**
 * 免费中心
 */
public class SampleGoodsAdapter extends BaseRecycleViewAdapter {

    private Context context;
    /**
     * Values 1, 2 and 3 select the going, recent and over tabs in the header; any other value
     * leaves no tab selected.
     */
    private int tabType = 1;
    private SampleGoodsListener listener;

    public SampleGoodsAdapter(Context context, SampleGoodsListener listener){
        this.context = context;
        this.listener = listener;
    }

    /**
     * Only stores the value; the header reads it at its next bind.
     */
    public void setTabType(int type){
        this.tabType = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if(viewType == 99){
            View headView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sample_goods_center_head, parent, false);
            holder = new SampleGoodsHeadViewHolder(headView);
        }else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sample_goods, parent, false);
            holder = new SampleGoodsViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(getItemViewType(position) == 100){
            SampleGoodsViewHolder vg = (SampleGoodsViewHolder) holder;
            // Row 0 is the header, so the data index is position minus one.
            final SampleActivityBean activity = (SampleActivityBean) datas.get(position - 1);
            Glide.with(context).load(ImageUrlUtils.getImageUrl(activity.main_img_)).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.common_bg_goods_default).into(vg.goodsImage);
            // Both itemArea and the whole itemView open the detail page for the same activity.
            vg.itemArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onGoDetail(activity);
                    }
                }
            });
            // Counts are shown as they are; apply_num_ 12 and num_ 5 give "共12人申请" and "限量5份".
            vg.attendNumText.setText("共"+activity.apply_num_+"人申请");
            vg.numText.setText("限量"+activity.num_+"份");
            // The price text is formatted by PriceUtils and then drawn struck through on the next
            // line.
            vg.priceText.setText(PriceUtils.formatPrice(activity.price_));
            vg.priceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//中划线
            // Keeps the first ten characters of each time string and joins them with "~"; both
            // strings must be non-null and at least ten characters long, or substring throws.
            vg.timeText.setText(activity.start_time_.substring(0,10)+"~"+activity.end_time_.substring(0,10));
            // The name view is written only when goods_name_ is non-empty.
            if(StringUtils.isNotEmpty(activity.goods_name_)){
                vg.accountText.setText(activity.goods_name_);
            }
            vg.operateText.setOnClickListener(null);  //先清除复用时残留的点击事件
            vg.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onGoDetail(activity);
                    }
                }
            });
            // Only status 4 attaches a click to the button, and which callback it calls depends on
            // is_apply_.
            if(activity.status_ == 4){ //进行中
                if(activity.is_apply_){//申请过了
                    vg.operateText.setText("已申请，进店逛逛");
                    vg.operateText.setTextColor(context.getResources().getColor(R.color.color_primary_f6a623));
                    vg.operateText.setBackgroundResource(R.drawable.shape_radius5_border_f6a623);
                    vg.operateText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(listener != null){
                                listener.onGoShop(activity);
                            }
                        }
                    });
                }else{ //申请状态
                    vg.operateText.setText("免费申请");
                    vg.operateText.setTextColor(context.getResources().getColor(R.color.white));
                    vg.operateText.setBackgroundResource(R.drawable.shape_radius5_f56f23);
                    vg.operateText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(listener != null){
                                listener.onGoApply(activity);
                            }
                        }
                    });
                }
                // Visibility is set in each branch because a recycled row may have hidden the
                // button.
                vg.operateText.setVisibility(View.VISIBLE);
            }else if(activity.status_ == 3){//即将开始
                // This branch adds no click listener, so the earlier null leaves the button inert.
                vg.operateText.setText("即将开始");
                vg.operateText.setTextColor(context.getResources().getColor(R.color.color_primary_f6a623));
                vg.operateText.setBackgroundResource(R.drawable.shape_radius5_border_f6a623);
                vg.operateText.setVisibility(View.VISIBLE);
            }else if(activity.status_ == 5){
                vg.operateText.setVisibility(View.GONE);
            }else{
                vg.operateText.setVisibility(View.GONE);
            }
        }else{
            SampleGoodsHeadViewHolder oh = (SampleGoodsHeadViewHolder) holder;
            // All three tabs are cleared first so a recycled header does not keep the old
            // selection.
            oh.goingText.setSelected(false);
            oh.recentText.setSelected(false);
            oh.overText.setSelected(false);
            if(tabType == 1){
                oh.goingText.setSelected(true);
            }
            if(tabType == 2){
                oh.recentText.setSelected(true);
            }
            if(tabType == 3){
                oh.overText.setSelected(true);
            }
            // Taps only report the tab number; tabType is not changed here.
            oh.goingText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onChangeTyep(1);
                    }
                }
            });
            oh.recentText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onChangeTyep(2);
                    }
                }
            });
            oh.overText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onChangeTyep(3);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One header row plus one row per activity; null data still shows the header.
        return datas == null? 1 : datas.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 99 : 100;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            // With a span count of 2, the header takes both spans and each activity takes one.
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == 99 ? gridManager.getSpanCount() :  1;
                }
            });
        }
    }

    public interface SampleGoodsListener{
        void onGoDetail(SampleActivityBean object);
        void onGoApply(SampleActivityBean object);
        void onGoShop(SampleActivityBean object);
        /**
         * Receives 1, 2 or 3 from the going, recent and over tabs in that order.
         */
        void onChangeTyep(int status);
    }
}
