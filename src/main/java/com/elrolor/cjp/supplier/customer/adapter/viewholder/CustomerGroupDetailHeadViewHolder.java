/*
 * Caches the single text input of a group-detail header row so an adapter can read or fill it when
 * binding.
 */
package com.elrolor.cjp.supplier.customer.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.elrolor.cjp.R;

public class CustomerGroupDetailHeadViewHolder extends RecyclerView.ViewHolder {
    public EditText nameEdit;

    public CustomerGroupDetailHeadViewHolder(View itemView) {
        super(itemView);
        nameEdit = itemView.findViewById(R.id.et_name);
    }
}
