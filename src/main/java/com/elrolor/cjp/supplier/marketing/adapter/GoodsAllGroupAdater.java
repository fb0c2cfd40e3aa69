/*
 * Binds a group-buying detail screen in a RecyclerView: position 0 is a header showing the goods
 * and the group totals from groupDetail, and every later position shows one open group taken from
 * the base class's datas list. Adapter positions are shifted by one against datas because of the
 * header, and getItemCount adds that extra row. Each group row can expand to show its participants
 * in a nested ListView backed by GoodsAttendUserAdapter. Tapping a row's participant count does
 * not expand it here; the row's bean is passed to OnAttendUserListener, and the caller is expected
 * to change isOpen and rebind.
 */
package com.elrolor.cjp.supplier.marketing.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.elrolor.cjp.R;
import com.elrolor.cjp.purchases.homepage.adapter.BaseRecycleViewAdapter;
import com.elrolor.cjp.supplier.marketing.entity.GoodsOpenGroupBean;
import com.elrolor.cjp.supplier.marketing.entity.GroupDetailBaseBean;
import com.elrolor.cjp.utils.DisplayUtils;
import com.elrolor.cjp.utils.ImageUrlUtils;
import com.elrolor.cjp.utils.PriceUtils;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.widget.CircleCropTransformation;
import com.elrolor.cjp.widget.CircleImageView;

/**
 * Relies on the base class for the datas list, which holds GoodsOpenGroupBean items that are cast
 * in onBindViewHolder.
 */
public class GoodsAllGroupAdater extends BaseRecycleViewAdapter {
    private Context context;
    /**
     * Receives taps on a row's participant count; it may be null, and taps are then ignored.
     */
    private OnAttendUserListener listener;
    /**
     * Data for the header row only; while it is null the header views are not filled in.
     */
    private GroupDetailBaseBean groupDetail;

