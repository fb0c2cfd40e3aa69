/*
 * Holds the views of a goods-flag row: the clickable area, the goods picture and the name text,
 * each looked up once by id.
 */
package com.elrolor.cjp.purchases.findgood.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrolor.cjp.R;

public class GoodsFlagViewHolder extends RecyclerView.ViewHolder {

    /**
     * 条目入口区域
     */
    public RelativeLayout areaLayout;
    /**
     * 商品图片
     */
    public ImageView goodsImage;
    /**
     * 名称
     */
    public TextView nameText;

    public GoodsFlagViewHolder(View itemView) {
        super(itemView);
        areaLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item_area);
        goodsImage = (ImageView) itemView.findViewById(R.id.iv_goods);
        // The name text is found under the id et_open_account, the same id
        // ShopAllGoodsTypeViewHolder uses for its name.
        nameText = (TextView) itemView.findViewById(R.id.et_open_account);
    }
}
