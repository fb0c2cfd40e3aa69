/*
 * Binds a RecyclerView list of group-buy goods, in which each row's status_ picks one of three
 * panels. Status 1 shows delete, edit and publish buttons. Status 2 shows live counts, remaining
 * time, stop and share. Status 3 shows final counts. Rows come from the inherited datas list. Taps
 * are passed out through OnGroupActionListener, and the owner does the actual work; onDel also
 * carries the row index, which the owner can give back to removeItem.
 */
package com.elrolor.cjp.supplier.marketing.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elrolor.cjp.R;
import com.elrolor.cjp.purchases.homepage.adapter.BaseRecycleViewAdapter;
import com.elrolor.cjp.supplier.marketing.entity.FightTheGroupListBean;
import com.elrolor.cjp.utils.ImageUrlUtils;
import com.elrolor.cjp.utils.PriceUtils;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.TimeUtil;

import org.xutils.common.util.DensityUtil;

public class FightTheGroupAdapter extends BaseRecycleViewAdapter {
    /**
     * Used for Glide loads and color lookups while binding.
     */
    private Context context;
    /**
     * May be null; every click handler checks it before calling.
     */
    private OnGroupActionListener listener;

    /**
     * Removes only when position is below the list size, yet always calls notifyDataSetChanged,
     * which rebinds every row so the positions captured by the delete handlers match the shorter
     * list. Example: with 5 rows, removing index 2 moves the old row 3 to index 2, and its rebind
     * captures 2.
     */
    public void removeItem(int position){
        if(datas!=null&&datas.size()>position){
            datas.remove(position);
        }
        notifyDataSetChanged();
    }

