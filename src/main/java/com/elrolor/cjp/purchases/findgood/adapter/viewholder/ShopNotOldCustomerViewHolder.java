/*
 * Holds the views shown to a visitor who is not an old customer of the shop: a tip text, a button
 * to contact the owner and a button to apply for old-customer status. Each view is looked up once
 * by id.
 */
package com.elrolor.cjp.purchases.findgood.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elrolor.cjp.R;

public class ShopNotOldCustomerViewHolder extends RecyclerView.ViewHolder {

    /**
     * 提示
     */
    public TextView tipText;

    /**
     * 联系店主
     */
    public Button contactBossButton;

    /**
     * 申请为老客户
     */
    public Button applyOldCustomerButton;

    public ShopNotOldCustomerViewHolder(View itemView) {
        super(itemView);
        // The casts assume the layout declares a TextView and two Buttons under these ids.
        tipText = (TextView)itemView.findViewById(R.id.tv_tip);
        contactBossButton = (Button)itemView.findViewById(R.id.btn_contact_boss);
        applyOldCustomerButton = (Button)itemView.findViewById(R.id.btn_apply_old_customer);
    }
}
