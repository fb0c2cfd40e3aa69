/*
 * Caches the views of the sample goods header: a title image and three text labels, found once by
 * id.
 */
package com.elrolor.cjp.purchases.homepage.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrolor.cjp.R;

public class SampleGoodsHeadViewHolder extends RecyclerView.ViewHolder {

    /**
     * The three labels mark the ongoing, upcoming and ended states of the sample goods.
     */
    public ImageView titleImage ;   // 标题
    public TextView goingText ; // 正在进行
    public TextView recentText ;    // 即将开始
    public TextView overText ;  // 已结束

    public SampleGoodsHeadViewHolder(View itemView) {
        super(itemView);

        titleImage = (ImageView)itemView.findViewById(R.id.iv_title) ;
        goingText = (TextView)itemView.findViewById(R.id.tv_going);
        recentText = (TextView)itemView.findViewById(R.id.tv_recent) ;
        overText = (TextView)itemView.findViewById(R.id.tv_over) ;
    }
}
