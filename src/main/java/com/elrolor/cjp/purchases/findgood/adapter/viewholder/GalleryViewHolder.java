/*
 * Holds a gallery item's image and can resize it to a square derived from the screen width.
 */
package com.elrolor.cjp.purchases.findgood.adapter.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elrolor.cjp.R;
import com.elrolor.cjp.utils.DisplayUtils;

public class GalleryViewHolder extends RecyclerView.ViewHolder {

    /**
     * 图片
     */
    public ImageView image;

    public GalleryViewHolder(View itemView) {
        super(itemView);

        image = (ImageView) itemView.findViewById(R.id.iv_image);
    }

    /**
     * 根据屏幕大小调整图片大小
     *
     * @param context
     */
    public void adjustImageSize(Context context) {
        ViewGroup.LayoutParams params = image.getLayoutParams();
        // Half the screen width minus 10dp; for example, if dip2px gives 30px, a 1080px-wide
        // screen yields 540 - 30 = 510px.
        params.height = DisplayUtils.getScreenWidth(context) / 2 - DisplayUtils.dip2px(context, 10.0F);
        // Width copies height, so the image is square.
        params.width = params.height;
        image.setLayoutParams(params);
    }
}
