/*
 * Holds the views of one selectable group row: a clickable area, a name label and a selection
 * icon, found once per holder and reused by the adapter on every rebind.
 */
package com.elrolor.cjp.supplier.customer.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrolor.cjp.R;

public class CustomerGroupSelectViewHolder extends RecyclerView.ViewHolder {
    public RelativeLayout itemArea;
    public TextView accountName;
    public ImageView selectIcon;

    public CustomerGroupSelectViewHolder(View itemView) {
        super(itemView);
        itemArea = itemView.findViewById(R.id.rl_item_area);
        accountName = itemView.findViewById(R.id.et_open_account);
        selectIcon = itemView.findViewById(R.id.iv_select);
    }
}
