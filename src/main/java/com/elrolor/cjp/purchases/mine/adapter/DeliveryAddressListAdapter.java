/*
 * Shows delivery addresses, marking the default one with a tag and the one matching
 * selectedAddress with a check icon. The list passed to setAddresses is kept by reference;
 * removeAddress deletes from it and tells RecyclerView which rows to rebind so later rows pick up
 * their new positions. Clicks and long clicks reach a PositionClickListener as the position
 * captured at bind time.
 */
package com.elrolor.cjp.purchases.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrolor.cjp.R;
import com.elrolor.cjp.purchases.mine.bean.DeliveryAddressBean;
import com.elrolor.cjp.purchases.mine.callback.PositionClickListener;

import java.util.List;

public class DeliveryAddressListAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<DeliveryAddressBean> addresses;

    public DeliveryAddressListAdapter(Context context) {
        this.context = context;
    }

    public void setAddresses(List<DeliveryAddressBean> addresses) {
        this.addresses = addresses;
        notifyDataSetChanged();
    }

    private DeliveryAddressBean selectedAddress;

    /**
     * Only stores the address and notifies nothing, so rows on screen show the new selection after
     * their next bind.
     */
    public void setSelectedAddress(DeliveryAddressBean selectedAddress) {
        this.selectedAddress = selectedAddress;
    }


    private PositionClickListener listener;

    public void setOnPositionClickListener(PositionClickListener listener) {
        this.listener = listener;
    }

    public void removeAddress(int position) {
        // A null list or an out-of-range position is ignored. The removal also changes the
        // caller's list, because it is the same object.
        if (addresses != null && addresses.size() > position) {
            addresses.remove(position);
            notifyRemoved(position);
        }
    }

    public DeliveryAddressBean getAddress(int position) {
        return addresses.get(position);
    }

    /**
     * notifyItemRemoved alone would leave later rows holding the positions their click listeners
     * captured at bind time, so those rows are rebound from the removed position to the end.
     * Example: with 5 addresses, removing index 1 leaves 4 and rebinds rows 1 to 3 (count 3). When
     * the last row was removed, no rows follow and the range step is skipped.
     */
    public void notifyRemoved(int position) {
        notifyItemRemoved(position);
        if (addresses != null && addresses.size() > position) {
            notifyItemRangeChanged(position, addresses.size() - position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAddressViewHolder(parent, viewType);
    }

    public AddressViewHolder createAddressViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without a parent; the holder looks up its four child views once.
        View view = LayoutInflater.from(context).inflate(R.layout.item_recv_delivery_address, null);
        return new AddressViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAddressViewHolder((AddressViewHolder) holder, position);
    }

    public void bindAddressViewHolder(AddressViewHolder holder, final int position) {
        DeliveryAddressBean address = addresses.get(position);
        String name = address.getName_();
        // Names longer than 8 characters are cut to their first 8 before three spaces and the
        // phone are appended.
        if (address.getName_() != null && address.getName_().length() > 8) {
            name = name.substring(0, 8);
        }
        holder.nameView.setText(name + "   " + address.getPhone_());

        // The default tag depends only on the bean's flag, separately from the selection icon
        // below.
        if (address.isIs_default_()) {
            holder.defaultTag.setVisibility(View.VISIBLE);
        } else {
            holder.defaultTag.setVisibility(View.GONE);
        }

        holder.detailView.setText(address.getAddress_() + " " + address.getDetail_());

        // Nothing is marked while no selection is set. Otherwise the row is matched by comparing
        // getId_() of the two beans rather than the bean objects themselves.
        if (selectedAddress != null && selectedAddress.getId_() == address.getId_()) {
            holder.selectIcon.setVisibility(View.VISIBLE);

        } else {
            holder.selectIcon.setVisibility(View.GONE);
        }

        // The position is captured at bind time, which is why notifyRemoved rebinds later rows
        // after a removal.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onLongClick(position);
                }
                // Returning true consumes the long press so the click listener does not also fire.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list before setAddresses gives zero rows.
        return addresses == null ? 0 : addresses.size();
    }

    class AddressViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView defaultTag;
        TextView detailView;
        ImageView selectIcon;

        public AddressViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name_phone);
            defaultTag = (TextView) itemView.findViewById(R.id.tv_is_normal);
            detailView = (TextView) itemView.findViewById(R.id.tv_address_detail);
            selectIcon = (ImageView) itemView.findViewById(R.id.iv_is_select);
        }
    }
}
