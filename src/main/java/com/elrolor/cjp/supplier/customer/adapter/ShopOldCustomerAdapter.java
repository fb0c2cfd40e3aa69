/*
 * Lists a shop's returning customers, one CustomerBean from datas per row, showing a round avatar,
 * a display name and total spend. The name falls back from name_ to nick_name_ to a fixed unknown
 * label. A tap sends the customer to goCustomerDetail and a long press sends it to onCustomerDel
 * through CustomerActionListener; the adapter changes no data itself.
 */
package com.elrolor.cjp.supplier.customer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.elrolor.cjp.R;
import com.elrolor.cjp.purchases.homepage.adapter.BaseRecycleViewAdapter;
import com.elrolor.cjp.supplier.customer.adapter.viewholder.CustomerManagerItemViewHolder;
import com.elrolor.cjp.supplier.customer.entity.CustomerBean;
import com.elrolor.cjp.utils.ImageUrlUtils;
import com.elrolor.cjp.utils.PriceUtils;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.widget.CircleCropTransformation;

public class ShopOldCustomerAdapter extends BaseRecycleViewAdapter {

    private Context context;

    private CustomerActionListener listener;

    /**
     * Both callbacks receive the bean bound to the pressed row, captured when that row was bound.
     */
    public interface CustomerActionListener{
        void goCustomerDetail(CustomerBean customer);
        void onCustomerDel(CustomerBean customer);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
                //item
                View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_customer_manager,parent,false);
                // There is one layout and one holder type for every position.
                holder = new CustomerManagerItemViewHolder(item);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        CustomerManagerItemViewHolder vh = (CustomerManagerItemViewHolder)holder;

        // The cast requires every datas entry to be a CustomerBean, or binding throws
        // ClassCastException.
        final CustomerBean customer = (CustomerBean) datas.get(position);

        Glide.with(this.context)
                .load(ImageUrlUtils.getImageUrl(customer.header_img_))
                .placeholder(R.drawable.common_icon_head_default)
                .transform(new BitmapTransformation[]{new CircleCropTransformation(this.context)})
                .into(vh.headImage);

        // All three branches set the text, so a recycled row never keeps the previous customer's
        // name.
        if(StringUtils.isNotEmpty(customer.name_))
        {
            vh.accountName.setText(customer.name_);
        }else if(StringUtils.isNotEmpty(customer.nick_name_)){
            vh.accountName.setText(customer.nick_name_);
        }else{
            vh.accountName.setText("未知");
        }

        // Lifetime spend, formatted by PriceUtils.formatPrice after a fixed "¥ " prefix.
        String description = "累计消费：¥ " + PriceUtils.formatPrice(customer.pay_money_);

        vh.totalCost.setText(description);

        // The listeners are set on every bind, so each reused holder points at the customer it now
        // shows.
        vh.itemArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null)
                {
                    listener.goCustomerDetail(customer);
                }
            }
        });

        vh.itemArea.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if(listener != null)
                {
                    listener.onCustomerDel(customer);
                }
                // Returning true consumes the long press, so releasing it does not also run the
                // click listener and goCustomerDetail.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas != null ? datas.size() : 0;
    }


    /**
     * The context is kept for Glide, which loads each row's avatar.
     */
    public ShopOldCustomerAdapter(Context context,CustomerActionListener listener)
    {
        this.context = context;
        this.listener = listener;
    }

}
