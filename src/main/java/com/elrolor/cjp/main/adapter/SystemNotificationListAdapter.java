/*
 * Binds a list of system notification beans to RecyclerView rows, each showing a relative time, a
 * title, an optional cover image loaded with Glide and a content line with a fixed label in front.
 * setNotifications swaps in a new list and redraws every row, and until it is called the adapter
 * reports zero items. A click on a row is handed to the listener set through
 * setOnItemClickListener, together with the row's position and bean.
 */
package com.elrolor.cjp.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrolor.cjp.R;
import com.elrolor.cjp.main.bean.SystemNotificationBean;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.TimeUtil;

import java.util.List;

public class SystemNotificationListAdapter extends RecyclerView.Adapter<SystemNotificationListAdapter.NotificationViewHolder> {
    /**
     * Optional; while it is null, row clicks are ignored.
     */
    private ItemClickListener listener;
    private Context context;
    /**
     * Kept by reference exactly as passed in; null means no rows.
     */
    private List<SystemNotificationBean> notifications;

    public interface ItemClickListener{
        void onItemClick(int position, SystemNotificationBean item);
    }

    public SystemNotificationListAdapter(Context c){
        context = c;
    }

    public void setOnItemClickListener(ItemClickListener l){
        listener = l;
    }

    public void setNotifications(List<SystemNotificationBean> notifications) {
        this.notifications = notifications;
        // Redraws every row rather than working out which ones changed.
        notifyDataSetChanged();
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recv_notification_list, null);
        return new NotificationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder holder, final int position) {
        final SystemNotificationBean item = notifications.get(position);
        // The millis are first formatted as a date string, and the relative text is built from
        // that string rather than from the raw number.
        holder.timeView.setText(TimeUtil.formatRelativeTimeText("",
                TimeUtil.formatMillisWithPattern(item.getTime(), "yyyy-MM-dd HH:mm:ss")));
        holder.titleView.setText(item.getTitle());
        // When img is empty, no load is started and coverView is cleared.
        if(StringUtils.isNotEmpty((CharSequence) item.getImg())){
            Glide.with(context)
                    .load(item.getImg())
                    .asBitmap()
                    .into(holder.coverView);
        } else {
            // Rows are recycled, so without cancelling Glide's pending load and dropping the
            // drawable, a row with no image could show the cover of the row this holder showed
            // before.
            Glide.clear(holder.coverView);
            holder.coverView.setImageDrawable(null);
        }
        holder.contentView.setText("主播:"+item.getContent());

        //设置View的点击监听
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after binding still gets the
                // click; position and item are the values captured by this bind.
                if(listener != null){
                    listener.onItemClick(position, item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list, before setNotifications or after passing null, gives zero rows, so
        // onBindViewHolder is never reached with it.
        return notifications == null ? 0 : notifications.size();
    }

    class NotificationViewHolder extends RecyclerView.ViewHolder{
        TextView timeView;
        ImageView coverView;
        TextView titleView;
        TextView contentView;
        public NotificationViewHolder(View itemView) {
            super(itemView);
            // The four views are looked up once when a row is created and reused for every later
            // bind of this holder.
            timeView = (TextView)itemView.findViewById(R.id.tv_time);
            coverView = (ImageView)itemView.findViewById(R.id.iv_live);
            titleView = (TextView)itemView.findViewById(R.id.et_open_account);
            contentView = (TextView)itemView.findViewById(R.id.tv_live_user);
        }
    }
}
