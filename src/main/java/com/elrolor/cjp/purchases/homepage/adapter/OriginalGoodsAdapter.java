/*
 * Shows a grid of goods below one banner row. Position 0 always binds the banner image set through
 * setBannerUrl, and each later position n binds the goods bean at datas index n-1. Tapping a goods
 * image hands that bean to the GoodsDetailListener given to the constructor. When the RecyclerView
 * uses a GridLayoutManager, the banner spans the full width and each goods cell takes one span.
 */
package com.elrolor.cjp.purchases.homepage.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elrolor.cjp.R;
import com.elrolor.cjp.purchases.findgood.adapter.viewholder.GoodsViewHolder;
import com.elrolor.cjp.purchases.findgood.entity.GoodsBean;
import com.elrolor.cjp.purchases.homepage.adapter.viewholder.OriginGoodsHeadViewHolder;
import com.elrolor.cjp.utils.ImageUrlUtils;

/**
 * 原单商品列表
 */
public class OriginalGoodsAdapter extends BaseRecycleViewAdapter {

    private Context context;
    private String bannerUrl;
    private GoodsDetailListener listener;
    /**
     * Only stores the URL; the banner reads it the next time position 0 is bound, so a new image
     * shows only after that row is rebound.
     */
    public void setBannerUrl(String url){
        this.bannerUrl = url;
    }

    public OriginalGoodsAdapter(Context context, GoodsDetailListener listener){
        this.context = context;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // View type 99 comes from getItemViewType for position 0; every other type, including 100,
        // gets a goods cell.
        if(viewType == 99){
            View headView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_original_head_view, parent, false);
            holder = new OriginGoodsHeadViewHolder(headView);
        }else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_view, parent, false);
            holder = new GoodsViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(getItemViewType(position) == 100){
            GoodsViewHolder vg = (GoodsViewHolder) holder;
            // Position 0 is the banner, so the data index is shifted by one; position 3 reads
            // datas.get(2).
            final GoodsBean bean = (GoodsBean) datas.get(position - 1);
            Glide.with(context).load(ImageUrlUtils.getImageUrl(bean.main_img_)).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.common_bg_goods_default).into(vg.productImage);
            vg.adjustImageSize(context);
            // Both icons are set in each branch because a recycled holder keeps the visibility
            // left by the previous bean.
            if(bean.is_video_){
                vg.videoIcon.setVisibility(View.VISIBLE);
            }else{
                vg.videoIcon.setVisibility(View.GONE);
            }
            if (bean.is_being_){
                vg.stockIcon.setVisibility(View.VISIBLE);
            }else {
                vg.stockIcon.setVisibility(View.GONE);
            }
            // Two decimals are always shown, so a price of 12.5 reads ¥12.50.
            vg.priceText.setText(String.format("¥%.2f",bean.single_price_));
            vg.productImage.setOnClickListener(new GoodsClickListener(bean));
        }else{
            OriginGoodsHeadViewHolder oh = (OriginGoodsHeadViewHolder) holder;
            Glide.with(context).load(bannerUrl).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.home_banner_bg_special).into(oh.titleImage);
        }
    }

    @Override
    public int getItemCount() {
        // The extra row is the banner; with null data only the banner shows, and five beans give
        // six rows.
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
        // The lookup is installed only if a grid manager is already set when the adapter attaches;
        // with a span count of 2 the banner takes 2 spans and each goods cell takes 1.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == 99 ? gridManager.getSpanCount() :  1;
                }
            });
        }
    }

    class GoodsClickListener implements View.OnClickListener{
        /**
         * Captured per cell at bind time, so each tap reports the bean that was bound to that
         * cell.
         */
        private GoodsBean goods;

        public GoodsClickListener(GoodsBean goods){
            this.goods = goods;
        }

        @Override
        public void onClick(View v) {
            // The listener may be null, in which case taps do nothing.
            if(listener != null){
                listener.goGoodsDetail(goods);
            }
        }
    }

    public interface GoodsDetailListener{
        void goGoodsDetail(GoodsBean bean);
    }
}
