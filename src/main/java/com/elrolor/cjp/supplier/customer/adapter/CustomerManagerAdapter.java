/*
 * Builds the customer management list: position 0 is a header with three tappable areas, and every
 * later position shows one customer from datas, shifted by one index. Header taps call
 * onTagsClick, onGroupsClick and onExportClick, and a customer row's tap or long press passes that
 * customer to onCustomerClick or onCustomerLongClick. The listener may be null, in which case taps
 * do nothing. Under a GridLayoutManager, the header spans the whole row and each customer takes
 * one column.
 */
package com.elrolor.cjp.supplier.customer.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.elrolor.cjp.R;
import com.elrolor.cjp.purchases.homepage.adapter.BaseRecycleViewAdapter;
import com.elrolor.cjp.supplier.customer.adapter.viewholder.CustomerManagerHeadViewHolder;
import com.elrolor.cjp.supplier.customer.adapter.viewholder.CustomerManagerItemViewHolder;
import com.elrolor.cjp.supplier.customer.entity.CustomerBean;
import com.elrolor.cjp.utils.ImageUrlUtils;
import com.elrolor.cjp.utils.PriceUtils;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.widget.CircleCropTransformation;

public class CustomerManagerAdapter extends BaseRecycleViewAdapter {

    public CustomerManagerAdapter(Context context, CustomerManagerListener listener) {
        this.context = context;
        this.listener = listener;
    }

    private Context context;
    private CustomerManagerListener listener;
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view = null;
        if (viewType == 0){
            // View type 0 occurs only at position 0, so this header layout is inflated for the
            // first item alone.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_customer_manager_head, parent, false);
            holder = new CustomerManagerHeadViewHolder(view);
        }else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_customer_manager, parent, false);
            holder = new CustomerManagerItemViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position)==0){
            CustomerManagerHeadViewHolder viewHolder = (CustomerManagerHeadViewHolder)holder;
            // The area names differ from the callbacks they call: inviteOldArea goes to
            // onTagsClick, shopOldArea to onGroupsClick and teamArea to onExportClick.
            viewHolder.inviteOldArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null){
                        // The listener is checked at tap time, not at bind time, so a null
                        // listener turns taps into no-ops.
                        listener.onTagsClick();
                    }
                }
            });
            viewHolder.shopOldArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null){
                        listener.onGroupsClick();
                    }
                }
            });
            viewHolder.teamArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null){
                        listener.onExportClick();
                    }
                }
            });
        }else if (getItemViewType(position)==1){
            CustomerManagerItemViewHolder viewHolder = (CustomerManagerItemViewHolder)holder;
            // Position 0 is the header, so position n binds datas index n-1; for example, position
            // 1 shows the first customer.
            final CustomerBean bean = (CustomerBean) datas.get(position-1);
            // The image is decoded as a static bitmap before the circle crop, and the default head
            // icon shows until loading ends.
            Glide.with(context)
                    .load(ImageUrlUtils.getImageUrl(bean.header_img_))
                    .asBitmap()
                    .placeholder(R.drawable.common_icon_head_default)
                    .transform(new CircleCropTransformation(context))
                    .into(viewHolder.headImage);
            // Name falls back from name_ to nick_name_ to a fixed label, so every bind overwrites
            // text left by a recycled holder.
            if (StringUtils.isNotEmpty(bean.name_)){
                viewHolder.accountName.setText(bean.name_);
            }else if (StringUtils.isNotEmpty(bean.nick_name_)){
                viewHolder.accountName.setText(bean.nick_name_);
            }else {
                viewHolder.accountName.setText("未知");
            }
            // The fixed label is followed by pay_money_ as formatted by PriceUtils.
            String costMoney = "累计消费：¥ "+ PriceUtils.formatPrice(bean.pay_money_);
            viewHolder.totalCost.setText(costMoney);
            // The listener is set on every bind and captures the final bean, so a recycled holder
            // reports the customer it currently shows.
            viewHolder.itemArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null){
                        listener.onCustomerClick(bean);
                    }
                }
            });
            viewHolder.itemArea.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener !=null){
                        listener.onCustomerLongClick(bean);
                    }
                    // Returning true consumes the long press, so onCustomerClick is not also
                    // called for the same gesture.
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One slot is added for the header: null datas gives 1 (header only), and ten customers
        // give 11.
        return datas==null ? 1 : datas.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        // Both onBindViewHolder and the span lookup rely on this rule that only position 0 is the
        // header.
        return position==0 ? 0 : 1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // The span lookup is installed only for grid layouts; a linear list needs no spans.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    if (type == 0) {
                        // The header takes the full span count, so with 2 columns customers start
                        // on the next row, two per row.
                        return gridLayoutManager.getSpanCount();
                    }
                    return 1;
                }
            });
        }
    }
    /**
     * The screen hosting the list implements this to receive the three header actions and taps or
     * long presses on each customer.
     */
    public interface CustomerManagerListener{
        void onTagsClick();
        void onGroupsClick();
        void onExportClick();
        void onCustomerClick(CustomerBean bean);
        void onCustomerLongClick(CustomerBean bean);
    }
}
