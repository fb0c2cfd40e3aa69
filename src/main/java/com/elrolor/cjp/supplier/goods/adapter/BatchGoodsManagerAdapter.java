/*
 * Shows goods as RecyclerView rows, each with a checkbox, so several goods can be picked at once.
 * The caller passes in the list through setGoodsList, and each row's choice is kept in the goods
 * bean's select flag, so it survives row recycling and can be read back from that same list. A tap
 * on the checkbox or anywhere on the row goes through toggleSelection, which flips the flag and
 * the box together. The OnItemSelectListener is told only when a row goes from selected to
 * unselected.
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
import com.elrolor.cjp.supplier.goods.bean.GoodsListBean_S;
import com.elrolor.cjp.utils.ImageUrlUtils;
import com.elrolor.cjp.utils.PriceUtils;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.widget.MCheckBox;

import java.util.List;

public class BatchGoodsManagerAdapter extends RecyclerView.Adapter{

    /**
     * Held by reference, so toggleSelection writes selection changes straight into the caller's
     * beans.
     */
    private List<GoodsListBean_S> goodsList;
    private Context context;

    /**
     * Optional; while null, deselection events are dropped.
     */
    private OnItemSelectListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BatchGoodsViewHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent,viewType);
    }

    public void setListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the whole list and rebinds every row; a null list shows zero rows because
     * getItemCount counts null as empty.
     */
    public void setGoodsList(List<GoodsListBean_S> goods){
        this.goodsList = goods;
        notifyDataSetChanged();
    }

    public BatchGoodsManagerAdapter(Context context){
        this.context = context;
    }

    public BatchGoodsViewHolder createItemViewHolder(ViewGroup parent, int viewType){
        // Inflating with a null parent drops the layout root's own params, so explicit full-width,
        // wrap-height params are set next to make each row span the list.
        View view = LayoutInflater.from(context).inflate(R.layout.activity_choose_goods_items,null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        view.setLayoutParams(params);
        return new BatchGoodsViewHolder(view);
    }

    public void bindViewHolder(final BatchGoodsViewHolder holder, final int position){
        final GoodsListBean_S goods = this.goodsList.get(position);

        holder.nameText.setText(goods.getName_());
        holder.priceText.setText("￥"+ PriceUtils.formatDecimal(goods.getPrice_()));
        holder.saleText.setText("销量: "+ goods.getSale_count_());
        holder.stockText.setText("库存: "+ goods.getStock_());

        // Set from the bean on every bind because a recycled holder still carries the check state
        // of the row it showed before.
        holder.checkBox.setVisibility(View.VISIBLE);
        if (goods.isSelect()){
            holder.checkBox.setChecked(true);
        }else {
            holder.checkBox.setChecked(false);
        }

        // Both the box and the whole row route to the same toggle, using the position captured at
        // bind time.
        holder.checkBox.setOnCheckClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSelection(goods, holder, position);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSelection(goods,holder,position);
            }
        });

        // Only a non-empty path that is not an .mp4 is loaded with Glide; empty paths and video
        // paths show the default goods picture instead, which also replaces whatever a recycled
        // holder was showing.
        if (StringUtils.isNotEmpty(goods.getMain_img_()) && !goods.getMain_img_().endsWith(".mp4")){
            // Loads the 400 thumbnail variant of the path with rounded corners of radius 10, disk
            // caching and the default picture as placeholder, cropped to fill the view.
            Glide.with(context).load(ImageUrlUtils.thumb400Name(goods.getMain_img_()))
                .transform(new BitmapTransformation[]{new RoundedCornersTransform(context, 10)})
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.common_bg_goods_default)
                .centerCrop()
                .into(holder.mainImage);
        }else {
            holder.mainImage.setImageResource(R.drawable.common_bg_goods_default);
        }
    }

    /**
     * Flips the bean flag and the checkbox together. Example: tapping a selected row at position 3
     * sets the flag false, unchecks the box and calls onItemChecked(3); tapping an unselected row
     * sets the flag true and checks the box with no callback.
     */
    private void toggleSelection(GoodsListBean_S goods, BatchGoodsViewHolder holder, int position){
        if (goods.isSelect()){
            goods.setSelect(false);
            holder.checkBox.setChecked(false);
            if (listener != null){
                listener.onItemChecked(position);
            }
        }else {
            goods.setSelect(true);
            holder.checkBox.setChecked(true);
        }
    }

    @Override
    public int getItemCount() {
        if (null == goodsList){
            return 0;
        }else {
            return goodsList.size();
        }
    }

    /**
     * Caches the row's view lookups once, so binding only sets values.
     */
    class BatchGoodsViewHolder extends RecyclerView.ViewHolder{

        ImageView mainImage;
        TextView nameText,priceText,saleText,stockText;
        MCheckBox checkBox;

        public BatchGoodsViewHolder(View itemView) {
            super(itemView);
            mainImage = itemView.findViewById(R.id.iv_goods);
            nameText = itemView.findViewById(R.id.et_open_account);
            priceText = itemView.findViewById(R.id.tv_money);
            saleText = itemView.findViewById(R.id.tv_sale);
            stockText = itemView.findViewById(R.id.tv_stock);
            checkBox = itemView.findViewById(R.id.check_box);
        }
    }

    /**
     * Receives the position of a row that was just deselected.
     */
    public interface OnItemSelectListener{
        public void onItemChecked(int selectedPosition);
    }
}
