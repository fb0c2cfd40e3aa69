/*
 * Shows shop gallery pictures in a RecyclerView. Each row resolves the bean's url through
 * ImageUrlUtils and loads it with Glide, using the default goods background while loading. It then
 * sizes the image as a square based on the screen width.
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
import com.elrolor.cjp.purchases.findgood.adapter.viewholder.GalleryViewHolder;
import com.elrolor.cjp.purchases.findgood.entity.ShopGalleryBean;
import com.elrolor.cjp.purchases.homepage.adapter.BaseRecycleViewAdapter;
import com.elrolor.cjp.utils.ImageUrlUtils;

public class ShopGalleryAdapter extends BaseRecycleViewAdapter {

    /**
     * Used both as the Glide context and for the screen-size lookup in adjustImageSize.
     */
    private Context context;

    public ShopGalleryAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery_view, parent, false);

        return new GalleryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GalleryViewHolder viewHolder = (GalleryViewHolder) holder;

        ShopGalleryBean bean = (ShopGalleryBean) datas.get(position);

        // DiskCacheStrategy.ALL keeps both the source image and the transformed image in the disk
        // cache.
        Glide.with(context).load(ImageUrlUtils.getImageUrl(bean.url_)).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.common_bg_goods_default).into(viewHolder.image);

        // Resizing runs on every bind, after the load request has been set up.
        viewHolder.adjustImageSize(context);
    }

    @Override
    public int getItemCount() {
        // Null data gives an empty list.
        return datas != null ? datas.size() : 0;
    }
}
