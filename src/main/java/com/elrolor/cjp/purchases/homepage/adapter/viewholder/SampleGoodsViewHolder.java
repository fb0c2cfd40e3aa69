/*
 * Caches the views of one sample goods row so that binding code can fill the image, account,
 * quantity, price, applied count, time and operation texts without looking them up again. Each
 * view is found once by id in the constructor.
 */
package com.elrolor.cjp.purchases.homepage.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrolor.cjp.R;

public class SampleGoodsViewHolder extends RecyclerView.ViewHolder {

    // 整个区域
    public RelativeLayout itemArea ;
    // 商品图
    public ImageView goodsImage ;
    // 开户信息
    public TextView accountText ;
    // 数量
    public TextView numText ;
    // 价格
    public TextView priceText ;
    // 当前已申请数量
    public TextView attendNumText ;
    // 时间
    public TextView timeText ;
    // 操作
    public TextView operateText ;

    public SampleGoodsViewHolder(View itemView) {
        super(itemView);

        itemArea = (RelativeLayout)itemView.findViewById(R.id.rl_item_area) ;
        goodsImage = (ImageView)itemView.findViewById(R.id.iv_goods);
        // The account text is looked up under an id with an "et_" prefix, but is held here as a
        // TextView.
        accountText = (TextView)itemView.findViewById(R.id.et_open_account);
        numText = (TextView)itemView.findViewById(R.id.tv_num) ;
        priceText = (TextView)itemView.findViewById(R.id.tv_price);
        attendNumText = (TextView)itemView.findViewById(R.id.tv_attend_num);
        timeText = (TextView)itemView.findViewById(R.id.tv_time);
        operateText = (TextView)itemView.findViewById(R.id.tv_operate);

    }
}
