/*
 * Holds a goods cell's picture, video icon, stock icon and price text, each looked up once by id.
 * It can also resize the picture to a square derived from the screen width, using the same formula
 * as GalleryViewHolder.
 */
package com.elrolor.cjp.purchases.findgood.adapter.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrolor.cjp.R;
import com.elrolor.cjp.utils.DisplayUtils;

public class GoodsViewHolder extends RecyclerView.ViewHolder {

    /**
     * 商品图片
     */
    public ImageView productImage;

    /**
     * 视频icon
     */
    public ImageView videoIcon;

    /**
     * 是否有库存icon
     */
    public ImageView stockIcon;

    /**
     * 价格信息
     */
    public TextView priceText;

    public GoodsViewHolder(View itemView) {
        super(itemView);

        productImage = (ImageView) itemView.findViewById(R.id.iv_product_image);
        videoIcon = (ImageView) itemView.findViewById(R.id.iv_video);
        stockIcon = (ImageView) itemView.findViewById(R.id.iv_has_stock);
        priceText = (TextView) itemView.findViewById(R.id.tv_price);
    }

    /**
     * 根据屏幕大小调整图片大小
     *
     * @param context
     */
    public void adjustImageSize(Context context) {
        ViewGroup.LayoutParams params = productImage.getLayoutParams();
        // Half the screen width minus 10dp; for example, a 1080px screen with a 30px margin gives
        // 510px.
        params.height = DisplayUtils.getScreenWidth(context) / 2 - DisplayUtils.dip2px(context, 10.0F);
        // Width follows height, keeping the picture square.
        params.width = params.height;
        // Writing the params back makes the view lay out again at the new size.
        productImage.setLayoutParams(params);
    }
}
