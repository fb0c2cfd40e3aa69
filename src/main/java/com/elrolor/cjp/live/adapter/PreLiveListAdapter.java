/*
 * Lists upcoming live broadcasts as LiveBean cards with a shop avatar, shop name, cover, start
 * time, title and a remind label. setDatas replaces the list and rebinds all rows. One
 * OnLiveListener receives both card taps and remind taps, each with the bound bean. The remind
 * label only mirrors is_tip_ at bind time, so after a remind tap the text changes only once the
 * caller updates the bean and rebinds the list.
 */
package com.elrolor.cjp.live.adapter;

import android.content.Context;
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
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.elrolor.cjp.R;
import com.elrolor.cjp.purchases.homepage.entity.LiveBean;
import com.elrolor.cjp.utils.ImageUrlUtils;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.TimeUtil;
import com.elrolor.cjp.widget.CircleCropTransformation;
import com.elrolor.cjp.widget.CircleImageView;

import java.util.List;

public class PreLiveListAdapter extends RecyclerView.Adapter {
    private Context mContext;
    /**
     * Held by reference and null until setDatas; getItemCount returns zero in that state.
     */
    private List<LiveBean> mDatas;

    public void setOnLiveListener(OnLiveListener onLiveListener) {
        mOnLiveListener = onLiveListener;
    }

    private OnLiveListener mOnLiveListener;

    public PreLiveListAdapter(Context context){
        mContext = context;
    }

    public void setDatas(List<LiveBean> datas){
        mDatas = datas;
        notifyDataSetChanged();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_pre_live_new,null);
        return new PreLiveViewHolder(view);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PreLiveViewHolder viewHolder = (PreLiveViewHolder) holder;
        // The header section is hidden on every row, whatever the position.
        viewHolder.headLayout.setVisibility(View.GONE);
        final LiveBean bean = mDatas.get(position);
        // The shop image path goes through ImageUrlUtils before loading and is cropped to a
        // circle, with the default head drawable shown until it arrives.
        Glide.with(mContext).load(ImageUrlUtils.getImageUrl(bean.shop_img_)).placeholder(R.drawable.common_icon_head_default)
                .transform(new BitmapTransformation[]{new CircleCropTransformation(mContext)}).into(viewHolder.avatar);
        // dontAnimate skips Glide's fade so recycled rows swap covers at once.
        Glide.with(mContext).load(bean.cover_).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.common_bg_goods_default).into(viewHolder.coverImage);
        if(StringUtils.isNotEmpty(bean.shop_name_)){
            viewHolder.shopNameText.setText(bean.shop_name_);
        }else {
            viewHolder.shopNameText.setText("");
        }
        // A null live_time_ skips this step and leaves the view's current text untouched.
        if(bean.live_time_!=null) {
            viewHolder.timeText.setText(TimeUtil.formatDateTimeChinese(bean.live_time_)+" 开播");
        }
        if(StringUtils.isNotEmpty(bean.title_)){
            viewHolder.descText.setText(bean.title_);
        }else {
            viewHolder.descText.setText("");
        }
        // When is_tip_ is true a reminder is already set, so the label offers to cancel it;
        // otherwise it offers to set one.
        if(bean.is_tip_){
            viewHolder.remindText.setText("取消提醒");
        }else {
            viewHolder.remindText.setText("设置提醒");
        }
        viewHolder.liveArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnLiveListener != null){
                    mOnLiveListener.onItecClick(bean);
                }
            }
        });
        // The adapter never flips is_tip_ itself; the listener decides what happens, and the label
        // follows only after the data is rebound.
        viewHolder.remindText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnLiveListener != null){
                    mOnLiveListener.onSetOrCancleRemind(bean);
                }
            }
        });
    }
    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    class PreLiveViewHolder extends RecyclerView.ViewHolder{
        public LinearLayout liveArea;
        public CircleImageView avatar;
        public TextView shopNameText;
        public ImageView coverImage;
        public TextView timeText;
        public TextView descText;
        private RelativeLayout headLayout;
        public TextView remindText;
        public PreLiveViewHolder(View itemView) {
            super(itemView);
            liveArea = (LinearLayout) itemView.findViewById(R.id.ll_pre_live_area);
            avatar = (CircleImageView) itemView.findViewById(R.id.iv_head);
            shopNameText = (TextView) itemView.findViewById(R.id.tv_shop_name);
            coverImage = (ImageView) itemView.findViewById(R.id.iv_live);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            descText = (TextView) itemView.findViewById(R.id.tv_des);
            headLayout = (RelativeLayout) itemView.findViewById(R.id.ll_head);
            remindText = (TextView) itemView.findViewById(R.id.tv_set_remind_statu);

            // Inflating with a null parent drops the layout root's own params, so width and height
            // are set here: match the parent's width and wrap the content's height.
            itemView.setLayoutParams(new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
    /**
     * Both callbacks receive the bean bound to the row that was tapped.
     */
    public interface OnLiveListener{
        void onItecClick(LiveBean bean);
        void onSetOrCancleRemind(LiveBean bean);
    }
}
