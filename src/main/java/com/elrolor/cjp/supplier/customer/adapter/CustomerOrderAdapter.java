/*
 * Renders one customer's order list, with an optional header row at position 0 holding the
 * customer's avatar, name, phone, nickname, agent note, status tabs and per-status order counts.
 * getItemViewType and getItemCount both decide from whether customer is non-null, and
 * onBindViewHolder uses the same test to shift positions back into datas, so the three must agree.
 * The status tab state lives in statusFilter, which is written from the constructor, from
 * setStatusFilter and from the tab listener. Tab changes and order taps are reported through
 * OrderActionListener; the adapter does not reload data itself.
 */
package com.elrolor.cjp.supplier.customer.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.elrolor.cjp.R;
import com.elrolor.cjp.purchases.homepage.adapter.BaseRecycleViewAdapter;
import com.elrolor.cjp.supplier.customer.adapter.viewholder.CustomerOrderHeadViewHolder;
import com.elrolor.cjp.supplier.customer.adapter.viewholder.CustomerOrderViewHolder;
import com.elrolor.cjp.supplier.customer.entity.CustomerBean;
import com.elrolor.cjp.supplier.customer.entity.CustomerOrderBean;
import com.elrolor.cjp.supplier.customer.entity.CustomerOrderCount;
import com.elrolor.cjp.utils.ImageUrlUtils;
import com.elrolor.cjp.utils.PriceUtils;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.widget.CircleCropTransformation;

/**
 * Order list for one customer. With a customer set, position 0 is a header with the customer's profile,
 * status tabs and order counts, and every later position is one CustomerOrderBean from datas, offset by one.
 */
public class CustomerOrderAdapter extends BaseRecycleViewAdapter {

    private Context context;
    private int statusFilter = 0;
    private boolean editMode = false;
    /**
     * Set only by the constructor, so whether the header row exists is fixed for the adapter's
     * life.
     */
    private CustomerBean customer;
    /**
     * Read only when position 0 is bound, so a new value set through setOrderCount shows up at the
     * next rebind of the header.
     */
    private CustomerOrderCount orderCount;

    public boolean getEditMode()
    {
        return editMode;
    }

    public void setEditMode(boolean editMode)
    {
        this.editMode = editMode;
    }

    public void setOrderCount(CustomerOrderCount orderCount){
        this.orderCount = orderCount;
    }

    /**
     * Takes the same 0 to 3 codes the tab listener writes; the checked tab changes only when the
     * header is bound again.
     */
    public void setStatusFilter(int type){
        this.statusFilter = type;
    }

    /**
     * Public and may be null; both callbacks check it before calling.
     */
    public OrderActionListener listener;

    public interface OrderActionListener{

        /**
         * Receives the new statusFilter code, 0 to 3, after the adapter has already stored it.
         */
        void onCustomerOrderTypeChange(int type);

