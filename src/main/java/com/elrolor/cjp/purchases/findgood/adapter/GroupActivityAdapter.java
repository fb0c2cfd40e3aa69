/*
 * Shows group-buy activities as square cards as wide as the screen, from a list set through
 * setGroupBuys, which also redraws the whole list. Each bind fills in the name, day count,
 * follower count, group size and a struck-through regular price, and shows the group price only to
 * a logged-in buyer of quality 2. Taps go to the ItemClickListener with the row view, the position
 * and the goods id. onCreateViewHolder and onBindViewHolder only forward to the public create and
 * bind methods.
 */
package com.elrolor.cjp.purchases.findgood.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.base.ItemClickListener;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.purchases.homepage.entity.GroupBuyActivityBean;
import com.elrolor.cjp.utils.PriceUtils;

import java.util.List;

import org.xutils.common.util.DensityUtil;

public class GroupActivityAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<GroupBuyActivityBean> groupBuys;

    private ItemClickListener itemClickListener;

    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Replaces the list reference and redraws every row; null is allowed and gives zero items.
     */
    public void setGroupBuys(List<GroupBuyActivityBean> groupBuys) {
        this.groupBuys = groupBuys;
        notifyDataSetChanged();
    }


    public GroupActivityAdapter(Context context) {
        this.context = context;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createGroupViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindGroupViewHolder((GroupGoodsViewHolder) holder, position);

    }


    public GroupGoodsViewHolder createGroupViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the layout root's own params are dropped; the holder then
        // sets its size itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_recv_purchase_home_group_goods, null);
        return new GroupGoodsViewHolder(view);
    }

    public void bindGroupViewHolder(final GroupGoodsViewHolder holder, final int position) {
        final GroupBuyActivityBean groupBuy = groupBuys.get(position);
        // A null entry skips all filling, but the click listener below is still attached.
        if (groupBuy != null) {
            holder.goodsName.setText(groupBuy.getGoods_name_());
            holder.time.setText(groupBuy.getGroup_day_() + "天");
            holder.followCount.setText(groupBuy.getGoods_focus_count_() + "人关注");
            holder.memberSize.setText(groupBuy.getGroup_num_() + "人团");
            // The span runs from 0 to the string's length, so the currency sign and every digit
            // are struck through.
            SpannableString ss = new SpannableString("￥" + PriceUtils.formatPrice(groupBuy.getGoods_single_price_()));
            StrikethroughSpan strikethroughSpan = new StrikethroughSpan();//设置中划线
            ss.setSpan(strikethroughSpan, 0, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.normalPrice.setText(ss);
            //判断是否登录、登录时判断买家品质，买家品质为2时显示拼团价
            if (!StringUtils.isEmpty(UserPrefs.getInstance().getToken()) && UserPrefs.getInstance().getBuyerQuality() == 2) {
                holder.groupPrice.setText("拼团价 ￥" + PriceUtils.formatPrice(groupBuy.getGoods_price_()));
            } else {
                holder.groupPrice.setText("拼团价 ￥???");
            }
            // Loaded as a bitmap straight from the bean's image value, with no ImageUrlUtils step
            // as in the other adapters.
            Glide.with(context).load(groupBuy.getGoods_main_img_()).asBitmap().placeholder(R.drawable.common_bg_goods_default).into(holder.mainImage);

        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // position is the one captured at bind time; because each bind attaches a new
                    // listener, a recycled holder reports its current row.
                    itemClickListener.onItemClick(holder.itemView, position, (int) groupBuy.getGoods_());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return groupBuys == null ? 0 : groupBuys.size();
    }

    class GroupGoodsViewHolder extends RecyclerView.ViewHolder {

        ImageView mainImage;
        TextView goodsName;
        TextView groupPrice;
        TextView memberSize;
        TextView time;
        TextView normalPrice;
        TextView followCount;

        public GroupGoodsViewHolder(View view) {
            super(view);
            mainImage = (ImageView) view.findViewById(R.id.iv_goods_main_image);
            goodsName = (TextView) view.findViewById(R.id.tv_goods_name);
            groupPrice = (TextView) view.findViewById(R.id.tv_group_price);
            memberSize = (TextView) view.findViewById(R.id.tv_group_member_size);
            time = (TextView) view.findViewById(R.id.tv_time);
            normalPrice = (TextView) view.findViewById(R.id.tv_normal_price);
            followCount = (TextView) view.findViewById(R.id.tv_follow_count);
            // Width and height both equal the screen width, so each card is a full-width square;
            // for example, a 1080 px screen gives a 1080 by 1080 card.
            view.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.getScreenWidth(), DensityUtil.getScreenWidth()));
        }
    }

}
