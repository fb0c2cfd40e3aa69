/*
 * Binds withdrawal application records to a RecyclerView list, one ApplyWithdrawBean per row,
 * using the shared datas list from BaseRecycleViewAdapter. Each row shows a status marker, the
 * formatted amount, account details that depend on the account type, and the application time. Row
 * taps go to an optional ItemClickListener with the row position and a null bean.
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
import com.elrolor.cjp.supplier.withdraw.bean.ApplyWithdrawBean;
import com.elrolor.cjp.utils.PriceUtils;

import java.util.ArrayList;
import java.util.List;

public class ApplicationRecordAdapters extends BaseRecycleViewAdapter {

    private Context context;
    private int type,mode,state;

    public ApplicationRecordAdapters(Context context) {
        this.context = context;
    }

    private List<String> loadingStates=new ArrayList<>();
    private ItemClickListener itemClickListener;

    /**
     * Set before rows are tapped; a null listener makes taps do nothing.
     */
    public void setOnItemClickListener(ItemClickListener itemClickListener){
        this.itemClickListener=itemClickListener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = null;
        // Inflating with a null parent drops the layout root's own size, so explicit match-width,
        // wrap-height params are set next.
        convertView = LayoutInflater.from(this.context).inflate(R.layout.item_applicationrecord, null, false);
        convertView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));
        return new ApplicationRecordViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final  ApplicationRecordViewHolder vh = (ApplicationRecordViewHolder) holder;
        // Each element of datas is assumed to be an ApplyWithdrawBean; any other element type
        // fails this cast while the row is bound.
        final ApplyWithdrawBean bean = (ApplyWithdrawBean) datas.get(position);

        // A status other than 1, 2 or 3 changes neither the text nor the icon, so a recycled
        // holder keeps what its previous binding set.
        if(bean.getStatus_()==2){ //成功
            vh.loadingText.setVisibility(View.GONE);
            vh.icon.setVisibility(View.VISIBLE);
            vh.icon.setImageResource(R.drawable.customer_icon_withdraw_success);
        }else if(bean.getStatus_()==1){ //进行中
            vh.loadingText.setVisibility(View.VISIBLE);
            vh.loadingText.setText("进行中");
            vh.icon.setVisibility(View.GONE);
        }else if(bean.getStatus_()==3){ //拒绝
            vh.loadingText.setVisibility(View.GONE);
            vh.icon.setVisibility(View.VISIBLE);
            vh.icon.setImageResource(R.drawable.customer_icon_withdraw_refuse);
        }

        vh.sumText.setText("提现金额:￥"+ PriceUtils.formatPrice(bean.getMoney_()));
        // Type 1 shows name and account on one line; any other type adds the bank and puts the
        // account on a second line.
        if(bean.getType_()==1){
            vh.infoText.setText("(支付宝) " +  bean.getName_() + "," +  bean.getAccount_());
        }else{
            vh.infoText.setText("(银行卡) " +  bean.getName_() + "," + bean.getBank_()+",\n" + bean.getAccount_());
        }

        vh.timeText.setText("申请时间: " + bean.getCreate_time_());

        // The listener is replaced on every bind so the captured position matches the row now
        // shown in this holder.
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(itemClickListener!=null){
                    itemClickListener.onItemClickListener(vh.itemView,position,null);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns 0 both when datas is null and when it is empty.
        return datas!=null&&datas.size()>0?datas.size():0;
    }
}
