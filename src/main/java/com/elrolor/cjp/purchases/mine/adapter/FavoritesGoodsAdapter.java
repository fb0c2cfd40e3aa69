/*
 * Shows the user's favorited goods, one row per GoodsBean from the inherited datas list, with
 * name, price, shop name and main image. A tap on the row's background layout passes the whole
 * GoodsBean to the OnGoodsClickListener given in the constructor. That listener is called without
 * a null check, so it must be provided.
 */
package com.elrolor.cjp.purchases.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrolor.cjp.R;
import com.elrolor.cjp.purchases.findgood.entity.GoodsBean;
import com.elrolor.cjp.purchases.homepage.adapter.BaseRecycleViewAdapter;

import java.util.ArrayList;
import java.util.List;

//收藏商品
public class FavoritesGoodsAdapter extends BaseRecycleViewAdapter {

    private int pendingCount = 0;
    private int pageSize = 0;
    private int pageNumber = 0;
    private List<String> selectedIds = new ArrayList<>();

    private OnGoodsClickListener listener;
    private Context context;

    public FavoritesGoodsAdapter(Context context, OnGoodsClickListener listener) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent's context and no parent view; the holder finds the child views
        // once.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_goods_favorites, null);
        return new FavoritesGoodsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every element of datas at a bound position must be a GoodsBean or this cast throws.
        final GoodsBean item = (GoodsBean) datas.get(position);
        FavoritesGoodsViewHolder contentAdapter = (FavoritesGoodsViewHolder) holder;
        contentAdapter.describeView.setText(item.name_);
        // The price is shown as it is stored, after the currency sign, without PriceUtils
        // formatting.
        contentAdapter.priceView.setText("￥" + item.price_);
        contentAdapter.storeView.setText(item.shop_name_);
        // Glide starts from the adapter's context and loads main_img_ as a bitmap, showing the
        // default goods drawable until the bitmap arrives.
        Glide.with(context)
                .load(item.main_img_)
                .asBitmap()
                .placeholder(R.drawable.common_bg_goods_default)
                .into(contentAdapter.imageView);
        // Only backgroundLayout takes the click, and a new listener on each bind keeps the
        // captured item matching the row a recycled holder is showing.
        contentAdapter.backgroundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onGoodsClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns 0 when datas is null, so the list is empty until data is set.
        return (datas != null && datas.size() > 0) ? datas.size() : 0;
    }

    public class FavoritesGoodsViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        private LinearLayout backgroundLayout;
        public TextView describeView;
        public TextView priceView;
        public TextView storeView;

        public FavoritesGoodsViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_goods);
            backgroundLayout = (LinearLayout) itemView.findViewById(R.id.ll_bg);
            imageView = (ImageView) itemView.findViewById(R.id.iv_img);
            describeView = (TextView) itemView.findViewById(R.id.tv_describe);
            priceView = (TextView) itemView.findViewById(R.id.tv_price);
            storeView = (TextView) itemView.findViewById(R.id.tv_store);
        }
    }

    /**
     * Receives the tapped row's full GoodsBean rather than an id or a position.
     */
    public interface OnGoodsClickListener {
        void onGoodsClick(GoodsBean item);
    }
}
