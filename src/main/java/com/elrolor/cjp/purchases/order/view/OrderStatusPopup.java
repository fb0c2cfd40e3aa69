/*
 * Shows a full-screen popup with a four-column grid of order statuses, each with its name and a
 * count in parentheses, and reports which one the user taps. Callers go through
 * StatusPopupBuilder, whose build() hands the context, list and listener to the private
 * constructor, which inflates the layout and wires up the adapter. A tap marks that entry selected
 * in the shared list, redraws the grid, closes the popup and then passes the position to the
 * listener. From API 24 on, the showAsDropDown overrides work out screen coordinates themselves.
 */
package com.elrolor.cjp.purchases.order.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrolor.cjp.R;
import com.elrolor.cjp.common.base.ItemClickListener;
import com.elrolor.cjp.common.manager.WrapHeightGridLayoutManager;
import com.elrolor.cjp.purchases.order.bean.OrderStatusBean;

import java.util.List;

import org.xutils.common.util.DensityUtil;

/**
 * 订单状态列表弹出框
 *
 * */
public class OrderStatusPopup extends PopupWindow implements PopupWindow.OnDismissListener {

    /**
     * Receives the selection and dismiss callbacks; it may be null, and each call site checks for
     * that before calling.
     */
    private StatusSelectListener listener;

    /**
     * 弹窗关闭按钮
     * */
    private ImageView closeButton;

    /**
     * 订单状态列表
     * */
    private RecyclerView statusList;

    /**
     * 订单列表适配器
     * */
    private StatusAdapter adapter;

    /**
     * 订单状态列表数据
     * */
    private List<OrderStatusBean> statuses;

    /**
     * activity
     * */
    private Context context;

