/*
 * Lists delivery methods and shows a check icon on the row whose id equals selectedId. The owner
 * supplies the rows with setSendWays, chooses the marked entry with setSelectedId, and receives
 * taps and long presses by row position through the PositionClickListener given to setListener.
 * Both setters trigger a redraw, so a new selection is re-applied to every visible row.
 */
package com.elrolor.cjp.supplier.shop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrolor.cjp.R;
import com.elrolor.cjp.purchases.mine.callback.PositionClickListener;
import com.elrolor.cjp.supplier.shop.entity.SendWayBean;

import java.util.List;

public class SendWayAdapter extends BaseAdapter {
    private List<SendWayBean> sendWays;
    /**
     * Starts at 0, so no row is marked until setSelectedId is called unless some entry has id 0.
     */
    private long selectedId = 0;
    private PositionClickListener listener;
    private Context context;

    public SendWayAdapter(Context context) {
        this.context = context;
    }

    public void setListener(PositionClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedId(long selectedId) {
        this.selectedId = selectedId;
        notifyDataSetChanged();
    }

    public void setSendWays(List<SendWayBean> sendWays) {
        this.sendWays = sendWays;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return sendWays == null ? 0 : sendWays.size();
    }

    @Override
    public Object getItem(int position) {
        return sendWays.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SendWayViewHolder holder;
        if(convertView ==null){
            holder = new SendWayViewHolder();
            convertView = View.inflate(context, R.layout.activity_send_item,null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_ways);
            holder.selectedIcon = (ImageView) convertView.findViewById(R.id.iv_have_selected);
            convertView.setTag(holder);
        }else{
            holder = (SendWayViewHolder) convertView.getTag();
        }
        holder.nameView.setText(sendWays.get(position).getName_());
        // Both branches set visibility because a reused row may carry the icon from another
        // position. Example: with selectedId 5, only the row whose id is 5 shows the icon and all
        // others are GONE.
        if(selectedId == sendWays.get(position).getId_()){
            holder.selectedIcon.setVisibility(View.VISIBLE);
        }else{
            holder.selectedIcon.setVisibility(View.GONE);
        }
        // Handlers are attached again on every bind so the captured position matches the row now
        // shown, not the one the reused view first displayed.
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onLongClick(position);
                // Returning true consumes the long press, so a plain click does not also fire
                // after it.
                return true;
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setListener must have been called before any row is tapped, since the listener
                // is called directly.
                listener.onClick(position);
            }
        });
        return convertView;
    }

    final class SendWayViewHolder {
        TextView nameView;
        ImageView selectedIcon;
    }
}
