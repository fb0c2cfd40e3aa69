/*
 * Lists customer groups, showing each group's name and member count and passing a row tap to a
 * GroupClickListener. The rows come from the datas list held by BaseRecycleViewAdapter, and each
 * entry is expected to be a CustomerGroupBean.
 */
package com.elrolor.cjp.supplier.customer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrolor.cjp.R;
import com.elrolor.cjp.purchases.homepage.adapter.BaseRecycleViewAdapter;
import com.elrolor.cjp.supplier.customer.adapter.viewholder.CustomerGroupViewHolder;
import com.elrolor.cjp.supplier.customer.entity.CustomerGroupBean;
import com.elrolor.cjp.utils.StringUtils;

/**
 * 客户分组
 */

public class CustomerGroupAdapter extends BaseRecycleViewAdapter {
    private Context context;
    /**
     * May be null, in which case row taps are ignored.
     */
    private GroupClickListener listener;

    public interface GroupClickListener {
        void goCustomerGroupDetail(CustomerGroupBean group);
    }

    public CustomerGroupAdapter(Context context, GroupClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching it keeps the row layout's own params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_customer_group, parent,false);
        return new CustomerGroupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final CustomerGroupViewHolder customerViewHolder = (CustomerGroupViewHolder) holder;
        // Each entry is cast to CustomerGroupBean, so the list must hold only that type.
        final CustomerGroupBean customerGroupBean = (CustomerGroupBean) datas.get(position);

        // A null or empty name shows 未知 ("unknown").
        if( StringUtils.isNotEmpty(customerGroupBean.name_)) {
            customerViewHolder.accountName.setText(customerGroupBean.name_);
        }else{
            customerViewHolder.accountName.setText("未知");
        }
        // Member count with the 人 suffix, e.g. 12 shows as 12人.
        customerViewHolder.memberCount.setText( customerGroupBean.num_+ "人");


        customerViewHolder.itemArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.goCustomerGroupDetail(customerGroupBean);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // Zero rows until data has been set.
        return datas != null ? datas.size() : 0;
    }

}
