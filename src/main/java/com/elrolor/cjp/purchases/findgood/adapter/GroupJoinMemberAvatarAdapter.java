/*
 * Shows up to five member avatars for a group order. setMembers copies the list so that members
 * flagged by isIs_group_ come first, then redraws it. getItemCount caps the rows at five, and the
 * fifth slot always shows a more icon instead of an avatar.
 */
package com.elrolor.cjp.purchases.findgood.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.elrolor.cjp.R;
import com.elrolor.cjp.purchases.findgood.entity.OrderPayDetailBean;
import com.elrolor.cjp.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;

public class GroupJoinMemberAvatarAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<OrderPayDetailBean.InfoListBean> members;
    private int count = 0;


    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Builds a new list: each flagged member is inserted at index 0 and every other member is
     * appended, so [A, B flagged, C] becomes [B, A, C]; with two flagged members, the later one
     * ends up first. Null or empty input gives an empty list, not null.
     */
    public void setMembers(List<OrderPayDetailBean.InfoListBean> list) {
        this.members = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (OrderPayDetailBean.InfoListBean bean : list) {
                if (bean.isIs_group_()) {
                    this.members.add(0, bean);
                } else {
                    this.members.add(bean);
                }
            }
        }
        notifyDataSetChanged();

    }

    public GroupJoinMemberAvatarAdapter(Context context) {
        this.context = context;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAvatarViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAvatarViewHolder((AvatarViewHolder) holder, position);

    }

    public AvatarViewHolder createAvatarViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recv_group_join_avatar, null);
        return new AvatarViewHolder(view);
    }

    public void bindAvatarViewHolder(AvatarViewHolder holder, int position) {
        // Position 4 is the fifth and last slot getItemCount allows; the avatar is hidden there
        // and the more icon shown, even when there are exactly five members.
        if (position == 4) {
            holder.avatar.setVisibility(View.GONE);
            holder.moreIcon.setVisibility(View.VISIBLE);
            Glide.with(context).load(R.drawable.common_icon_head_default).into(holder.avatar);
        } else {
            holder.avatar.setVisibility(View.VISIBLE);
            holder.moreIcon.setVisibility(View.GONE);
            // A position past the end of the list falls back to the default head image.
            if (members != null &&  members.size() > position) {
                Glide.with(context).load(members.get(position).getHeader_img_()).asBitmap().placeholder(R.drawable.common_icon_head_default).error(R.drawable.common_bg_goods_default).into(holder.avatar);
            } else {
                Glide.with(context).load(R.drawable.common_icon_head_default).into(holder.avatar);
            }

        }


    }

    @Override
    public int getItemCount() {
        // Seven members give 5 rows, with avatars at positions 0 to 3 and the more icon at 4;
        // three members give 3 avatars.
        return members == null ? 0 : (members.size() > 5 ? 5 : members.size());
    }

    class AvatarViewHolder extends RecyclerView.ViewHolder {

        CircleImageView avatar;
        ImageView moreIcon;


        public AvatarViewHolder(View view) {
            super(view);
            avatar = (CircleImageView) view.findViewById(R.id.iv_avatar);
            moreIcon = (ImageView) view.findViewById(R.id.iv_more);
            // Fixes each avatar at 44 dp square, converted to pixels.
            avatar.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dip2px(44),DensityUtil.dip2px( 44)));

        }

    }

}
