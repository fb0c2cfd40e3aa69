package com.elrolor.cjp.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.g_2;
import com.bumptech.glide.load.b.b_2;
import com.bumptech.glide.load.resource.bitmap.d;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.elrolor.cjp.R;
import com.elrolor.cjp.widget.CircleCropTransformation;
import com.elrolor.cjp.widget.CircleImageView;

import java.util.List;

/**
 * Shows the avatars of chat room members currently online, one avatar per row.
 */
public class OnLineAudienceAdapter extends RecyclerView.Adapter<OnLineAudienceAdapter.OnLineAudienceViewHolder>{

    private Context mContext;
    private List<ChatRoomMember> avatars;

    /**
     * Keeps the given member list itself and redraws every row.
     */
    public void setData(List<ChatRoomMember> data){
        avatars = data;
        notifyDataSetChanged();
    }
    public OnLineAudienceAdapter(Context mContext){
        this.mContext=mContext;
    }


    @Override
    public OnLineAudienceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the root's layout params from the XML are not applied.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_recv_online_avatar, null);
        return new OnLineAudienceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OnLineAudienceViewHolder holder, int position) {
            g_2.b(mContext)
                    .a(avatars.get(position).getAvatar())
                    .h()
                    .b()
                    .a(b_2.ALL)
                    .a(new d[]{new CircleCropTransformation(mContext)})
                    .a(R.drawable.common_icon_head_default)
                    .b(R.drawable.common_icon_head_default)
                    .a(holder.avatarImage);
        }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so no avatar is bound before setData.
        return avatars == null ? 0 : avatars.size();
    }

    class OnLineAudienceViewHolder extends RecyclerView.ViewHolder{
    CircleImageView avatarImage;
        public OnLineAudienceViewHolder(View itemView) {
            super(itemView);
            avatarImage = (CircleImageView) itemView.findViewById(R.id.iv_avatar);
        }
    }
}
