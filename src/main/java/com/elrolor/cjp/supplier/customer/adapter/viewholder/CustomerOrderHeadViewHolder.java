/*
 * Caches the header row of a customer's order list: profile image, name, phone, nickname, an
 * old-customer tag, and a radio group with four status choices. Views are looked up once, so the
 * adapter only has to fill the profile and react to status choices on each rebind.
 */
package com.elrolor.cjp.supplier.customer.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elrolor.cjp.R;
import com.elrolor.cjp.widget.CircleImageView;

public class CustomerOrderHeadViewHolder extends RecyclerView.ViewHolder {
    public CircleImageView headImage;
    public TextView accountName;
    public TextView phone;
    public TextView nickName;
    public TextView oldCustomerTag;
    /**
     * The group and each of its four buttons are kept as separate fields, so callers can check a
     * button directly or watch the whole group.
     */
    public RadioGroup statusGroup;
    public RadioButton waitSendRadio;
    public RadioButton sendedRadio;
    public RadioButton completedRadio;
    public RadioButton allRadio;

    public CustomerOrderHeadViewHolder(View itemView) {
        super(itemView);
        headImage = itemView.findViewById(R.id.civ_head);
        accountName = itemView.findViewById(R.id.et_open_account);
        phone = itemView.findViewById(R.id.tv_phone);
        nickName = itemView.findViewById(R.id.tv_nick_name);
        oldCustomerTag = itemView.findViewById(R.id.tv_is_old_customer);
        statusGroup = itemView.findViewById(R.id.rg_order_status_area);
        waitSendRadio = itemView.findViewById(R.id.rb_wait_send);
        sendedRadio = itemView.findViewById(R.id.rb_sended);
        completedRadio = itemView.findViewById(R.id.rb_completed);
        allRadio = itemView.findViewById(R.id.rb_all);
    }
}
