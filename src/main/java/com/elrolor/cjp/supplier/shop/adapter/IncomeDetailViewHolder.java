/*
 * Holds the amount, pay way, time and sale channel views of one income record row for
 * IncomDetailAdapters.
 */
package com.elrolor.cjp.supplier.shop.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elrolor.cjp.R;

public class IncomeDetailViewHolder extends RecyclerView.ViewHolder {

    public TextView amountText;
    public TextView wayText;
    public TextView timeText;
    public TextView saleWayText;

    /**
     * Views are found by id once here; an id missing from the layout leaves that field null.
     */
    public IncomeDetailViewHolder(View itemView) {
        super(itemView);
        amountText=(TextView) itemView.findViewById(R.id.tv_sum);
        wayText=(TextView)itemView.findViewById(R.id.tv_way);
        timeText =(TextView)itemView.findViewById(R.id.tv_time);
        saleWayText =(TextView)itemView.findViewById(R.id.tv_sale_way);
    }
}
