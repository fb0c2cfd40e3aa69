/*
 * Caches three tappable areas of the customer manager header row so an adapter can attach click
 * handlers to them once per holder.
 */
package com.elrolor.cjp.supplier.customer.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.elrolor.cjp.R;

public class CustomerManagerHeadViewHolder extends RecyclerView.ViewHolder {
    /**
     * All three fields are layout containers, and the holder itself sets no listeners on them.
     */
    public RelativeLayout inviteOldArea;
    public RelativeLayout shopOldArea;
    public RelativeLayout teamArea;

    public CustomerManagerHeadViewHolder(View itemView) {
        super(itemView);
        inviteOldArea = itemView.findViewById(R.id.rl_invite_old_customer_area);
        shopOldArea = itemView.findViewById(R.id.rl_shop_old_customer_area);
        teamArea = itemView.findViewById(R.id.rl_customer_team_area);
    }
}