    /**
     *  构造
     *
     * @param context activity
     * @param statuses 订单状态列表数据源
     * @param listener 状态并被点击监听回调
     * */
    private OrderStatusPopup(Context context,List<OrderStatusBean> statuses,StatusSelectListener listener){
        // Width and height both match the parent, so the window covers the area it is shown in,
        // and taps inside that area go to the content views rather than counting as outside
        // touches.
        super(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        // The context must be stored before setup runs, because setup inflates the layouts and
        // builds the adapter with it.
        this.context = context;
        setup(statuses,listener);
    }

    @Override
    public void showAsDropDown(View anchor) {
        // Below API 24 the platform places the popup relative to the anchor. From 24 on it goes to
        // absolute screen coordinates: the left edge is x 0 and the top is the anchor's screen y
        // plus the anchor's height.
        if(Build.VERSION.SDK_INT < 24){
            super.showAsDropDown(anchor);
        }else{
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            int x = location[0];
            super.showAtLocation(anchor, Gravity.NO_GRAVITY,0,location[1] + anchor.getHeight());
        }
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // Same split as the one-argument form, with the offsets added. From API 24, an anchor at
        // screen y 200 with height 48 and yoff 10 puts the top at 258, and xoff is measured from
        // the screen's left edge rather than from the anchor.
        if(Build.VERSION.SDK_INT < 24){
            super.showAsDropDown(anchor,xoff,yoff);
        }else{
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            int x = location[0];
            super.showAtLocation(anchor, Gravity.NO_GRAVITY,xoff,location[1] + anchor.getHeight() + yoff);
        }
    }

    private void setup(List<OrderStatusBean> statuses,StatusSelectListener listener){
        this.statuses = statuses;
        this.listener = listener;
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_order_status_drawdown,null);
        // Taps inside the full-size window land on content views, so this view is the tap-to-close
        // region for the area around the list.
        contentView.findViewById(R.id.view_other).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        statusList = (RecyclerView) contentView.findViewById(R.id.recv_order_status_more);
        closeButton = (ImageView) contentView.findViewById(R.id.iv_dismiss);

        adapter = new StatusAdapter(context);
        statusList.setAdapter(adapter);
        statusList.setLayoutManager(new WrapHeightGridLayoutManager(context,4));
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, int Id) {
                // PopupWindow calls its dismiss listener from dismiss(), so the listener receives
                // onStatusPopupDismissed before onSelect.
                dismiss();
                if(OrderStatusPopup.this.listener != null){
                    OrderStatusPopup.this.listener.onSelect(position);
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The adapter keeps the same list reference as this popup and the builder's caller, so the
        // selection flags set by a tap are written into the caller's OrderStatusBean objects.
        adapter.setStatuses(this.statuses);
        setContentView(contentView);
        // Focus lets the back key close the popup, and outside touch together with a background
        // drawable (fully transparent here) lets a touch outside the window close it.
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Every close path (close button, outside area, item click, back key) ends in onStatusPopupDismissed.
        setOnDismissListener(this);
    }

    /**
     * Forwards each window dismissal to the caller, whatever closed the popup.
     */
    @Override
    public void onDismiss() {
        if(listener != null){
            listener.onStatusPopupDismissed();
        }
    }

    /**
     * 订单状态并被点击事件回调
     * */
    public static interface StatusSelectListener{
        void onSelect(int position);

        void onStatusPopupDismissed();
    }

    /**
     * Looks up the row's views once; the container's height is fixed at 46 dp converted to pixels,
     * for example 92 px on a screen with density 2.0.
     */
    class StatusViewHolder extends  RecyclerView.ViewHolder{

        RelativeLayout container;
        TextView nameText;
        TextView countText;
        View rightLine;
        ImageView lineBottom;

        public StatusViewHolder(View itemView){
            super(itemView);
            this.nameText = (TextView) itemView.findViewById(R.id.tv_status_name);
            this.countText = (TextView) itemView.findViewById(R.id.tv_in_suspence_count);
            this.lineBottom = (ImageView) itemView.findViewById(R.id.iv_line_bottom);
            this.rightLine = itemView.findViewById(R.id.view_line_right);
            this.container = (RelativeLayout) itemView.findViewById(R.id.rl_nvg_1);
            this.container.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(46f)));

        }

    }

    class StatusAdapter extends RecyclerView.Adapter{

        private ItemClickListener itemClickListener;

        private List<OrderStatusBean> statuses;

        private Context context;

        public StatusAdapter(Context context){
            this.context = context;
        }

        /**
         * Stores the reference, not a copy, and redraws every row.
         */
        public void setStatuses(List<OrderStatusBean> statuses){
            this.statuses = statuses;
            notifyDataSetChanged();
        }


        public StatusViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_recv_order_status_more_menu,null);
            return new StatusViewHolder(view);
        }


        public void setOnItemClickListener(ItemClickListener listener) {
            itemClickListener = listener;
        }

        /**
         * Sets select to true only on the entry at position and false on all others, so at most
         * one entry is selected, and a position outside the list clears every flag. A null or
         * empty list is left alone, but the grid is still refreshed.
         */
        public void selectItem(int position){
            if(statuses != null && statuses.size() >0){
                for(int i = 0; i < statuses.size();i++){
                    if(i == position){
                        statuses.get(i).setSelect(true);
                    }else{
                        statuses.get(i).setSelect(false);
                    }
                }
            }
            notifyDataSetChanged();
        }


        /**
         * Only runs for positions below getItemCount, so statuses is non-null here.
         */
        public void bindViewHolder(final StatusViewHolder holder, final int position) {
            final OrderStatusBean status = statuses.get(position);
            // Only the very last entry hides its right divider: with 6 entries in 4 columns,
            // position 5 hides it, while position 3, which ends the first row, keeps it.
            if(position == getItemCount() - 1){
                holder.rightLine.setVisibility(View.GONE);
            }else{
                holder.rightLine.setVisibility(View.VISIBLE);
            }
            // Both branches set both views' colours because recycled holders would otherwise keep
            // the colour from an earlier row.
            if(status.isSelect()){
                holder.countText.setTextColor(ContextCompat.getColor(this.context,R.color.color_primary_yellow2));
                holder.nameText.setTextColor(ContextCompat.getColor(this.context,R.color.color_primary_yellow2));
            }else{
                holder.countText.setTextColor(ContextCompat.getColor(this.context,R.color.textColor_1a1a1a));
                holder.nameText.setTextColor(ContextCompat.getColor(this.context,R.color.textColor_1a1a1a));
            }
            holder.nameText.setText(status.getName());
            // A count of 3 is shown as "(3)".
            holder.countText.setText("(" + status.getInSuspenseCount() + ")");


            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the value captured at bind time; selection is updated before the
                    // popup's listener runs, so the rows are redrawn and the popup closes in the
                    // same tap.
                    selectItem(position);
                    if(itemClickListener != null){
                        itemClickListener.onItemClick(holder.itemView,position,holder.itemView.getId());
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, which keeps bindViewHolder from reading it.
            return statuses == null ? 0 : statuses.size();
        }

        /**
         * Bridges the raw adapter type to the typed helpers; the cast holds because
         * onCreateViewHolder only creates StatusViewHolder instances.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((StatusViewHolder) holder,position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent,viewType);
        }

    }

    /**
     * Collects the constructor arguments without checking them: a null list gives an empty grid
     * and a null listener silences both callbacks. Each build() call creates a new popup and
     * overwrites the stored reference.
     */
    public static class StatusPopupBuilder{

        private Context context;

        private StatusSelectListener listener;

        private List<OrderStatusBean> statuses;

        private OrderStatusPopup popup;

        public StatusPopupBuilder(Context context){
            this.context = context;
        }

        public StatusPopupBuilder setListener(StatusSelectListener listener){
            this.listener = listener;
            return this;
        }
        public StatusPopupBuilder setStatuses(List<OrderStatusBean> statuses){
            this.statuses = statuses;
            return this;
        }

        public OrderStatusPopup build(){
            popup = new OrderStatusPopup(this.context,statuses,listener);
            return popup;
        }

    }

}
