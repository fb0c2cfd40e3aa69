/*
 * Binds a list of OrderGoodInfo records to rows of the sendorder_item layout for a ListView,
 * showing image, name, format, unit price, count and line total for each good. setGoodInfos
 * replaces the backing list and triggers a refresh, getCount reads that list, and getView reuses a
 * SendGoodsViewHolder kept in the row's tag so that the findViewById lookups run only when a row
 * is first inflated.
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
import com.elrolor.cjp.purchases.mine.bean.OrderGoodInfo;
import com.elrolor.cjp.utils.ImageUrlUtils;
import com.elrolor.cjp.utils.PriceUtils;
import com.elrolor.cjp.utils.StringUtils;

import java.util.List;

/**
 * @Description: 商品信息列表适配器
 */
public class OrderGoodInfoAdapter extends BaseAdapter {
    private Context context;
    /**
     * Assigned directly from setGoodInfos without copying; while it is null, getCount reports zero
     * rows and getView is not asked for any.
     */
    private List<OrderGoodInfo> goodInfos;

    public OrderGoodInfoAdapter(Context context) {
        this.context = context;
    }

    public void setGoodInfos(List<OrderGoodInfo> goodInfos) {
        this.goodInfos = goodInfos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return null==goodInfos?0:goodInfos.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        OrderGoodInfo goodInfo = goodInfos.get(i);
        SendGoodsViewHolder holder;
        if(null == view){
            // Inflated with a null parent, so the layout root's XML layout params are not applied;
            // the holder is built once here and stored in the view's tag for later reuse.
            view = LayoutInflater.from(context).inflate(R.layout.sendorder_item, null);
            holder = new SendGoodsViewHolder();
            holder.image = (ImageView) view.findViewById(R.id.iv_image);
            holder.nameText = (TextView) view.findViewById(R.id.et_open_account);
            holder.formatText = (TextView) view.findViewById(R.id.tv_format);
            holder.priceText = (TextView) view.findViewById(R.id.tv_price);
            holder.countText = (TextView) view.findViewById(R.id.tv_count);
            holder.countsText = (TextView) view.findViewById(R.id.tv_counts);
            holder.sumText = (TextView) view.findViewById(R.id.tv_sum);
            view.setTag(holder);
        }else{
            holder = (SendGoodsViewHolder) view.getTag();
        }

        view.setEnabled(false);
        // The image load is skipped when the main image path is empty; otherwise Glide fetches a
        // bitmap from the URL built by ImageUrlUtils, caches it on disk and center-crops it into
        // the row's image view.
        if(StringUtils.isNotEmpty(goodInfo.getMain_img_())){
            Glide.with(context)
                    .load(ImageUrlUtils.getImageUrl(goodInfo.getMain_img_()))
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into(holder.image);
        }

        holder.nameText.setText(goodInfo.getGoods_name_());
        holder.formatText.setText(goodInfo.getFormat_());
        holder.priceText.setText("￥" + PriceUtils.formatPrice(goodInfo.getPrice_()));
        // The count appears twice, with a × prefix here and bare in countsText, so a count of 3
        // shows as ×3 and as 3.
        holder.countText.setText("×"+goodInfo.getCount_());
        holder.countsText.setText(""+goodInfo.getCount_());
        // The total is the product of count and price. Like the unit price above, it is
        // passed through PriceUtils.formatPrice.
        holder.sumText.setText("￥" + PriceUtils.formatPrice(goodInfo.getCount_()*goodInfo.getPrice_()));

        return view;
    }

    /**
     * Caches the seven child views of one inflated row and lives in that row's tag.
     */
    class SendGoodsViewHolder{
        ImageView image;
        TextView nameText, formatText, priceText, countText, countsText, sumText;
    }
}
