/*
 * Binds OrderGoodsItemBean records to item_order_goods rows in a ScrollDisableListView, showing
 * image, name, format, unit price and count, with an optional mask over the image. setGoods swaps
 * the list, and that refresh, like any other, goes through the overridden notifyDataSetChanged,
 * which calls the list view's setHeightToContent after the normal refresh. setShowMask only stores
 * a flag that is read on the next bind, so visible rows change only after a later refresh.
 */
package com.elrolor.cjp.purchases.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elrolor.cjp.R;
import com.elrolor.cjp.purchases.order.bean.OrderGoodsItemBean;
import com.elrolor.cjp.utils.ImageUrlUtils;
import com.elrolor.cjp.utils.PriceUtils;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.widget.ScrollDisableListView;

import java.util.List;

/**
 * @Description: 订单商品列表适配器
 */
public class OrderGoodsAdapter extends BaseAdapter{
    private Context context;
    /**
     * May be null; refreshes then skip the setHeightToContent call.
     */
    private ScrollDisableListView listView;
    private List<OrderGoodsItemBean> goods;
    private boolean showMask;//显示遮罩，默认不显示


    public OrderGoodsAdapter(Context context, ScrollDisableListView listView) {
        this.listView = listView;
        this.context = context;
    }

    public void setShowMask(boolean showMask){
        this.showMask = showMask;
    }

    public void setGoods(List<OrderGoodsItemBean> goods) {
        this.goods = goods;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return null == goods ? 0 : goods.size();
    }

    /**
     * Reads the list directly, so goods must be set and position must lie in 0 to getCount() - 1.
     */
    public OrderGoodsItemBean getGoodsItem(int position){
        return goods.get(position);
    }

    @Override
    public Object getItem(int i) {
        return getGoodsItem(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        GoodsViewHolder2 holder;
        OrderGoodsItemBean goodsItem = goods.get(position);
        if(null == view){
            view = LayoutInflater.from(context).inflate(R.layout.item_order_goods, null);
            holder = new GoodsViewHolder2();
            holder.image = (ImageView) view.findViewById(R.id.iv_image);
            holder.imageMask = (ImageView) view.findViewById(R.id.iv_image_mask);
            holder.nameText = (TextView) view.findViewById(R.id.et_open_account);
            holder.formatText = (TextView) view.findViewById(R.id.tv_format);
            holder.priceText = (TextView) view.findViewById(R.id.tv_price);
            holder.countText = (TextView) view.findViewById(R.id.tv_count);
            view.setTag(holder);
        }else{
            holder = (GoodsViewHolder2) view.getTag();
        }

        // Both branches set the mask's visibility on every bind, because a recycled row may still
        // carry the state from an earlier bind.
        if(showMask){
            holder.imageMask.setVisibility(View.VISIBLE);
        }else{
            holder.imageMask.setVisibility(View.GONE);
        }

        // The row's root view is set disabled on every bind, whatever the item holds.
        view.setEnabled(false);
        if(StringUtils.isNotEmpty(goodsItem.getMain_img_())){
            Glide.with(context)
                    .load(ImageUrlUtils.getImageUrl(goodsItem.getMain_img_()))
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into(holder.image);
        }

        holder.nameText.setText(goodsItem.getGoods_name_());
        holder.formatText.setText(goodsItem.getFormat_());
        holder.priceText.setText("￥" + PriceUtils.formatPrice(goodsItem.getPrice_()));
        // A count of 2 shows as ×2; unlike the send-goods list, no line total is shown here.
        holder.countText.setText("×"+goodsItem.getCount_());
        return view;
    }

    class GoodsViewHolder2{
        TextView nameText, formatText, priceText, countText;
        ImageView image, imageMask;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if(listView!=null){
            listView.setHeightToContent();
        }
    }
}
