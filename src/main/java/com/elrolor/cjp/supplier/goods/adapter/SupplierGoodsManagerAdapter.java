/*
 * Shows the supplier's goods as RecyclerView rows with name, price, sales count, stock, main
 * picture and a more-menu button. Taps on a row and on its menu button are passed by position to
 * OnItemActionListener; the menu tap also passes the row's root view. The caller passes the data
 * in through setGoodsList. After the caller removes an entry from that same list, onItemRemoved
 * animates the removal and rebinds the rows after it, so the positions their click listeners
 * captured stay correct.
 */
package com.elrolor.cjp.supplier.goods.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.adapter.RoundedCornersTransform;
import com.elrolor.cjp.common.photovideo.view.ThumbnailLoader;
import com.elrolor.cjp.supplier.goods.bean.GoodsListBean_S;
import com.elrolor.cjp.utils.ImageUrlUtils;
import com.elrolor.cjp.utils.PriceUtils;
import com.elrolor.cjp.utils.StringUtils;

import java.util.List;

public class SupplierGoodsManagerAdapter extends RecyclerView.Adapter{

    private List<GoodsListBean_S> goodsList;
    private Context context;

    /**
     * Optional; while null, row and menu taps are ignored.
     */
    private OnItemActionListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((SupplierGoodsViewHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent,viewType);
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Must be called after the entry has already been removed from goodsList. Example: 5 goods,
     * index 1 removed leaves 4; row 1 is animated out, then 3 rows starting at position 1 are
     * rebound so their listeners report new positions.
     */
    public void onItemRemoved(int position){
        notifyItemRemoved(position);
        if (goodsList != null && goodsList.size() > position){
            notifyItemRangeChanged(position,goodsList.size() - position);
        }
    }

    public void setGoodsList(List<GoodsListBean_S> goods){
        this.goodsList = goods;
        notifyDataSetChanged();
    }

    public SupplierGoodsManagerAdapter(Context context){
        this.context = context;
    }

    public SupplierGoodsViewHolder createItemViewHolder(ViewGroup parent, int viewType){
        // Inflated with a null parent, so the row takes its size from the layout params
        // RecyclerView assigns.
        View view = LayoutInflater.from(context).inflate(R.layout.item_rv_supplier_goods_manager,null);

        return new SupplierGoodsViewHolder(view);
    }

    public void bindViewHolder(final SupplierGoodsViewHolder holder, final int position){
        final GoodsListBean_S goods = this.goodsList.get(position);

        holder.nameText.setText(goods.getName_());
        // Price is formatted by PriceUtils.formatDecimal and prefixed with the yuan sign.
        holder.priceText.setText("￥"+ PriceUtils.formatDecimal(goods.getPrice_()));
        holder.saleCountText.setText("销量: "+ goods.getSale_count_());
        holder.houseCountText.setText("库存: "+ goods.getStock_());

        holder.moreMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null){
                    // The row's root view goes along with the position, for the listener to place
                    // whatever it shows.
                    listener.onMoreMenuClick(position, holder.itemView);
                }
            }
        });

        // Three cases: a picture path loads through Glide, an .mp4 path loads a video thumbnail
        // through ThumbnailLoader, and an empty path shows the default picture.
        if (StringUtils.isNotEmpty(goods.getMain_img_())){
            if (!goods.getMain_img_().endsWith(".mp4")) {
                Glide.with(context).load(ImageUrlUtils.thumb400Name(goods.getMain_img_()))
                        .transform(new BitmapTransformation[]{new RoundedCornersTransform(context, 10)})
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.common_bg_goods_default)
                        .centerCrop()
                        .into(holder.mainImage);
            } else {
                // Cancels any Glide request still pending on this recycled view, so a late picture
                // from an earlier row cannot overwrite the video thumbnail.
                Glide.clear(holder.mainImage);
                ThumbnailLoader.from(context)
                        .loadThumbnail(goods.getMain_img_())
                        .showInto(holder.mainImage);
            }
        }else {
            // Also cleared here so a pending load cannot replace the default picture.
            Glide.clear(holder.mainImage);
            holder.mainImage.setImageResource(R.drawable.common_bg_goods_default);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null){
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (null == goodsList){
            return 0;
        }else {
            return goodsList.size();
        }
    }

    class SupplierGoodsViewHolder extends RecyclerView.ViewHolder{

        ImageView mainImage, moreMenu;
        TextView nameText, priceText,saleCountText,houseCountText;

        public SupplierGoodsViewHolder(View itemView) {
            super(itemView);
            mainImage = itemView.findViewById(R.id.iv_goods_main_image);
            nameText = itemView.findViewById(R.id.tv_goods_name);
            priceText = itemView.findViewById(R.id.tv_goods_price);
            saleCountText = itemView.findViewById(R.id.tv_sale_count);
            houseCountText = itemView.findViewById(R.id.tv_house_count);
            moreMenu = itemView.findViewById(R.id.iv_more_menu);
        }
    }

    /**
     * Callbacks for the two row actions; both receive the position captured when the row was last
     * bound.
     */
    public interface OnItemActionListener{
        void onMoreMenuClick(int position, View snackBarAchor);

        void onItemClick(int clickPosition);
    }
}
