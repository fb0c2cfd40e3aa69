/*
 * Holds the goods image and seven text views of the item view passed in. These cover the name,
 * quota, price, applicant count, time, and the select-all and confirm-shipping texts. Every lookup
 * happens once in the constructor, so binding code reads the public fields instead of searching
 * the view tree on each bind.
 */
package com.elrolor.cjp.supplier.sample.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrolor.cjp.R;

public class SampleActivityHeadViewHolder extends RecyclerView.ViewHolder{

    /**商品图片*/
    public ImageView goodsImage;

    /**商品名称*/
    public TextView nameView;

    /**试用名额数量*/
    public TextView numView;

    /**商品价格*/
    public TextView priceView;

    /**报名人数*/
    public TextView attendNumView;

    public TextView timeView;

    /**全选*/
    public TextView allView;

    /**确定发货*/
    public TextView sureView;

    public SampleActivityHeadViewHolder(View dialogView) {
        super(dialogView);

        // The image must be an ImageView and the other seven ids TextViews, or the cast throws. An
        // id missing from the layout leaves its field null.
        goodsImage = (ImageView) dialogView.findViewById(R.id.iv_goods);
        nameView = (TextView) dialogView.findViewById(R.id.tv_name);
        numView = (TextView) dialogView.findViewById(R.id.tv_num);
        priceView = (TextView) dialogView.findViewById(R.id.tv_price);
        attendNumView = (TextView) dialogView.findViewById(R.id.tv_attend_num);
        timeView = (TextView) dialogView.findViewById(R.id.tv_time);
        allView = (TextView) dialogView.findViewById(R.id.tv_all);
        sureView = (TextView) dialogView.findViewById(R.id.tv_sure);

    }
}
