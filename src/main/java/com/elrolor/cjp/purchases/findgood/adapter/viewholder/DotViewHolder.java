/*
 * Holds the single dot image of an item layout, looked up once by id so binding code can set it
 * directly.
 */
package com.elrolor.cjp.purchases.findgood.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.elrolor.cjp.R;

public class DotViewHolder extends RecyclerView.ViewHolder {

    /**
     * 点
     */
    public ImageView dot;

    public DotViewHolder(View itemView) {
        super(itemView);

        dot = (ImageView) itemView.findViewById(R.id.iv_dot);
    }
}
