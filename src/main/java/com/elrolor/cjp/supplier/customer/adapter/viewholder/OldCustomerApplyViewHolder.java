/*
 * Holds the views of one old-customer application row: a customer area, head image, name, time and
 * a status button, looked up once when the holder is created.
 */
package com.elrolor.cjp.supplier.customer.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrolor.cjp.R;
import com.elrolor.cjp.widget.CircleImageView;

public class OldCustomerApplyViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout customerArea;
    public CircleImageView headImage;
    public TextView accountName;
    public TextView time;
    public Button statusButton;

    /**
     * Every field is assigned here and nowhere else in this class, so all are ready as soon as the
     * adapter receives the holder.
     */
    public OldCustomerApplyViewHolder(View itemView) {
        super(itemView);
        customerArea = itemView.findViewById(R.id.ll_customer_area);
        headImage = itemView.findViewById(R.id.iv_img);
        accountName = itemView.findViewById(R.id.et_open_account);
        time = itemView.findViewById(R.id.tv_time);
        statusButton = itemView.findViewById(R.id.btn_statu);
    }
}
