/*
 * Holds the views of one goods-type row in a shop: the whole tap area, the selected tick, the name
 * and the count. ShopAllGoodsTypeAdapter fills these views and attaches its click handler to the
 * tap area.
 */
package com.elrolor.cjp.purchases.findgood.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrolor.cjp.R;

/**
 * 商铺中全部商品类型viewholder
 */
public class ShopAllGoodsTypeViewHolder extends RecyclerView.ViewHolder {

    /**
     * 整个点击区域
     */
    public RelativeLayout itemArea;

    /**
     * 选中icon
     */
    public ImageView selectIcon;

    /**
     * 名称
     */
    public TextView nameText;

    /**
     * 数量
     */
    public TextView countText;

    public ShopAllGoodsTypeViewHolder(View itemView) {
        super(itemView);

        // The casts assume the layout declares these ids with matching view types; otherwise a
        // ClassCastException is thrown.
        itemArea = (RelativeLayout)itemView.findViewById(R.id.rl_item_area);
        selectIcon = (ImageView)itemView.findViewById(R.id.iv_select);
        nameText = (TextView) itemView.findViewById(R.id.et_open_account);
        countText = (TextView) itemView.findViewById(R.id.tv_title_num);
    }
}