        void onGoOrderDetail(long id);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // View type 0 is the header layout; every other value gets an order row layout.
        if(viewType == 0){
            View header = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_customer_order_head,parent,false);
            holder = new CustomerOrderHeadViewHolder(header);
        }else{
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_customer_order,parent,false);
            holder = new CustomerOrderViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(getItemViewType(position) == 0){
            CustomerOrderHeadViewHolder vh = (CustomerOrderHeadViewHolder) holder;
            // A header view type only occurs with a non-null customer, and this guard stops the
            // profile fields being read when it is null.
            if(customer == null) return;
            Glide.with(this.context)
                    .load(ImageUrlUtils.getImageUrl(customer.header_img_))
                    .placeholder(R.drawable.common_icon_head_default)
                    .transform(new BitmapTransformation[]{new CircleCropTransformation(this.context)})
                    .into(vh.headImage);

            if(StringUtils.isNotEmpty(customer.name_)){
                vh.accountName.setVisibility(View.VISIBLE);
                vh.accountName.setText(customer.name_);
            }else{
                vh.accountName.setVisibility(View.GONE);
            }

            // Each optional profile text is hidden with GONE when empty, so the rows below move up
            // instead of leaving a blank gap.
            if(StringUtils.isNotEmpty(customer.phone_)){
                vh.phone.setVisibility(View.VISIBLE);
                vh.phone.setText(customer.phone_);
            }else{
                vh.phone.setVisibility(View.GONE);
            }

            if(StringUtils.isNotEmpty(customer.nick_name_)){
                vh.nickName.setVisibility(View.VISIBLE);
                vh.nickName.setText(customer.nick_name_);
            }else{
                vh.nickName.setVisibility(View.GONE);
            }

            // Picks one of two fixed sentences from is_often_; both overwrite the tag, so a
            // recycled header never keeps the old text.
            if(customer.is_often_){
                vh.oldCustomerTag.setText("他是代理商，可以看代理商专区商品");
            }else{
                vh.oldCustomerTag.setText("他不是代理商，还不能看代理商专区的商品");
            }

            // Maps the stored code to a tab: 1 to sent, 2 to completed, 3 to all, and 0 or any
            // unknown value falls back to waiting-to-send. For example statusFilter 2 checks
            // rb_completed.
            int statusId = R.id.rb_wait_send;
            switch (statusFilter){
                case 1:
                    statusId = R.id.rb_sended;
                    break;
                case 2:
                    statusId = R.id.rb_completed;
                    break;
                case 3:
                    statusId = R.id.rb_all;
                    break;
            }
            vh.statusGroup.check(statusId);
            vh.statusGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    // Reverses the mapping above, turning the checked tab id back into its 0 to 3
                    // code before telling the listener; an id outside the four leaves statusFilter
                    // unchanged but still notifies.
                    switch (i){
                        case R.id.rb_wait_send:
                            CustomerOrderAdapter.this.statusFilter = 0;
                            break;
                        case R.id.rb_sended:
                            CustomerOrderAdapter.this.statusFilter = 1;
                            break;
                        case R.id.rb_completed:
                            CustomerOrderAdapter.this.statusFilter = 2;
                            break;
                        case R.id.rb_all:
                            CustomerOrderAdapter.this.statusFilter = 3;
                            break;
                    }

                    if(CustomerOrderAdapter.this.listener != null){
                        CustomerOrderAdapter.this.listener.onCustomerOrderTypeChange(statusFilter);
                    }
                }
            });
            //订单数量
            if(this.orderCount != null){
                // Every count is written on each bind, a zero count showing "(0)".
                vh.waitSendRadio.setText("待发货\n(" + this.orderCount.wait_send_buyer_ + ")");
                vh.sendedRadio.setText("已发货\n(" + this.orderCount.delivered + ")");
                vh.completedRadio.setText("已完成\n(" + this.orderCount.completed + ")");
                vh.allRadio.setText("全部\n(" + this.orderCount.all_ + ")");
            }
        }else if(getItemViewType(position) == 1){
            CustomerOrderViewHolder vh = (CustomerOrderViewHolder) holder;
            // Minus one when a customer is set, because position 0 is then taken by the header.
            final CustomerOrderBean order = (CustomerOrderBean) datas.get(customer != null ? position - 1 : position);

            // The bean is captured as final, so the tap reports the id of the order bound here
            // even after the holder is reused for another row.
            vh.orderArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null){
                        listener.onGoOrderDetail(order.id_);
                    }
                }
            });
            // Empty texts are set to "" rather than skipped, so a recycled row does not keep the
            // previous order's values.
            if(StringUtils.isNotEmpty(order.create_time_))
            {
                vh.time.setText("下单时间: " + order.create_time_);
            }else{
                vh.time.setText("");
            }

            // Pay-way text and status text are joined with no separator; the status part is added
            // only when it is non-empty.
            String typeStatus = order.getPayWayText();

            String status = order.getStatusText();

            if(StringUtils.isNotEmpty(status)){
                typeStatus += status;
            }

            vh.payTypeStatus.setText(typeStatus);

            // DiskCacheStrategy.ALL makes Glide keep both the source and the resized image on
            // disk, and the placeholder shows until the load finishes or if it fails.
            Glide.with(context)
                    .load(ImageUrlUtils.getImageUrl(order.item_main_img_))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.common_bg_goods_default)
                    .into(vh.goodsImage);

            if(StringUtils.isNotEmpty(order.item_goods_name_)){
                vh.accountName.setText(order.item_goods_name_);
            }else{
                vh.accountName.setText("");
            }

            if(StringUtils.isNotEmpty(order.item_format_)){
                vh.format.setText(order.item_format_);
            }else{
                vh.format.setText("");
            }

            if(StringUtils.isNotEmpty(order.item_format_code_)){
                vh.code.setText(order.item_format_code_);
            }else{
                vh.code.setText("");
            }

            vh.total.setText(PriceUtils.formatPrice(order.order_total_));

            vh.orderCode.setText("单号 : " + order.code_);

        }
    }

    @Override
    public int getItemCount() {
        // The header adds one row only when a customer is set. For example, a customer with 4
        // orders gives 5, and a customer with null datas gives 1, a header alone.
        int count = 0;
        if(customer != null){
            count = 1;
        }
        count = datas != null ? count + datas.size() : count;
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header, and only when a customer is set; every other position is an order row.
        return (customer != null && position == 0) ? 0 : 1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Only a GridLayoutManager gets the lookup; with other layout managers the rows keep their
        // default layout.
        if (layoutManager instanceof GridLayoutManager) {

            final GridLayoutManager gridManager = ((GridLayoutManager) layoutManager);

            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The header spans the whole grid width, while each order row takes a single
                    // span.
                    return getItemViewType(position) == 0 ?
                            gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    /**
     * Context is kept for Glide loads, and statusFilter sets the tab checked on the first header
     * bind.
     */
    public CustomerOrderAdapter(Context context,int statusFilter,CustomerBean customer,OrderActionListener listener)
    {
        this.context = context;
        this.statusFilter = statusFilter;
        this.customer = customer;
        this.listener = listener;
    }

}
