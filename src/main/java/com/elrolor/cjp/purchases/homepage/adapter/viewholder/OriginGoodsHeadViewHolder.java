/*
 * Holds the origin goods header row and sizes its title image to the full screen width, with a
 * height of 48% of that width.
 */
package com.elrolor.cjp.purchases.homepage.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elrolor.cjp.R;

import org.xutils.common.util.DensityUtil;

public class OriginGoodsHeadViewHolder extends RecyclerView.ViewHolder {

    public ImageView titleImage ;

    public OriginGoodsHeadViewHolder(View itemView) {
        super(itemView);
        titleImage = (ImageView)itemView.findViewById(R.id.iv_title) ;
        // The height is the width times 0.48, truncated to an int. For example, a width of 1080 px
        // gives 518 px.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.getScreenWidth() , (int)(DensityUtil.getScreenWidth() * 0.48));
        titleImage.setLayoutParams(layoutParams) ;
    }
}
