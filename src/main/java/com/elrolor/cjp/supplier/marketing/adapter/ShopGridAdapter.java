/*
 * Builds a fixed menu of six shop entries for a grid, where each entry pairs a name with an icon
 * resource. The constructor fills shopItems once from two parallel arrays, and getView binds the
 * name and icon of each entry, reusing recycled cells through a holder kept in the tag.
 */
package com.elrolor.cjp.supplier.marketing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrolor.cjp.R;
import com.elrolor.cjp.supplier.shop.entity.ShopItem;

import java.util.ArrayList;
import java.util.List;

public class ShopGridAdapter extends BaseAdapter {
    private Context context;
    /**
     * Index i of this array pairs with index i of itemIcons, so both must stay in the same order.
     */
    private String[] itemNames = {"直播卖灯","直播预告","直播回放","拼团","样品中心","店铺推广"};
    private int[] itemIcons = {
            R.drawable.marketing_icon_zbmd,
            R.drawable.marketing_icon_zbyg,
            R.drawable.marketing_center_icon_playback,
            R.drawable.marketing_icon_pintuan,
            R.drawable.marketing_icon_sample,
            R.drawable.store_icon_expand};
    private List<ShopItem> shopItems;
    public ShopGridAdapter(Context context){
        this.context = context;
        initItems();
    }
    /**
     * Called once from the constructor, so the list is never null after construction.
     */
    private void initItems(){
        shopItems = new ArrayList<>();
        // The bound of 6 matches the length of both arrays. Adding an entry means changing both
        // arrays and this bound.
        for(int i=0;i<6;i++){
            shopItems.add(new ShopItem(itemIcons[i],itemNames[i]));
        }
    }

    @Override
    public int getCount() {
        return shopItems==null ? 0:shopItems.size();
    }

    @Override
    public ShopItem getItem(int position) {
        // Returns the ShopItem type directly, so callers need no cast.
        return shopItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View convView = convertView;
        final ShopGridViewHolder viewHolder;
        ShopItem item = shopItems.get(position);
        // Inflates and caches the lookups only for new cells; recycled cells reuse the holder from
        // their tag.
        if(convView==null){
            viewHolder = new ShopGridViewHolder();
            convView = LayoutInflater.from(context).inflate(R.layout.item_gridview_shop,null);
            viewHolder.iconView = convView.findViewById(R.id.iv_shop_icon);
            viewHolder.nameText = convView.findViewById(R.id.tv_shop_name);
            convView.setTag(viewHolder);
        }else{
            viewHolder = (ShopGridViewHolder)convView.getTag();
        }
        viewHolder.nameText.setText(item.getName());
        // The name and icon are set on every bind, so a recycled cell never keeps another entry's
        // values.
        viewHolder.iconView.setImageResource(item.getIcon());
        return convView;
    }
    final class ShopGridViewHolder{
        ImageView iconView;
        TextView nameText;
    }
}
