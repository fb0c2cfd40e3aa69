/*
 * Declares a holder for keyword search rows that keeps no views and passes null as its item view.
 */
package com.elrolor.cjp.purchases.findgood.adapter.viewholder;

import android.support.v7.widget.RecyclerView;

/**
 * 查找商品-热词搜索
 */
public class GoodsSearchKeyWordsViewHolder extends RecyclerView.ViewHolder {
    protected GoodsSearchKeyWordsViewHolder() {
        super(null);
    }
}
