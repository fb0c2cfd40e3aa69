/*
 * Holds the views of one customer row: a clickable area, a circular head image from the app's own
 * widget package, a name and a total-cost label, all found once per holder for reuse during
 * binding.
 */
package com.elrolor.cjp.supplier.customer.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrolor.cjp.R;
import com.elrolor.cjp.widget.CircleImageView;

public class CustomerManagerItemViewHolder extends RecyclerView.ViewHolder {
    public RelativeLayout itemArea;
    public CircleImageView headImage;
    public TextView accountName;
    public TextView totalCost;

    public CustomerManagerItemViewHolder(View itemView) {
        super(itemView);
        itemArea = itemView.findViewById(R.id.rl_item_area);
        headImage = itemView.findViewById(R.id.iv_head);
        accountName = itemView.findViewById(R.id.et_open_account);
        totalCost = itemView.findViewById(R.id.tv_total_cost);
    }
}
