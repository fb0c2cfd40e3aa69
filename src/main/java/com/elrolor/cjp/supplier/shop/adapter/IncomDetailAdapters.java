/*
 * Binds income and refund records, one PayRecordBean per row, from the shared datas list into a
 * RecyclerView. Each row shows the sale channel, the time, a payment or refund label, and a signed
 * amount colored by direction.
 */
package com.elrolor.cjp.supplier.shop.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrolor.cjp.R;
import com.elrolor.cjp.purchases.homepage.adapter.BaseRecycleViewAdapter;
import com.elrolor.cjp.supplier.shop.listener.ItemClickListener;
import com.elrolor.cjp.supplier.withdraw.bean.PayRecordBean;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;

public class IncomDetailAdapters extends BaseRecycleViewAdapter{

    private Context context;
    private int type,mode,state;

    public IncomDetailAdapters(Context context) {
        this.context = context;
    }

    private List<String> loadingStates=new ArrayList<>();
    private ItemClickListener itemClickListener;

    public void setOnItemClickListener(ItemClickListener itemClickListener){
        this.itemClickListener=itemClickListener;
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_incom_detail, null);
        // Row width is pinned to the full screen width in pixels, because inflating with a null
        // parent gives no width of its own.
        convertView.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
        return new IncomeDetailViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        IncomeDetailViewHolder holder = (IncomeDetailViewHolder) viewHolder;
        // Each element of datas is assumed to be a PayRecordBean; another type fails this cast
        // while the row is bound.
        PayRecordBean bean = (PayRecordBean) datas.get(i);

        if(bean.getChannel_()==1){ //渠道 1线上，其余线下
            holder.saleWayText.setText("在线销售");
        }else{
            holder.saleWayText.setText("线下付");
        }

        holder.timeText.setText(bean.getCreate_time_());

        if(bean.getType_()==1){ //账单记录类型：1支付，其余退款
            // Pay ways 1 to 3 get their own labels; any other pay way on a payment record falls
            // back to the refund label.
            if(bean.getPay_way_()==1){
                holder.wayText.setText("[微信支付]");
            }else  if(bean.getPay_way_()==2){
                holder.wayText.setText("[支付宝支付]");
            }else  if(bean.getPay_way_()==3){
                holder.wayText.setText("[线下]");
            }else{
                holder.wayText.setText("退款");
            }

            // Payments show a plus sign and green text, refunds a minus sign and red text. Both
            // color and text are set on every bind, so recycled rows never keep the other color.
            holder.amountText.setText("+"+bean.getPay_money_());
            holder.amountText.setTextColor(context.getResources().getColor(R.color.color_green));
        }else{
            // Refund rows show the order code instead of a pay way.
            holder.wayText.setText("[订单退款:"+bean.getCode_()+"]");
            holder.amountText.setTextColor(context.getResources().getColor(R.color.color_red_f83333));
            holder.amountText.setText("-"+bean.getPay_money_());
        }

    }

    @Override
    public int getItemCount() {
        // Returns 0 both when datas is null and when it is empty.
        return datas!=null&&datas.size()>0?datas.size():0;
    }
}
