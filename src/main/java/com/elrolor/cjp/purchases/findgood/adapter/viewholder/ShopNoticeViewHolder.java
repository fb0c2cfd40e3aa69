/*
 * Holds a shop notice row's outer layout and its picture-and-text area, looked up once by id so
 * binding code can reach them directly.
 */
package com.elrolor.cjp.purchases.findgood.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elrolor.cjp.R;

public class ShopNoticeViewHolder extends RecyclerView.ViewHolder {

    /**
     * 条目
     */
    public RelativeLayout itemLayout;

    /**
     * 图片文字区域
     */
    public LinearLayout picTxtArea;

    public ShopNoticeViewHolder(View itemView) {
        super(itemView);

        // Each lookup returns null if the inflated layout lacks that id.
        itemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item);
        picTxtArea = (LinearLayout) itemView.findViewById(R.id.ll_notice_pic_txt_area);
    }
}
