/*
 * Shows the goods of an order as list rows, one per BookItemListBean, each with its image, name,
 * format, price and count. setItems swaps in the data. Every data change then calls
 * setHeightToContent on the given ScrollDisableListView, after the normal adapter refresh. getView
 * inflates each row once and keeps its child views in a ViewHolder stored as the view's tag, so
 * recycled rows skip the lookups.
 */
package com.elrolor.cjp.purchases.order;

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
import com.elrolor.cjp.purchases.mine.bean.BookItemListBean;
import com.elrolor.cjp.utils.ImageUrlUtils;
import com.elrolor.cjp.utils.PriceUtils;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.widget.ScrollDisableListView;

import java.util.List;

public class OrderGoodsAdapter extends BaseAdapter {
    private Context context;
    private List<BookItemListBean> items;
    /**
     * Must not be null, because notifyDataSetChanged calls it on every refresh, including the one
     * setItems triggers.
     */
    private ScrollDisableListView listView;

    public OrderGoodsAdapter(Context context, ScrollDisableListView listView){
        this.context = context;
        this.listView  = listView;
    }

    /**
     * A null list is accepted: getCount then reports 0 rows.
     */
    public void setItems(List<BookItemListBean> items){
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Runs after the base refresh, so the list is resized against the updated item count.
        listView.setHeightToContent();
    }

    @Override
    public int getCount() {
        // With no items set yet, the adapter reports an empty list instead of throwing.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getBookItem(position);
    }

    /**
     * No bounds or null check: position must lie in 0..getCount()-1.
     */
    public BookItemListBean getBookItem(int position){
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BookItemListBean book = items.get(position);
        ViewHolder holder;
        // Only a fresh row is inflated and looked up. A recycled row gets its holder back from the
        // tag.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_goods,null);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.iv_image);
            holder.name = (TextView) convertView.findViewById(R.id.et_open_account);
            holder.format = (TextView) convertView.findViewById(R.id.tv_format);
            holder.price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.count = (TextView) convertView.findViewById(R.id.tv_count);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        convertView.setEnabled(false);
        // The stored path is expanded by ImageUrlUtils, then loaded as a bitmap, cached on disk
        // with DiskCacheStrategy.ALL and center-cropped.
        if(StringUtils.isNotEmpty(book.getMain_img_())){
            Glide.with(context).load(ImageUrlUtils.getImageUrl(book.getMain_img_())).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(holder.image);
        }
        holder.name.setText(book.getGoods_name_());
        holder.format.setText(book.getFormat_());
        // Price gets a ￥ prefix and count a × prefix, so a count of 3 shows "×3".
        holder.price.setText("￥"+ PriceUtils.formatPrice(book.getPrice_()));
        holder.count.setText("×"+book.getCount_());
        return convertView;
    }

    class ViewHolder{
        ImageView image;
        TextView name;
        TextView  format;
        TextView price;
        TextView count;
    }
}
