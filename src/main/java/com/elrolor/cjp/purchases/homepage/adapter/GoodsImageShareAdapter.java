/*
 * Lists goods images the user can mark for sharing. Each row loads its image with Glide, shows a
 * check mark from the bean's isSelected flag, and shows a price label only in selection mode.
 * Tapping a row's share area flips that bean's flag and redraws every row. price and selectionMode
 * apply to all rows, and setPrice and toggleSelectionMode both trigger a full redraw.
 */
package com.elrolor.cjp.purchases.homepage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elrolor.cjp.R;
import com.elrolor.cjp.purchases.homepage.adapter.viewholder.GoodsImageShareViewHolder;
import com.elrolor.cjp.purchases.homepage.entity.GoodsImageBean;
import com.elrolor.cjp.utils.ImageUrlUtils;

public class GoodsImageShareAdapter extends BaseRecycleViewAdapter {

    private String imageHost;

    private Context context;

    private boolean selectionMode = false;

    /**
     * Value shown in every row's price label until setPrice replaces it.
     */
    private double price = 123.02f;

    public GoodsImageShareAdapter(Context context, String imageHost) {
        this.context = context;
        this.imageHost = imageHost;
    }

    public void setPrice(double price) {
        this.price = price;
        notifyDataSetChanged();
    }

    public void toggleSelectionMode() {
        selectionMode = !selectionMode;
        notifyDataSetChanged();
    }

    /**
     * Returns 1 outside selection mode and 2 inside it.
     */
    public int getLayoutType() {
        if (!selectionMode) {
            return 1;
        } else {
            return 2;
        }
    }

    public double getPrice() {
        return this.price;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_image_share, parent, false);
        return new GoodsImageShareViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        GoodsImageShareViewHolder imageHolder = (GoodsImageShareViewHolder) holder;
        GoodsImageBean item = (GoodsImageBean) datas.get(position);

        // Rows whose type_ is 1 use their own url_; every other row falls back to the adapter-wide
        // imageHost image.
        String imageUrl = ImageUrlUtils.getImageUrl(imageHost);
        if (item.type_ == 1) {
            imageUrl = ImageUrlUtils.getImageUrl(item.url_);
        }

        // The placeholder shows while loading, and the disk cache keeps both source and
        // transformed images.
        Glide.with(context).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.common_bg_goods_default)
                .into(imageHolder.goodsImage);

        if (item.isSelected) {
            imageHolder.selectImage.setImageResource(R.drawable.my_icon_select_s);
        } else {
            imageHolder.selectImage.setImageResource(R.drawable.my_icon_select_n);
        }

        // The same price appears on every row, rounded to two decimals; for example, 99.5 shows as
        // ¥99.50.
        imageHolder.priceText.setText(String.format("¥%.2f", price));
        if (selectionMode) {
            imageHolder.priceText.setVisibility(View.VISIBLE);
        } else {
            imageHolder.priceText.setVisibility(View.GONE);
        }

        // Captures the bind-time position; the full redraw after each tap rebinds every row with
        // its current position.
        SelectClickListener listener = new SelectClickListener(position);

        imageHolder.shareArea.setOnClickListener(listener);

    }

    @Override
    public int getItemCount() {
        return datas != null ? datas.size() : 0;
    }

    class SelectClickListener implements View.OnClickListener {

        private int position;

        public SelectClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.rl_share_area:
                    GoodsImageBean bean = (GoodsImageBean) datas.get(position);
                    // Toggles the selection in the bean itself, so it survives rebinding and is
                    // visible to any other holder of the list.
                    bean.isSelected = !bean.isSelected;
                    GoodsImageShareAdapter.this.notifyDataSetChanged();
                    break;
            }
        }
    }
}
