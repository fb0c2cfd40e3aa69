/*
 * Shows a list whose first position is a header holding the group's name and whose remaining
 * positions each show one customer from datas, shifted by one index. The group comes from the
 * constructor and is read only by the header. Each customer row loads a round avatar, picks a
 * display name, shows the total spend and passes taps and long presses to the listener. Under a
 * GridLayoutManager, the header fills a whole row while each customer takes one column.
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
import com.elrolor.cjp.supplier.customer.adapter.viewholder.CustomerGroupDetailHeadViewHolder;
import com.elrolor.cjp.supplier.customer.adapter.viewholder.CustomerManagerItemViewHolder;
import com.elrolor.cjp.supplier.customer.entity.CustomerBean;
import com.elrolor.cjp.supplier.customer.entity.CustomerGroupBean;
import com.elrolor.cjp.utils.ImageUrlUtils;
import com.elrolor.cjp.utils.PriceUtils;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.widget.CircleCropTransformation;

public class CustomerGroupDetailAdapter extends BaseRecycleViewAdapter {

    /**
     * Any argument may be null as far as this class checks: groupBean and listener are null-tested
     * before use, but context is not.
     */
    public CustomerGroupDetailAdapter(Context context, CustomerGroupBean groupBean, CustomerDetailListener listener) {
        this.context = context;
        this.groupBean = groupBean;
        this.listener = listener;
    }

    private Context context;
    private CustomerGroupBean groupBean;
    private CustomerDetailListener listener;
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view = null;
        // Only position 0 yields view type 0, so exactly one header holder is needed at a time.
        if (viewType == 0){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_customer_group_detail_head, parent, false);
            holder = new CustomerGroupDetailHeadViewHolder(view);
        }else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_customer_manager, parent, false);
            holder = new CustomerManagerItemViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position)==0){
            CustomerGroupDetailHeadViewHolder viewHolder = (CustomerGroupDetailHeadViewHolder)holder;
            // The name is written only when groupBean exists and its name passes StringUtils.isNotEmpty.
            // Otherwise the field keeps its inflated text.
            if (groupBean != null && StringUtils.isNotEmpty(groupBean.name_)){
                viewHolder.nameEdit.setText(groupBean.name_);
            }
        }else if (getItemViewType(position)==1){
            CustomerManagerItemViewHolder viewHolder = (CustomerManagerItemViewHolder)holder;
            // The header occupies position 0, so adapter positions map to datas one index lower;
            // for example, position 3 binds datas index 2.
            final CustomerBean bean = (CustomerBean) datas.get(position-1);
            // The default head icon shows until the image arrives, and the result is cropped to a
            // circle.
            Glide.with(context)
                    .load(ImageUrlUtils.getImageUrl(bean.header_img_))
                    .placeholder(R.drawable.common_icon_head_default)
                    .transform(new CircleCropTransformation(context))
                    .into(viewHolder.headImage);
            // The display name falls back from name_ to nick_name_ to a fixed label, so the field
            // always gets text and never keeps a recycled row's name.
            if (StringUtils.isNotEmpty(bean.name_)){
                viewHolder.accountName.setText(bean.name_);
            }else if (StringUtils.isNotEmpty(bean.nick_name_)){
                viewHolder.accountName.setText(bean.nick_name_);
            }else {
                viewHolder.accountName.setText("未知");
            }
            // The fixed label is joined with pay_money_ as formatted by PriceUtils.
            String costMoney = "累计消费：¥ "+ PriceUtils.formatPrice(bean.pay_money_);
            viewHolder.totalCost.setText(costMoney);
            // Listeners are set on every bind because holders are recycled; each new closure
            // captures the bean now bound, so a tap never reports the row's previous customer.
            viewHolder.itemArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null){
                        listener.goCustomerDetail(bean);
                    }
                }
            });
            viewHolder.itemArea.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener !=null){
                        listener.delCustomerDetail(bean);
                    }
                    // Returning true consumes the long press, so the plain click does not also
                    // fire when the finger lifts.
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The count has one extra slot for the header: null datas still shows the header alone
        // (1), and five customers give 6.
        return datas==null ? 1 : datas.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        return position==0 ? 0 : 1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // With any other layout manager, nothing is changed and every item uses its default size.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    if (type == 0) {
                        // The header claims every column; with a span count of 3 it fills the row,
                        // and customers then sit three to a row from position 1.
                        return gridLayoutManager.getSpanCount();
                    }
                    return 1;
                }
            });
        }
    }
    /**
     * Callbacks go to the screen hosting the list: goCustomerDetail on a tap and delCustomerDetail
     * on a long press, each with the bound customer.
     */
    public interface CustomerDetailListener{
        void goCustomerDetail(CustomerBean bean);
        void delCustomerDetail(CustomerBean bean);
    }
}
