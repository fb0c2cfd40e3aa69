/*
 * Caches one take-book format row: the format name and price, the minus and plus controls, and a
 * numeric input, together with a per-holder selected count.
 */
package com.elrolor.cjp.purchases.homepage.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elrolor.cjp.R;
import com.elrolor.cjp.widget.NumberInputEditText;

public class TakeBookFormatHolder extends RecyclerView.ViewHolder{

    /**
     * The count starts at zero for each new holder. A recycled holder keeps whatever value was
     * last stored here, so binding code must reset it for each item.
     */
    public int selectedCount = 0 ;

    public TextView formatNameText ;
    public TextView formatPriceText ;
    public TextView minusText ;
    public TextView addText ;
    public NumberInputEditText numberInput ;

    public TakeBookFormatHolder(View itemView) {
        super(itemView);
        formatNameText = (TextView)itemView.findViewById(R.id.tv_format_name) ;
        formatPriceText = (TextView)itemView.findViewById(R.id.tv_format_price);
        // The minus and plus controls are TextViews placed beside the number input.
        minusText = (TextView)itemView.findViewById(R.id.tv_number_selector_minus) ;
        addText = (TextView)itemView.findViewById(R.id.tv_number_selector_add) ;
        numberInput = (NumberInputEditText)itemView.findViewById(R.id.edt_number_selector_number);
    }

}
