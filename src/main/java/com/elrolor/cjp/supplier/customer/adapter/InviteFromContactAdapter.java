/*
 * Lists phone contacts for invitation, one row per CustomerContactBean in datas, with a single
 * view type. Contacts already invited show a status label and do not react to taps. Others show a
 * selection icon drawn from isSelected and pass the tapped contact to ContactInviteListener; the
 * adapter never changes isSelected itself, so the icon changes only after the caller updates the
 * bean and rebinds.
 */
package com.elrolor.cjp.supplier.customer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrolor.cjp.R;
import com.elrolor.cjp.purchases.homepage.adapter.BaseRecycleViewAdapter;
import com.elrolor.cjp.supplier.customer.adapter.viewholder.ContactItemViewHolder;
import com.elrolor.cjp.supplier.customer.entity.CustomerContactBean;
import com.elrolor.cjp.utils.StringUtils;

public class InviteFromContactAdapter extends BaseRecycleViewAdapter {

    private Context context;

    private ContactInviteListener listener;

    public interface ContactInviteListener{
        void onClick(CustomerContactBean c);
    }

    public InviteFromContactAdapter(Context context,ContactInviteListener listener)
    {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        //item
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_customer_invite_contact,parent,false);
        // Every position uses this same holder type, since the adapter does not override
        // getItemViewType.
        holder = new ContactItemViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ContactItemViewHolder vh = (ContactItemViewHolder) holder;

        Object object = datas.get(position); //数据对象

        // Items that are not CustomerContactBean are skipped, and their holder keeps whatever it
        // showed before.
        if(object instanceof CustomerContactBean){
            final CustomerContactBean contact = (CustomerContactBean)object;

            if(contact.isInvited)
            {
                // INVISIBLE keeps the icon's space so invited and uninvited rows line up, and the
                // click listener is cleared so a reused row cannot send an invited contact.
                vh.selectIcon.setVisibility(View.INVISIBLE);
                vh.status.setVisibility(View.VISIBLE);
                vh.itemArea.setOnClickListener(null);
            }else{

                    // The captured final contact makes the tap report the bean bound here, not one
                    // bound later to the same holder.
                    vh.itemArea.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(InviteFromContactAdapter.this.listener != null)
                            {
                                InviteFromContactAdapter.this.listener.onClick(contact);
                            }
                        }
                    });

                vh.selectIcon.setVisibility(View.VISIBLE);
                vh.status.setVisibility(View.GONE);
                // Only the background drawable switches between the selected and unselected icon;
                // the row itself has no checked state.
                if(contact.isSelected){
                    vh.selectIcon.setBackgroundResource(R.drawable.market_icon_filter_s);
                }else{
                    vh.selectIcon.setBackgroundResource(R.drawable.market_icon_filter_n);
                }
            }

            if(StringUtils.isNotEmpty(contact.name))
            {
                vh.accountName.setText(contact.name);
            }

            if(StringUtils.isNotEmpty(contact.nick_name))
            {
                vh.nameTip.setVisibility(View.VISIBLE);
                vh.nameTip.setText(contact.nick_name);
            }else{
                vh.nameTip.setVisibility(View.GONE);
            }

            if(StringUtils.isNotEmpty(contact.phone)){
                vh.phone.setText(contact.phone);
            }

            // Set on every bind, so the divider shows on all rows, the last one included.
            vh.divider.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return datas != null ? datas.size() : 0;
    }

}
