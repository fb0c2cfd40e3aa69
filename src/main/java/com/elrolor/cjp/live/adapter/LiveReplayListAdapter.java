/*
 * Binds a list of LiveForecastBean records into replay cards in a RecyclerView, each showing a
 * cover image, title, host name and status text, with a header section visible only on the first
 * row. The caller hands over the list through setDatas, which swaps the reference and rebinds
 * everything, and may register an OnLiveListener that receives the bound bean when a card's main
 * area is tapped. Each view holder sizes its image area from the screen width once, when it is
 * created.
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
import com.elrolor.cjp.R;
import com.elrolor.cjp.live.bean.LiveForecastBean;
import com.elrolor.cjp.utils.StringUtils;

import java.util.List;

import org.xutils.common.util.DensityUtil;

public class LiveReplayListAdapter extends RecyclerView.Adapter {
    private Context mContext;
    /**
     * Held by reference, not copied; it stays null until setDatas is called, and getItemCount then
     * reports zero rows.
     */
    private List<LiveForecastBean> mDatas;

    public void setOnLiveListener(OnLiveListener onLiveListener) {
        mOnLiveListener = onLiveListener;
    }

    private OnLiveListener mOnLiveListener;

    public LiveReplayListAdapter(Context context){
        mContext = context;
    }

    /**
     * Replaces the whole list and rebinds every row; no per-item change notifications are sent, so
     * row animations do not run.
     */
    public void setDatas(List<LiveForecastBean> datas){
        mDatas = datas;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_live_replay,null);
        return new LiveReplayViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        LiveReplayViewHolder viewHolder = (LiveReplayViewHolder) holder;
        // RecyclerView only binds positions below getItemCount, so this lookup is never reached
        // while mDatas is null.
        final LiveForecastBean bean = mDatas.get(position);
        Glide.with(mContext).load(bean.getCover_()).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.common_bg_goods_default).into(viewHolder.coverImage);
        // Both branches are needed because holders are recycled: a holder first bound at position
        // 0 and later reused lower down would keep its header without the GONE case.
        if(position == 0){
            viewHolder.headLayout.setVisibility(View.VISIBLE);
        }else {
            viewHolder.headLayout.setVisibility(View.GONE);
        }
        // Missing titles get an explicit empty string so a recycled holder does not keep the
        // previous item's title.
        if(StringUtils.isNotEmpty(bean.getTitle_())){
            viewHolder.titleText.setText(bean.getTitle_());
        }else {
            viewHolder.titleText.setText("");
        }

        if(StringUtils.isNotEmpty(bean.getUser_name_())){
            viewHolder.userText.setText("主播: " + bean.getUser_name_());
        }else {
            viewHolder.userText.setText("主播: 未知");
        }
        viewHolder.statusText.setText(bean.getLiveStatu());
        // A fresh listener is attached on each bind and captures this row's bean; mOnLiveListener
        // is read at click time, so a listener set after binding still receives taps.
        viewHolder.liveArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnLiveListener != null){
                    mOnLiveListener.onItecClick(bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    class LiveReplayViewHolder extends RecyclerView.ViewHolder{
        public LinearLayout liveArea;
        public ImageView coverImage;
        public TextView statusText;
        public TextView titleText;
        public TextView userText;
        private RelativeLayout imageArea;
        private LinearLayout headLayout;

        public LiveReplayViewHolder(View itemView) {
            super(itemView);
            liveArea = (LinearLayout) itemView.findViewById(R.id.rl_live_area);
            coverImage = (ImageView) itemView.findViewById(R.id.iv_live);
            statusText = (TextView) itemView.findViewById(R.id.tv_live_statu);
            titleText = (TextView) itemView.findViewById(R.id.et_open_account);
            userText = (TextView) itemView.findViewById(R.id.tv_live_user);
            imageArea = (RelativeLayout) itemView.findViewById(R.id.rl_live_img_area);
            headLayout = (LinearLayout) itemView.findViewById(R.id.ll_head);
            // Height is (screenWidth − 23dp) × 0.58 + 23dp. For example, with a 1080px screen and
            // 23dp = 69px, (1080 − 69) × 0.58 = 586.38, plus 69 is 655.38, cast down to 655px.
            imageArea.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, (int)((DensityUtil.getScreenWidth() - DensityUtil.dip2px(23)) * 0.58 + DensityUtil.dip2px(23))));
        }
    }

    /**
     * The callback receives the bean bound to the tapped row.
     */
    public interface OnLiveListener{
        void onItecClick(LiveForecastBean bean);
    }


}
