/*
 * Holds the views of one group row, a clickable area, a name and a member count, found once when
 * the holder is built and rebound by an adapter as rows recycle.
 */
package com.elrolor.cjp.supplier.customer.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrolor.cjp.R;

public class CustomerGroupViewHolder extends RecyclerView.ViewHolder {
    public RelativeLayout itemArea;
    public TextView accountName;
    public TextView memberCount;

    public CustomerGroupViewHolder(View itemView) {
        super(itemView);
        itemArea = itemView.findViewById(R.id.rl_item_area);
        accountName = itemView.findViewById(R.id.et_open_account);
        memberCount = itemView.findViewById(R.id.tv_num);
    }
}
