/*
 * Caches the views of one goods share row: the goods image, the selection marker, the share area
 * and the price text, found once by id in the constructor.
 */
package com.elrolor.cjp.purchases.homepage.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrolor.cjp.R;

public class GoodsImageShareViewHolder extends RecyclerView.ViewHolder {

    public ImageView goodsImage ;
    public ImageView selectImage ;

    public RelativeLayout shareArea ;

    public TextView priceText ;

    public GoodsImageShareViewHolder(View itemView) {
        super(itemView);
        goodsImage = (ImageView)itemView.findViewById(R.id.iv_goods);
        selectImage = (ImageView) itemView.findViewById(R.id.iv_select) ;
        shareArea = (RelativeLayout)itemView.findViewById(R.id.rl_share_area);
        priceText = (TextView)itemView.findViewById(R.id.tv_price);
    }
}
