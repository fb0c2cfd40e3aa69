/*
 * Feeds a live-show detail list: a header row for the show, followed by one row per goods item.
 * Each row is a DataItem tagged 1 for the header and 2 for goods. That tag drives holder creation,
 * binding and grid span size, so the header fills the grid width while goods take one column each.
 * Share, remind and goods taps go to the listener given at construction.
 */
package com.elrolor.cjp.live.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.elrolor.cjp.R;
import com.elrolor.cjp.purchases.findgood.adapter.viewholder.GoodsViewHolder;
import com.elrolor.cjp.purchases.findgood.entity.GoodsBean;
import com.elrolor.cjp.purchases.homepage.entity.LiveBean;
import com.elrolor.cjp.utils.ImageUrlUtils;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.TimeUtil;
import com.elrolor.cjp.widget.CircleCropTransformation;
import com.elrolor.cjp.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;

public class LiveDetailAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<DataItem> mDatas;
    private OnFunctionClickListener mOnGoodsClickListener;//点击接口


    /**
     * Rebuilds the list from scratch with the header at position 0. A null or empty goods list
     * leaves only the header, and three goods give four rows.
     */
    public void setDatas(List<GoodsBean> bs, LiveBean live){

        mDatas = new ArrayList<>();

        mDatas.add(new DataItem(1, live));


        if(bs != null && bs.size() > 0){
            for (GoodsBean bean : bs){
                mDatas.add(new DataItem(2,bean));
            }
        }

        notifyDataSetChanged();
    }

    public LiveDetailAdapter(Context context,OnFunctionClickListener listener){
        this.context = context;
        this.mOnGoodsClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Any type other than 1 gets a goods holder.
        if(viewType == 1){
            View headView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_detail_head,parent,false);
            // The header root is forced to the screen width.
            headView.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.getScreenWidth(),ViewGroup.LayoutParams.WRAP_CONTENT));
            viewHolder = new HeadViewHolder(headView);
        }else {
            View goodsView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_view,parent,false);
            viewHolder = new GoodsViewHolder(goodsView);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        // The casts rely on setDatas pairing type 1 with a LiveBean and type 2 with a GoodsBean.
        if(getItemViewType(i) == 1){
            final HeadViewHolder holder = (HeadViewHolder) viewHolder;
            final LiveBean liveBean = (LiveBean) mDatas.get(i).data;

            // The cover URL loads as is, while the shop image goes through ImageUrlUtils and is
            // cropped to a circle.
            Glide.with(context).load(liveBean.cover_).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.common_bg_goods_default).into(holder.coverImage);
            Glide.with(context).load(ImageUrlUtils.getImageUrl(liveBean.shop_img_)).placeholder(R.drawable.common_icon_head_default).transform(new BitmapTransformation[]{new CircleCropTransformation(context)}).into(holder.shopAvatar);

            if(StringUtils.isNotEmpty(liveBean.shop_name_)){
                holder.shopNameText.setText(liveBean.shop_name_);
            }else {
                // Empty values are cleared explicitly so a rebound holder drops its old text. The
                // live time below has no such else branch.
                holder.shopNameText.setText("");
            }

            if(StringUtils.isNotEmpty(liveBean.title_)){
                holder.titleText.setText(liveBean.title_);
            }else {
                holder.titleText.setText("");
            }

            if(StringUtils.isNotEmpty((CharSequence) liveBean.live_time_)){
                holder.liveTimeText.setText(TimeUtil.formatDateTimeChinese(liveBean.live_time_)+"  开播");
            }

            // The label follows is_tip_. A click only hands the bean to onRemindClick, so the
            // label changes on a later bind.
            if(liveBean.is_tip_){
                holder.remindButton.setText("取消提醒");
            }else {
                holder.remindButton.setText("设置提醒");
            }


            holder.shareButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(mOnGoodsClickListener!=null){
                        mOnGoodsClickListener.onShareClick();
                    }
                }
            });

            holder.remindButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(mOnGoodsClickListener!=null){
                        mOnGoodsClickListener.onRemindClick(liveBean);
                    }
                }
            });

        }else {

            GoodsViewHolder gHolder = (GoodsViewHolder) viewHolder;
            GoodsBean goodsBean = (GoodsBean) mDatas.get(i).data;

            Glide.with(context).load(ImageUrlUtils.getImageUrl(goodsBean.main_img_)).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.common_bg_goods_default).into(gHolder.productImage);
            gHolder.adjustImageSize(context);

            if(goodsBean.is_video_){
                gHolder.videoIcon.setVisibility(View.VISIBLE);
            }else {
                gHolder.videoIcon.setVisibility(View.GONE);
            }

            if(goodsBean.is_being_){
                gHolder.stockIcon.setVisibility(View.VISIBLE);
            }else {
                gHolder.stockIcon.setVisibility(View.GONE);
            }

            // Formats with two decimals, so 12.5 shows as ¥12.50.
            gHolder.priceText.setText(String.format("¥%.2f",goodsBean.single_price_));

            // Each bind attaches a new listener that carries the goods bean of this position.
            gHolder.productImage.setOnClickListener(new GoodsClickListener(goodsBean));
        }

    }


    @Override
    public int getItemCount() {
        return (mDatas == null) ? 0 : mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Reads the tag stored by setDatas; it is used by binding and by the span lookup.
        return mDatas.get(position).type;
    }

    /**
     * Pairs a row type with its bean. It is used raw, so the data is cast back when binding.
     */
    class DataItem<T>{
        public int type;
        public T data;

        public DataItem(int type, T data) {
            this.type = type;
            this.data = data;
        }
    }


    class HeadViewHolder extends RecyclerView.ViewHolder{
        ImageView coverImage;
        CircleImageView shopAvatar;
        TextView shopNameText;
        TextView titleText;
        TextView liveTimeText;
        TextView remindButton;
        TextView shareButton;

        public HeadViewHolder(View itemView) {
            super(itemView);
            coverImage  = itemView.findViewById(R.id.iv_live);
            shopAvatar = itemView.findViewById(R.id.iv_head);
            shopNameText = itemView.findViewById(R.id.tv_shop_name);
            titleText = itemView.findViewById(R.id.tv_live_dec);
            liveTimeText = itemView.findViewById(R.id.tv_live_time);
            remindButton = itemView.findViewById(R.id.tv_set_remind_statu);
            shareButton = itemView.findViewById(R.id.tv_share);


            // Cover height is (screen width − 23dp) × 0.58 + 23dp, truncated. At 1080 px and
            // density 3, 23dp is 69 px, giving 1011 × 0.58 + 69 = 655.
            int height = (int) ((DensityUtil.getScreenWidth()-(DensityUtil.dip2px(23)))*0.58+DensityUtil.dip2px(23));
            coverImage.setLayoutParams(new RelativeLayout.LayoutParams(DensityUtil.getScreenWidth(), height));

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) shopAvatar.getLayoutParams();
            if(lp != null){
                // Places the avatar's top 22dp above the cover's bottom edge, for example 655 − 66
                // = 589, so it overlaps the cover.
                lp.topMargin = height-DensityUtil.dip2px(22);
                shopAvatar.setLayoutParams(lp);
            }
        }
    }


    /**
     * Only a GridLayoutManager already set when the adapter attaches gets this lookup. With a span
     * count of 2, the header takes both columns and goods sit two per row.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if(manager instanceof GridLayoutManager){
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    return type == 1 ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    /**
     * Receives the header's share and remind taps and the goods image taps.
     */
    public interface OnFunctionClickListener {
        void goGoodsDetail(GoodsBean item);
        void onShareClick();
        void onRemindClick(LiveBean item);
    }

    /**
     * Keeps the goods bean bound at creation and passes it to goGoodsDetail when a listener is
     * set.
     */
    class GoodsClickListener implements View.OnClickListener{
        private GoodsBean goods;

        public GoodsClickListener(GoodsBean goods) {
            this.goods = goods;
        }

        @Override
        public void onClick(View v) {
            if(mOnGoodsClickListener!=null){
                mOnGoodsClickListener.goGoodsDetail(goods);
            }
        }
    }

}
