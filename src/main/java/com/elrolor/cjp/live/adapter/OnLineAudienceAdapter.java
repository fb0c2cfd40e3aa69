/*
 * Renders chat room members from the NIM SDK as circular avatar images in a RecyclerView. setData
 * swaps in a new member list and rebinds every row. Each bind loads the member's avatar with Glide
 * as a bitmap, crops it to a circle, and shows a default head image while loading or when loading
 * fails.
 */
package com.elrolor.cjp.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.elrolor.cjp.R;
import com.elrolor.cjp.widget.CircleCropTransformation;
import com.elrolor.cjp.widget.CircleImageView;

import java.util.List;

public class OnLineAudienceAdapter extends RecyclerView.Adapter<OnLineAudienceAdapter.OnLineAudienceViewHolder>{

    private Context mContext;
    /**
     * Null until setData is called; the adapter reports zero items meanwhile.
     */
    private List<ChatRoomMember> avatars;

    public void setData(List<ChatRoomMember> data){
        avatars = data;
        notifyDataSetChanged();
    }
    public OnLineAudienceAdapter(Context mContext){
        this.mContext=mContext;
    }


    @Override
    public OnLineAudienceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_recv_online_avatar, null);
        return new OnLineAudienceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OnLineAudienceViewHolder holder, int position) {
            // The same default drawable serves as placeholder and error image, so a missing or
            // failed avatar URL still shows a head icon; DiskCacheStrategy.ALL keeps both the
            // source and the transformed bitmap on disk for reuse when rows scroll back into view.
            Glide.with(mContext)
                    .load(avatars.get(position).getAvatar())
                    .asBitmap()
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new BitmapTransformation[]{new CircleCropTransformation(mContext)})
                    .placeholder(R.drawable.common_icon_head_default)
                    .error(R.drawable.common_icon_head_default)
                    .into(holder.avatarImage);
        }

    @Override
    public int getItemCount() {
        return avatars == null ? 0 : avatars.size();
    }

    class OnLineAudienceViewHolder extends RecyclerView.ViewHolder{
    CircleImageView avatarImage;
        public OnLineAudienceViewHolder(View itemView) {
            super(itemView);
            // The avatar view is cast to CircleImageView, so the layout's iv_avatar must be that
            // type or this cast throws.
            avatarImage = (CircleImageView) itemView.findViewById(R.id.iv_avatar);
        }
    }
}
