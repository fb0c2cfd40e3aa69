/*
 * Drives a RecyclerView menu of order status tabs, each showing a name, a count in parentheses and
 * an underline that is thicker and yellow for the selected tab. The OrderStatusBean list is shared
 * state: selectItem marks at most one entry selected, the three update methods write counts into
 * the entries by status code, and each of them ends in notifyDataSetChanged so the tabs rebind. A
 * tap on a tab selects it first and then notifies the ItemClickListener.
 */
package com.elrolor.cjp.purchases.order.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrolor.cjp.R;
import com.elrolor.cjp.common.base.ItemClickListener;
import com.elrolor.cjp.purchases.order.bean.OrderListBean;
import com.elrolor.cjp.purchases.order.bean.OrderStatusBean;

import java.util.List;

import org.xutils.common.util.DensityUtil;

/**
 * @Description: 订单状态菜单适配器
 */
public class OrderStatusAdapter extends RecyclerView.Adapter {
    private Context context;
    private ItemClickListener onItemClickListener;

    public void setOnItemClickListener(ItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public OrderStatusAdapter(Context context) {
        this.context = context;
    }

    public void setStatusList(List<OrderStatusBean> statusList) {
        this.statusList = statusList;
        notifyDataSetChanged();
    }

    /**
     * Assigned by setStatusList without copying, so the select flags and counts written by this
     * adapter land in the caller's bean objects.
     */
    private List<OrderStatusBean> statusList;

    class StatusViewHolder extends RecyclerView.ViewHolder{
        TextView statusName, suspenseCount;
        ImageView lineBottom;
        View lineRight, lastLine;
        public StatusViewHolder(View itemView) {
            super(itemView);
            statusName = (TextView) itemView.findViewById(R.id.tv_status_name);
            suspenseCount = (TextView) itemView.findViewById(R.id.tv_in_suspence_count);
            lineBottom = (ImageView) itemView.findViewById(R.id.iv_line_bottom);
            lineRight = itemView.findViewById(R.id.view_line_right);
            lastLine = itemView.findViewById(R.id.view_last);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is passed on, but every holder uses the same layout.
        return inflateHolder(parent, viewType);
    }

    public StatusViewHolder inflateHolder(ViewGroup parent, int viewType){
        // Inflated without a parent, so the root's XML layout params are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.item_recv_order_status, null);
        return new StatusViewHolder(view);
    }

    /**
     * Sets the select flag on the entry at position and clears it on every other entry; a position
     * outside the list clears every flag, and the refresh still runs when the list is null or
     * empty.
     */
    public void selectItem(int position){
        if(null!=statusList && statusList.size()>0){
            for(int i=0;i<statusList.size();i++){
                if(i == position){
                    statusList.get(i).setSelect(true);
                }else{
                    statusList.get(i).setSelect(false);
                }
            }
        }
        notifyDataSetChanged();
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        bindHolder((StatusViewHolder) viewHolder, position);
    }


    public void bindHolder(final StatusViewHolder holder, final int position){
        OrderStatusBean bean = statusList.get(position);
        // Only the last tab shows lastLine; both branches are set because holders are recycled.
        if (position == getItemCount() - 1) {//如果最后一个，留空
            holder.lastLine.setVisibility(View.VISIBLE);
        } else {
            holder.lastLine.setVisibility(View.GONE);
        }
        if(bean.isSelect()){
            holder.lineBottom.setBackgroundResource(R.drawable.yellow_rectangle_line);
            //修改View下划线高度
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.lineBottom.getLayoutParams();
            // The selected underline is 2dp tall, converted to pixels by DensityUtil; the
            // unselected one below is 0.6dp.
            layoutParams.height = DensityUtil.dip2px(2f);
            holder.lineBottom.setLayoutParams(layoutParams);
        }else{
            holder.lineBottom.setBackgroundResource(R.drawable.black_rectangle_line);
            //修改View下划线高度
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.lineBottom.getLayoutParams();
            layoutParams.height = DensityUtil.dip2px(0.6f);
            holder.lineBottom.setLayoutParams(layoutParams);
        }
        holder.statusName.setText(bean.getName());
        // A count of 5 shows as (5).
        holder.suspenseCount.setText("(" + bean.getInSuspenseCount() + ")");

        // The position is captured at bind time; each data change in this adapter calls
        // notifyDataSetChanged, which rebinds the rows and replaces the captured value.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection is updated before the listener runs, so the callback finds the tapped
                // entry already marked; the third argument passed is the item view's id.
                selectItem(position);
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(holder.itemView, position,holder.itemView.getId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return (null==statusList?0:statusList.size());
    }

    //更新采购商订单数量
    public void updateBuyerCounts(OrderListBean orderSuspenseCounts){
        // Each entry's count is replaced according to its status code from 0 to 7, and entries
        // with any other code keep their old count; orderSuspenseCounts must be non-null whenever
        // the list has entries.
        if(null!=statusList && statusList.size() >0){
            for(OrderStatusBean orderStatusBean: statusList){
                if(orderStatusBean.getStatus() == 0){//全部
                    orderStatusBean.setInSuspenseCount(orderSuspenseCounts.getAllBuyer());
                }else if(orderStatusBean.getStatus()==2){
                    orderStatusBean.setInSuspenseCount(orderSuspenseCounts.getWait_send_buyer_());
                }else if(orderStatusBean.getStatus()==3){
                    orderStatusBean.setInSuspenseCount(orderSuspenseCounts.getWait_take_());
                }else if(orderStatusBean.getStatus()==4){
                    orderStatusBean.setInSuspenseCount(orderSuspenseCounts.getCompleted_buyer_());
                }else if(orderStatusBean.getStatus() == 5){
                    orderStatusBean.setInSuspenseCount(orderSuspenseCounts.getClose_buyer_());
                }else if(orderStatusBean.getStatus() == 1){
                    orderStatusBean.setInSuspenseCount(orderSuspenseCounts.getWait_pay_buyer_());
                }else if(orderStatusBean.getStatus() == 6){
                    orderStatusBean.setInSuspenseCount(orderSuspenseCounts.getRefund_buyer());
                }else if(orderStatusBean.getStatus() == 7){
                    orderStatusBean.setInSuspenseCount(orderSuspenseCounts.getAfter_sale_buyer());
                }
            }
        }
        notifyDataSetChanged();
    }

    //更新供应商订单数量
    public void updateSupplyCounts(OrderListBean orderSuspenseCounts){
        // The same codes map to different fields than in updateBuyerCounts: status 4 reads
        // getDelivered here but getCompleted_buyer_ there, and status 6 reads getClose instead of
        // getRefund_buyer.
        if(null!=statusList && statusList.size() >0){
            for(OrderStatusBean orderStatusBean: statusList){
                if(orderStatusBean.getStatus() == 0){//全部
                    orderStatusBean.setInSuspenseCount(orderSuspenseCounts.getAll_());
                }else if(orderStatusBean.getStatus()==2){
                    orderStatusBean.setInSuspenseCount(orderSuspenseCounts.getWait_confirm_());
                }else if(orderStatusBean.getStatus()==3){
                    orderStatusBean.setInSuspenseCount(orderSuspenseCounts.getWait_send_supply_());
                }else if(orderStatusBean.getStatus()==4){
                    orderStatusBean.setInSuspenseCount(orderSuspenseCounts.getDelivered());
                }else if(orderStatusBean.getStatus() == 5){
                    orderStatusBean.setInSuspenseCount(orderSuspenseCounts.getCompleted());
                }else if(orderStatusBean.getStatus() == 1){
                    orderStatusBean.setInSuspenseCount(orderSuspenseCounts.getWait_pay_());
                }else if(orderStatusBean.getStatus() == 6){
                    orderStatusBean.setInSuspenseCount(orderSuspenseCounts.getClose());
                }else if(orderStatusBean.getStatus() == 7){
                    orderStatusBean.setInSuspenseCount(orderSuspenseCounts.getRefund_after_sale_supply());
                }
            }
        }
        notifyDataSetChanged();
    }

    //设置采购商拼团订单的各状态对应的数量
    public void updateGroupBuyerCounts(OrderListBean orderListBean){
        // In the group-buyer mapping, status 4 reads getWait_take_group_buyer_ and status 5 reads
        // getCompleted_group_buyer_; codes outside 0 to 7 are left unchanged.
        if(null!=statusList && statusList.size() >0){
            for(OrderStatusBean statusBean: statusList){
                if(statusBean.getStatus() == 0){
                    statusBean.setInSuspenseCount(orderListBean.getAll_order_group_buyer_());
                }else if(statusBean.getStatus()==5){
                    statusBean.setInSuspenseCount(orderListBean.getCompleted_group_buyer_());
                }else if(statusBean.getStatus()==6){
                    statusBean.setInSuspenseCount(orderListBean.getFail_group_buyer_());
                }else if(statusBean.getStatus()==2){
                    statusBean.setInSuspenseCount(orderListBean.getWait_group_buyer_());
                }else if(statusBean.getStatus()==1){
                    statusBean.setInSuspenseCount(orderListBean.getWait_pay_group_buyer_());
                }else if(statusBean.getStatus()==3){
                    statusBean.setInSuspenseCount(orderListBean.getWait_send_group_buyer_());
                }else if(statusBean.getStatus()==4){
                    statusBean.setInSuspenseCount(orderListBean.getWait_take_group_buyer_());
                }else if(statusBean.getStatus()==7){
                    statusBean.setInSuspenseCount(orderListBean.getAfter_sale_group_buyer_());
                }
            }
        }
        // As in the other update methods, the refresh runs even when no entry was updated.
        notifyDataSetChanged();
    }
}