    public GoodsAllGroupAdater(Context context, OnAttendUserListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Only stores the reference, so the caller must refresh the adapter before the header shows
     * the new values.
     */
    public void setGroupDetail(GroupDetailBaseBean groupDetail) {
        this.groupDetail = groupDetail;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder itemHolder = null;
        // Any view type other than TYPE_HEAD gets the group row layout, so only the header has its
        // own holder.
        if (viewType == TYPE_HEAD){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fight_the_group_detail_head, parent, false);
            itemHolder = new HeadViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fight_the_group_detail, parent, false);
            itemHolder = new GroupViewHolder(view);
        }
        return itemHolder;
    }

    /**
     * getItemViewType returns only this value or 101, and onCreateViewHolder and onBindViewHolder
     * check only against this one.
     */
    private static final int TYPE_HEAD = 100;

    @Override
    public int getItemViewType(int position) {
        // Only the first position is the header; for example, with three groups, positions 1 to 3
        // are group rows.
        if(position == 0){
            return TYPE_HEAD;
        }else{
            return 101;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if(type == TYPE_HEAD){
            HeadViewHolder headViewHolder = (HeadViewHolder) holder;
            // When groupDetail is null, the header keeps whatever its views already show.
            if(groupDetail != null) {
                Glide.with(context).load(ImageUrlUtils.getImageUrl(groupDetail.goods_main_img_)).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.common_bg_goods_default).into(headViewHolder.goodsImage);
                // The name gets a bracketed group-size prefix; for example, group_num_ 3 and a
                // name of Lamp give "[3人团]Lamp". An empty name leaves the text unchanged.
                if (StringUtils.isNotEmpty(groupDetail.goods_name_))
                    headViewHolder.goodsNameText.setText("[" + groupDetail.group_num_ + "人团]" + groupDetail.goods_name_);
                // Concatenating with an empty string passes text to setText, so a numeric count is
                // never read as a string resource id.
                headViewHolder.groupCountText.setText(groupDetail.all_count_ + "");
                headViewHolder.finishCountText.setText(groupDetail.finish_count_ + "");
                headViewHolder.attendCountText.setText(groupDetail.attend_count_ + "");
            }
        }else{
            GroupViewHolder viewHolder = (GroupViewHolder) holder;
            // Subtracts one to skip the header; for example, adapter position 1 reads datas index
            // 0.
            final GoodsOpenGroupBean openGroup = (GoodsOpenGroupBean) datas.get(position - 1);
            //头像
            Glide.with(context).load(ImageUrlUtils.getImageUrl(openGroup.user_header_img_)).placeholder(R.drawable.common_icon_head_default).transform(new BitmapTransformation[]{new CircleCropTransformation(context)}).into(viewHolder.headerImage);
            viewHolder.openTimeText.setText("开团时间：" + openGroup.start_time_);
            viewHolder.totalMoneyText.setText("订单总额：" + PriceUtils.formatPrice(openGroup.total_money_));
            viewHolder.attendNumsText.setText(openGroup.count_ + "人参团");
            //设置参与的人
            if(openGroup.isOpen){
                Drawable isOpenDrawable = context.getResources().getDrawable(R.drawable.common_icon_filtrate_arrow_up);
                // setCompoundDrawables draws nothing unless bounds are set, and here they are 80%
                // of the drawable's minimum size; for example, a 25 by 25 minimum becomes 20 by
                // 20, with the int cast truncating any fraction.
                isOpenDrawable.setBounds(0, 0, (int) (isOpenDrawable.getMinimumWidth() * 0.8), (int) (isOpenDrawable.getMinimumHeight() * 0.8));
                viewHolder.attendNumsText.setCompoundDrawables(null, null, isOpenDrawable, null);
                // An expanded row with a null or empty participant list still shows the up arrow
                // but hides the list.
                if(openGroup.attendUsers == null || openGroup.attendUsers.size() <= 0) {
                    viewHolder.attendUsersList.setVisibility(View.GONE);
                }else{
                    viewHolder.attendUsersList.setVisibility(View.VISIBLE);
                    // A new adapter is built on every bind, so a recycled holder never keeps
                    // another row's participants.
                    GoodsAttendUserAdapter adapter = new GoodsAttendUserAdapter(context, openGroup.attendUsers);
                    viewHolder.attendUsersList.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    ViewGroup.LayoutParams layoutParams = viewHolder.attendUsersList.getLayoutParams();
                    // Fixes the list height at 34dp per participant, converted to pixels, so every
                    // participant row fits without scrolling; for example, 3 users give 102dp.
                    // This assumes each participant row is 34dp tall.
                    layoutParams.height = DisplayUtils.dip2px(context, openGroup.attendUsers.size() * 34);
                    viewHolder.attendUsersList.setLayoutParams(layoutParams);
                }
            }else{
                // Collapsed rows always hide the list, whatever attendUsers holds.
                Drawable isOpenDrawable = context.getResources().getDrawable(R.drawable.common_icon_filtrate_arrow_down);
                isOpenDrawable.setBounds(0, 0, (int) (isOpenDrawable.getMinimumWidth() * 0.8), (int) (isOpenDrawable.getMinimumHeight() * 0.8));
                viewHolder.attendNumsText.setCompoundDrawables(null, null, isOpenDrawable, null);
                viewHolder.attendUsersList.setVisibility(View.GONE);
            }
            // Replaced on every bind so the click always refers to this row's openGroup and not to
            // a bean from before recycling.
            viewHolder.attendNumsText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null)
                        listener.onAttendUser(openGroup);
                }
            });
            //状态
            if(openGroup.status_ == 1)
                viewHolder.statusImage.setBackgroundResource(R.drawable.qbpt_dct);
            else if(openGroup.status_ == 2)
                viewHolder.statusImage.setBackgroundResource(R.drawable.qbpt_yct);
            else
                viewHolder.statusImage.setBackgroundResource(R.drawable.qbpt_wct);
        }

    }

    @Override
    public int getItemCount() {
        // Adds one for the header, so a null datas list still yields one row, the header alone.
        return (datas != null ? datas.size() + 1 : 1);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Makes the header span every column when a GridLayoutManager is used, and leaves other
        // layout managers unchanged. The layout manager must already be set when the adapter is
        // attached, or no lookup is installed.
        super.onAttachedToRecyclerView(recyclerView);
        final RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // For example, with a span count of 2 the header takes both columns and each
                    // group row takes one.
                    return (getItemViewType(position) == TYPE_HEAD) ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    /**
     * Caches the group row's views, which are looked up once per inflated row.
     */
    class GroupViewHolder extends RecyclerView.ViewHolder{
        CircleImageView headerImage;
        TextView openTimeText;
        TextView totalMoneyText;
        TextView attendNumsText;
        ImageView statusImage;
        ListView attendUsersList;
        public GroupViewHolder(View itemView) {
            super(itemView);
            headerImage = itemView.findViewById(R.id.iv_img);
            openTimeText = itemView.findViewById(R.id.tv_group_open_time);
            totalMoneyText = itemView.findViewById(R.id.tv_total_money);
            attendNumsText = itemView.findViewById(R.id.tv_attend_nums);
            statusImage = itemView.findViewById(R.id.iv_statu);
            attendUsersList = itemView.findViewById(R.id.lv_attend_users);
        }
    }

    class HeadViewHolder extends RecyclerView.ViewHolder{
        /** 商品图片 */
        ImageView goodsImage;
        /** 商品名称 */
        TextView goodsNameText;
        /** 团队数量 */
        TextView groupCountText;
        /** 成团数量 */
        TextView finishCountText;
        /** 参与人数 */
        TextView attendCountText;
        public HeadViewHolder(View itemView) {
            super(itemView);
            goodsImage = itemView.findViewById(R.id.iv_goods);
            goodsNameText = itemView.findViewById(R.id.et_open_account);
            groupCountText = itemView.findViewById(R.id.tv_group_nums);
            finishCountText = itemView.findViewById(R.id.tv_create_group_nums);
            attendCountText = itemView.findViewById(R.id.tv_add_nums);
        }
    }

    /**
     * Called with the bean of the row whose participant count was tapped.
     */
    public interface OnAttendUserListener{
        public void onAttendUser(GoodsOpenGroupBean goodsOpenGroupBean);
    }
}
