/*
 * Holds the views of one contact row in a RecyclerView list, looked up once when the holder is
 * created so an adapter can rebind them each time the row is recycled.
 */
package com.elrolor.cjp.supplier.customer.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrolor.cjp.R;

public class ContactItemViewHolder extends RecyclerView.ViewHolder {
    public RelativeLayout itemArea;
    public ImageView selectIcon;
    public TextView nameTip;
    public TextView accountName;
    public TextView phone;
    public TextView status;
    public View divider;

    public ContactItemViewHolder(View itemView) {
        super(itemView);
        // Each lookup searches only this item's inflated layout; an id absent from that layout
        // leaves its field null.
        itemArea = itemView.findViewById(R.id.rl_item_area);
        selectIcon = itemView.findViewById(R.id.iv_select);
        nameTip = itemView.findViewById(R.id.tv_name_tip);
        accountName = itemView.findViewById(R.id.et_open_account);
        phone = itemView.findViewById(R.id.tv_phone);
        status = itemView.findViewById(R.id.tv_status);
        divider = itemView.findViewById(R.id.v_line);
    }
}
