/*
 * Builds the six-tile shop menu grid. At construction, titles and two parallel icon arrays are
 * combined index by index into an active and a dimmed ShopItem list. getView always shows the
 * title; for the first four tiles it picks the active or dimmed icon by asking UserSessionManager
 * for the matching authority each time the tile is bound. The last two tiles always use the active
 * icon. getItem and getShopItem return the active entry whatever the authority.
 */
package com.elrolor.cjp.supplier.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrolor.cjp.R;
import com.elrolor.cjp.main.UserSessionManager;
import com.elrolor.cjp.supplier.shop.entity.ShopItem;

import java.util.ArrayList;
import java.util.List;

public class ShopItemAdapter extends BaseAdapter {

    private Context context;
    /**
     * titles, activeIcons and dimmedIcons are parallel: index i in each describes the same tile,
     * so reordering one means reordering all three.
     */
    private String[] titles = {"店铺管理", "商品管理", "订单管理", "业绩统计", "店铺预览", "店铺推广"};
    private int[] activeIcons = {R.drawable.store_icon_manage_store, R.drawable.store_icon_manage_goods, R.drawable.store_icon_manage_orders, R.drawable.store_icon_statistics, R.drawable.store_icon_preview, R.drawable.store_icon_expand};
    private int[] dimmedIcons = {R.drawable.store_icon_manage_store_d, R.drawable.store_icon_manage_goods_d, R.drawable.store_icon_manage_orders_d, R.drawable.store_icon_statistics_d, R.drawable.store_icon_preview_d, R.drawable.store_icon_expand_d};
    private List<ShopItem> items;
    private List<ShopItem> dimmedItems;

    public ShopItemAdapter(Context context) {
        this.context = context;
        initItems();
    }

    private void initItems() {
        items = new ArrayList<>();
        dimmedItems = new ArrayList<>();
        // The bound of 6 relies on each of the three arrays holding at least six entries; a
        // shorter array would throw ArrayIndexOutOfBoundsException here.
        for(int i=0;i<6;i++){
            items.add(new ShopItem(activeIcons[i],titles[i]));
            dimmedItems.add((new ShopItem(dimmedIcons[i],titles[i])));
        }
    }

    @Override
    public int getCount() {
        // items is filled in the constructor, so this returns 6 in practice.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getShopItem(position);
    }

    public ShopItem getShopItem(int position){
        // Only the active list is exposed; the dimmed list is used solely to choose icons in
        // getView.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShopItem item = items.get(position);
        // Both lists are read at the same position so an icon can fall back to its dimmed twin
        // without any lookup.
        ShopItem dimmedItem = dimmedItems.get(position);
        final ShopItemViewHolder holder;
        if(convertView == null){
            holder= new ShopItemViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_gridview_shop,null);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_shop_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_shop_name);
            convertView.setTag(holder);
        }else {
            holder = (ShopItemViewHolder) convertView.getTag();
        }
        holder.nameView.setText(item.getName());
        // The first four entries show the dimmed icon when the matching authority is missing
        if(position == 0){
            // Authority is checked on every bind rather than cached, so a redraw after permissions
            // change updates the icon. Example: tile 2 without order authority shows
            // store_icon_manage_orders_d.
            if(UserSessionManager.getInstance().hasShopAuthority(context)) {
                holder.iconView.setImageResource(item.getIcon());
            } else{
                holder.iconView.setImageResource(dimmedItem.getIcon());
            }
        }else if (position == 1){
            if(UserSessionManager.getInstance().hasGoodsAuthority(context)) {
                holder.iconView.setImageResource(item.getIcon());
            } else{
                holder.iconView.setImageResource(dimmedItem.getIcon());
            }
        }else if (position == 2){
            if(UserSessionManager.getInstance().hasOrderAuthority(context)) {
                holder.iconView.setImageResource(item.getIcon());
            } else{
                holder.iconView.setImageResource(dimmedItem.getIcon());
            }
        }else if (position == 3){
            if(UserSessionManager.getInstance().hasPerformanceAuthority(context)) {
                holder.iconView.setImageResource(item.getIcon());
            } else{
                holder.iconView.setImageResource(dimmedItem.getIcon());
            }
        }else {
            // Positions 4 and 5 have no authority check and always show the active icon.
            holder.iconView.setImageResource(item.getIcon());
        }
        return convertView;
    }

    final class ShopItemViewHolder{
        ImageView iconView;
        TextView nameView;
    }
}
