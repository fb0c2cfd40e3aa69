/*
 * Declares a generic holder for shop goods rows that keeps no views and passes null as its item
 * view.
 */
package com.elrolor.cjp.purchases.findgood.adapter.viewholder;

import android.support.v7.widget.RecyclerView;

/**
 * 店铺商品viewholder
 */
public class ShopGoodsViewHolder<T> extends RecyclerView.ViewHolder {

    protected ShopGoodsViewHolder() {
        super(null);
    }
}
