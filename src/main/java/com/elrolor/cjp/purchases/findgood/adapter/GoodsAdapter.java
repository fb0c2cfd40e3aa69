/*
 * Binds GoodsBean entries from the inherited datas list into product cards: Glide loads each main
 * image, two icons are shown or hidden from the bean's video and stock flags, and the single price
 * is printed. Tapping a card's image hands its bean to the OnGoodsClickListener given at
 * construction, through a BeanClickListener created on every bind.
 */
package com.elrolor.cjp.purchases.findgood.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elrolor.cjp.R;
import com.elrolor.cjp.purchases.findgood.adapter.viewholder.GoodsViewHolder;
import com.elrolor.cjp.purchases.findgood.entity.GoodsBean;
import com.elrolor.cjp.purchases.homepage.adapter.BaseRecycleViewAdapter;
import com.elrolor.cjp.utils.ImageUrlUtils;

public class GoodsAdapter extends BaseRecycleViewAdapter {
    private Context context;
    private OnGoodsClickListener listener;

    public GoodsAdapter(Context context, OnGoodsClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_view, parent, false);
        return new GoodsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GoodsViewHolder goodsHolder = (GoodsViewHolder) holder;
        final GoodsBean bean = (GoodsBean) datas.get(position);
        // The image path goes through ImageUrlUtils before loading; both the source and the
        // resized copy are cached on disk, and the placeholder shows until the load finishes.
        Glide.with(context)
                .load(ImageUrlUtils.getImageUrl(bean.main_img_))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.common_bg_goods_default)
                .into(goodsHolder.productImage);
        goodsHolder.adjustImageSize(context);
        // Both branches set visibility because holders are recycled; without the GONE branch an
        // icon from an earlier item would stay visible.
        if (bean.is_video_) {
            goodsHolder.videoIcon.setVisibility(View.VISIBLE);
        } else {
            goodsHolder.videoIcon.setVisibility(View.GONE);
        }
        if (bean.is_being_) {
            goodsHolder.stockIcon.setVisibility(View.VISIBLE);
        } else {
            goodsHolder.stockIcon.setVisibility(View.GONE);
        }
        // Formats with two decimal places, so a price of 12.5 shows as 12.50 after the currency
        // sign.
        goodsHolder.priceText.setText(String.format("\u00a5%.2f", bean.single_price_));
        goodsHolder.productImage.setOnClickListener(new BeanClickListener(bean));
    }

    @Override
    public int getItemCount() {
        return datas != null && datas.size() > 0 ? datas.size() : 0;
    }

    public interface OnGoodsClickListener {
        void goGoodsDetail(GoodsBean bean);
    }

    /**
     * Captures the bean of one bind; when the listener is null, taps do nothing.
     */
    class BeanClickListener implements View.OnClickListener {

        private GoodsBean bean;

        public BeanClickListener(GoodsBean bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.goGoodsDetail(bean);
            }
        }
    }
}