    public FightTheGroupAdapter(Context context, OnGroupActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fight_the_group_goods, parent, false);
        return new GroupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        GroupViewHolder viewHolder = (GroupViewHolder) holder;
        // Expects every entry of datas to be a FightTheGroupListBean; any other type throws
        // ClassCastException here while binding.
        final FightTheGroupListBean item = (FightTheGroupListBean) datas.get(position);
        // All three status panels are hidden first because holders are recycled; without this a
        // row could keep the panel of its previous item. A status other than 1, 2 or 3 leaves all
        // three hidden.
        viewHolder.waitPublishLayout.setVisibility(View.GONE);
        viewHolder.goingAreaLayout.setVisibility(View.GONE);
        viewHolder.overAreaLayout.setVisibility(View.GONE);
        // Caches all image versions on disk and shows a default goods picture until loading
        // finishes.
        Glide.with(context).load(ImageUrlUtils.getImageUrl(item.goods_main_img_))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.common_bg_goods_default)
                .into(viewHolder.goodsImage);

        // An empty name leaves the TextView untouched, so a recycled holder keeps the previous
        // item's name.
        if (StringUtils.isNotEmpty(item.goods_name_)) {
            viewHolder.goodsName.setText(item.goods_name_);
        }

        // Both prices go through PriceUtils.formatPrice; the single price is then drawn struck
        // through.
        viewHolder.groupPrice.setText("拼团价 ￥" + PriceUtils.formatPrice(item.goods_price_));
        viewHolder.normalPrice.setText("￥" + PriceUtils.formatPrice(item.goods_single_price_));
        viewHolder.normalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        viewHolder.time.setText(item.group_day_ + "天");
        viewHolder.groupMemberSize.setText(item.group_num_ + "人团");

        // Statuses 1 and 2 use the normal drawables and color, and status 3 uses the _over
        // drawables and another color. Each branch sets all of them, so a recycled holder does not
        // keep the other look.
        if (item.status_ == 1) {
            viewHolder.priceAreaLayout.setBackgroundResource(R.drawable.shape_bg_group_goods_price_and_number);
            viewHolder.groupPrice.setBackgroundResource(R.drawable.shape_bg_group_goods_price);
            viewHolder.groupMemberSize.setBackgroundResource(R.drawable.shape_bg_group_goods_number);
            viewHolder.groupMemberSize.setTextColor(context.getResources().getColor(R.color.color_primary_f6a623));
            viewHolder.waitPublishLayout.setVisibility(View.VISIBLE);

            // Listeners are set again on each bind, so they refer to the item and position bound
            // now.
            viewHolder.delButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onDel(item,position);
                    }
                }
            });
            viewHolder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onEdit(item);
                    }
                }
            });
            viewHolder.publishButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onStart(item);
                    }
                }
            });

        } else if (item.status_ == 2) {
            viewHolder.priceAreaLayout.setBackgroundResource(R.drawable.shape_bg_group_goods_price_and_number);
            viewHolder.groupPrice.setBackgroundResource(R.drawable.shape_bg_group_goods_price);
            viewHolder.groupMemberSize.setBackgroundResource(R.drawable.shape_bg_group_goods_number);
            viewHolder.groupMemberSize.setTextColor(context.getResources().getColor(R.color.color_primary_f6a623));
            viewHolder.goingAreaLayout.setVisibility(View.VISIBLE);

            // Appending "" turns each count into text; a bare int would make setText look it up as
            // a string resource id.
            viewHolder.groupNums.setText(item.all_count_ + "");
            viewHolder.createGroupNums.setText(item.finish_count_ + "");
            viewHolder.addNums.setText(item.attend_count_ + "");
            // left_time_ is multiplied by 1000L in long arithmetic before formatting, e.g. 3600
            // becomes 3600000.
            viewHolder.leftTime.setText("活动剩余时间:" + TimeUtil.formatDuration(item.left_time_ * 1000L));

            viewHolder.stopButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onStop(item);
                    }
                }
            });
            // Stop and share act on the item alone; only onDel carries the position.
            viewHolder.sharePanel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onShare(item);
                    }
                }
            });

            // All three count areas open the same detail view through onGoDetail.
            viewHolder.goingAllLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onGoDetail(item);
                    }
                }
            });
            viewHolder.goingCreateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onGoDetail(item);
                    }
                }
            });
            viewHolder.goingAttendLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onGoDetail(item);
                    }
                }
            });
        } else if (item.status_ == 3) {
            viewHolder.priceAreaLayout.setBackgroundResource(R.drawable.shape_bg_group_goods_price_and_number_over);
            viewHolder.groupPrice.setBackgroundResource(R.drawable.shape_bg_group_goods_price_over);
            viewHolder.groupMemberSize.setBackgroundResource(R.drawable.shape_bg_group_goods_number_over);
            viewHolder.groupMemberSize.setTextColor(context.getResources().getColor(R.color.color_primary_4a));
            viewHolder.overAreaLayout.setVisibility(View.VISIBLE);

            viewHolder.overGroupNums.setText(item.all_count_ + "");
            viewHolder.overCreateGroupNums.setText(item.finish_count_ + "");
            viewHolder.overAddNums.setText(item.attend_count_ + "");
            // Finished groups still open the detail view from each of their three count areas.
            viewHolder.overAllLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onGoDetail(item);
                    }
                }
            });

            viewHolder.overCreateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onGoDetail(item);
                    }
                }
            });
            viewHolder.overAttendLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onGoDetail(item);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return datas != null ? datas.size() : 0;
    }

    /**
     * Row-action callbacks; each receives the bound item, and onDel also gets the position
     * captured at bind time.
     */
    public interface OnGroupActionListener {
        void onDel(FightTheGroupListBean item,int position);
        void onEdit(FightTheGroupListBean item);
        void onStart(FightTheGroupListBean item);

        void onStop(FightTheGroupListBean item);
        void onShare(FightTheGroupListBean item);
        void onGoDetail(FightTheGroupListBean item);
    }


    /**
     * Looks up every view of the row once, so binding only sets values, visibility and listeners.
     */
    class GroupViewHolder extends RecyclerView.ViewHolder {
        ImageView goodsImage;
        LinearLayout priceAreaLayout;
        TextView goodsName;
        TextView groupPrice;
        TextView groupMemberSize;
        TextView time;//拼团持续时间
        TextView normalPrice;

        LinearLayout waitPublishLayout;//待发布部分
        TextView delButton;
        TextView editButton;
        TextView publishButton;

        LinearLayout goingAreaLayout;//进行中部分
        TextView groupNums;
        TextView createGroupNums;
        TextView addNums;
        RelativeLayout sharePanel;
        TextView leftTime;
        TextView stopButton;
        RelativeLayout goingAllLayout;
        RelativeLayout goingCreateLayout;
        RelativeLayout goingAttendLayout;

        LinearLayout overAreaLayout;//已结束部分
        TextView overGroupNums;
        TextView overCreateGroupNums;
        TextView overAddNums;
        RelativeLayout overAllLayout;
        RelativeLayout overCreateLayout;
        RelativeLayout overAttendLayout;

        public GroupViewHolder(View itemView) {
            super(itemView);
            goodsImage = (ImageView) itemView.findViewById(R.id.iv_goods_main_image);
            priceAreaLayout = (LinearLayout) itemView.findViewById(R.id.ll_price_and_num_area);
            goodsName = (TextView) itemView.findViewById(R.id.tv_goods_name);
            groupPrice = (TextView) itemView.findViewById(R.id.tv_group_price);
            groupMemberSize = (TextView) itemView.findViewById(R.id.tv_group_member_size);
            time = (TextView) itemView.findViewById(R.id.tv_time);
            normalPrice = (TextView) itemView.findViewById(R.id.tv_normal_price);

            waitPublishLayout = (LinearLayout) itemView.findViewById(R.id.ll_wait_publish);
            delButton = (TextView) itemView.findViewById(R.id.tv_del);
            editButton = (TextView) itemView.findViewById(R.id.tv_edit);
            publishButton = (TextView) itemView.findViewById(R.id.tv_publish);

            goingAreaLayout = (LinearLayout) itemView.findViewById(R.id.ll_going_area);
            groupNums = (TextView) itemView.findViewById(R.id.tv_group_nums);
            createGroupNums = (TextView) itemView.findViewById(R.id.tv_create_group_nums);
            addNums = (TextView) itemView.findViewById(R.id.tv_add_nums);
            sharePanel = (RelativeLayout) itemView.findViewById(R.id.rl_share_area);
            leftTime = (TextView) itemView.findViewById(R.id.tv_left_time);
            stopButton = (TextView) itemView.findViewById(R.id.tv_stop);
            goingAllLayout = (RelativeLayout) itemView.findViewById(R.id.rl_going_all);
            goingCreateLayout = (RelativeLayout) itemView.findViewById(R.id.rl_going_create);
            goingAttendLayout = (RelativeLayout) itemView.findViewById(R.id.rl_going_attend);

            overAreaLayout = (LinearLayout) itemView.findViewById(R.id.ll_over_area);
            overGroupNums = (TextView) itemView.findViewById(R.id.tv_over_group_nums);
            overCreateGroupNums = (TextView) itemView.findViewById(R.id.tv_over_create_group_nums);
            overAddNums = (TextView) itemView.findViewById(R.id.tv_over_add_nums);
            overAllLayout = (RelativeLayout) itemView.findViewById(R.id.rl_over_all);
            overCreateLayout = (RelativeLayout) itemView.findViewById(R.id.rl_over_create);
            overAttendLayout = (RelativeLayout) itemView.findViewById(R.id.rl_over_attend);

            // Width and height both set to the screen width make the goods image a full-width
            // square, e.g. 1080 by 1080 pixels on a screen 1080 pixels wide.
            ViewGroup.LayoutParams params = goodsImage.getLayoutParams();
            params.width = DensityUtil.getScreenWidth();
            params.height = DensityUtil.getScreenWidth();
            goodsImage.setLayoutParams(params);
        }
    }
}
