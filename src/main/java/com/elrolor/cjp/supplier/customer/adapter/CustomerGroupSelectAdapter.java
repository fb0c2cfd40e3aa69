/*
 * Lists customer groups, one row per entry in datas, showing the name and a selected or unselected
 * icon. Selection state lives on each bean's isSelected field, so whoever holds the same list can
 * read the choice later. A tap flips only that row's flag, so several groups can be selected
 * together, and then every row is redrawn.
 */
package com.elrolor.cjp.supplier.customer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrolor.cjp.R;
import com.elrolor.cjp.purchases.homepage.adapter.BaseRecycleViewAdapter;
import com.elrolor.cjp.supplier.customer.adapter.viewholder.CustomerGroupSelectViewHolder;
import com.elrolor.cjp.supplier.customer.entity.CustomerGroupBean;
import com.elrolor.cjp.utils.StringUtils;

public class CustomerGroupSelectAdapter extends BaseRecycleViewAdapter {

    public CustomerGroupSelectAdapter(Context context) {
        this.context = context;
    }

    private Context context;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_customer_group, parent, false);
        return new CustomerGroupSelectViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CustomerGroupSelectViewHolder viewHolder = (CustomerGroupSelectViewHolder)holder;
        // Unlike the header adapters, rows map straight to datas with no offset.
        final CustomerGroupBean bean = (CustomerGroupBean) datas.get(position);
        if (StringUtils.isNotEmpty(bean.name_)){
            viewHolder.accountName.setText(bean.name_);
        }else {
            // An empty name shows a fixed label instead, so a recycled row never keeps an old
            // name.
            viewHolder.accountName.setText("未知");
        }
        if (bean.isSelected){
            viewHolder.selectIcon.setImageResource(R.drawable.market_icon_filter_s);
        }else {
            viewHolder.selectIcon.setImageResource(R.drawable.market_icon_filter_n);
        }
        viewHolder.itemArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean is changed in place and every row is rebound, so the icon chosen above
                // reflects the new flag on the next bind.
                bean.isSelected = !bean.isSelected;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Null datas shows an empty list rather than failing.
        return datas != null ? datas.size() : 0;
    }
}
