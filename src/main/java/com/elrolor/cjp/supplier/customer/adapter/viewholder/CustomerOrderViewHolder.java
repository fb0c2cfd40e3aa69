/*
 * Holds the views of one order row in a customer's order list: time, a combined pay-type and
 * status label, goods image, name, format, code, total, order number and the order area container.
 * Lookups run once per holder, so the adapter only sets text and images when a recycled row is
 * rebound.
 */
package com.elrolor.cjp.supplier.customer.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrolor.cjp.R;

public class CustomerOrderViewHolder extends RecyclerView.ViewHolder {
    public TextView time;
    public TextView payTypeStatus;
    public ImageView goodsImage;
    public TextView accountName;
    public TextView format;
    public TextView code;
    public TextView total;
    public TextView orderCode;
    public LinearLayout orderArea;

    public CustomerOrderViewHolder(View itemView) {
        super(itemView);
        time = itemView.findViewById(R.id.tv_time);
        payTypeStatus = itemView.findViewById(R.id.tv_pay_type_and_status);
        goodsImage = itemView.findViewById(R.id.iv_goods);
        accountName = itemView.findViewById(R.id.et_open_account);
        format = itemView.findViewById(R.id.tv_format);
        code = itemView.findViewById(R.id.tv_code);
        total = itemView.findViewById(R.id.tv_total);
        orderCode = itemView.findViewById(R.id.tv_order_code);
        orderArea = itemView.findViewById(R.id.ll_order_area);
    }
}
