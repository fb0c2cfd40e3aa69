/*
 * Lists applicants from the ApplyListBean list given to setData, showing name, phone, part of the
 * address and registration and login counts, with a checkbox only when type is 2. The adapter
 * keeps no selection of its own. It shows each bean's selected flag, reports row and checkbox taps
 * by position to the OnSelectClickListener, and getSelectedItems collects the flagged beans. The
 * owner flips the flags and calls notifyItemChanged.
 */
package com.elrolor.cjp.supplier.sample.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrolor.cjp.R;
import com.elrolor.cjp.purchases.sample.bean.ApplyListBean;
import com.elrolor.cjp.widget.MCheckBox;

import java.util.ArrayList;
import java.util.List;

public class SampleApplyListAdapter extends RecyclerView.Adapter{

    private List<ApplyListBean> applyList;
    private Context context;
    private OnSelectClickListener clickListener;
    private int type;

    public void setOnSeclctClickListener(OnSelectClickListener listener){
        clickListener = listener;
    }

    public SampleApplyListAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    /**
     * Keeps a reference to the caller's list, so flags the caller sets on its beans show up here,
     * and all rows are redrawn.
     */
    public void setData(List<ApplyListBean> list){
        applyList = list;
        notifyDataSetChanged();
    }

    /**
     * Returns null when there are no items (a null or empty list), and an empty list when items
     * exist but none are selected.
     */
    public List<ApplyListBean> getSelectedItems(){
        if(getItemCount() == 0)
            return null;

        List<ApplyListBean> res = new ArrayList<>();

        for(ApplyListBean bean : applyList){
            if(bean.isSelected())
                res.add(bean);
        }
        return res;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ApplyViewHolder)holder, position);
    }

    @Override
    public int getItemCount() {
        return applyList==null?0:applyList.size();
    }

    public ApplyViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_recv_sample_apply_list, null);
        return new ApplyViewHolder(v);
    }

    public void bindItem(ApplyViewHolder holder, final int position) {
        ApplyListBean bean = applyList.get(position);
        if(bean != null){
            holder.nameText.setText(bean.getUser_name_());
            holder.phoneText.setText(bean.getUser_phone_());
            try {
                // Shows the second part of the address, split on "-" if present and otherwise on a
                // space; for example, "A-B-C" shows "B". An address with no second part, or a null
                // address, throws, and the catch then shows the raw address.
                if(bean.getUser_address_().contains("-")) {
                    String[] address = bean.getUser_address_().split("-");
                    holder.addressText.setText(address[1]);
                }else{
                    String[] address = bean.getUser_address_().split(" ");
                    holder.addressText.setText(address[1]);
                }
            } catch (Exception e) {
                e.printStackTrace();
                holder.addressText.setText(bean.getUser_address_());
            }
            holder.infoText.setText(bean.getUser_join_date_()+"天前注册，共登录了"+bean.getUser_login_count_()+"次");
            // Listeners are only attached if one was registered before this bind. The captured
            // position is the one from bind time.
            if(clickListener != null){
                holder.checkBox.setOnCheckClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickListener.onClick(position);

                    }
                });
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickListener.onClick(position);
                    }
                });
            }
            // Both states are set explicitly, because a recycled holder still shows the previous
            // row's check state.
            if(bean.isSelected()){
                holder.checkBox.setChecked(true);
            }else{
                holder.checkBox.setChecked(false);
            }
        }
    }

    class ApplyViewHolder extends RecyclerView.ViewHolder {

        MCheckBox checkBox;
        TextView nameText, phoneText, addressText, infoText;

        public ApplyViewHolder(View itemView) {
            super(itemView);
            checkBox = (MCheckBox) itemView.findViewById(R.id.checkbox);
            addressText = (TextView) itemView.findViewById(R.id.tv_user_address);
            nameText = (TextView) itemView.findViewById(R.id.tv_user_name);
            phoneText = (TextView) itemView.findViewById(R.id.tv_user_phone);
            infoText = (TextView) itemView.findViewById(R.id.tv_user_info);

            // Reads the enclosing adapter's type, so visibility is fixed when each holder is
            // created.
            if(type == 2){
                checkBox.setVisibility(View.VISIBLE);
            }else {
                checkBox.setVisibility(View.GONE);
            }
        }
    }

    public interface OnSelectClickListener{
        void onClick(int position);
    }
}
