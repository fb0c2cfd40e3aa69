/*
 * Builds the home page list. Row 0 is a header holding the banner carousel, up to two live rooms,
 * a set of shortcut entries and a video badge, and each later row n shows the hot-goods bean at
 * datas index n-1. Data arrives through setBanners, setLives and the base class's datas, and is
 * read only when rows are bound, so new header data appears only after row 0 is rebound; collapse
 * and expand do that rebind. Each tap goes to the single HomePageListener, which may be null. On a
 * GridLayoutManager the header spans the full width and goods take one span each.
 */
package com.elrolor.cjp.purchases.homepage.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elrolor.cjp.R;
import com.elrolor.cjp.purchases.findgood.adapter.viewholder.GoodsViewHolder;
import com.elrolor.cjp.purchases.homepage.adapter.viewholder.HomPageHeadHolder;
import com.elrolor.cjp.purchases.homepage.entity.BannerBean;
import com.elrolor.cjp.purchases.homepage.entity.HomeHotGoodsBean;
import com.elrolor.cjp.purchases.homepage.entity.HomeLiveBean;
import com.elrolor.cjp.utils.ImageUrlUtils;
import com.elrolor.cjp.utils.StringUtils;

import java.util.List;

public class RecycleHomePageAdapter extends BaseRecycleViewAdapter {

    private Context context;
    private List<BannerBean> banners;
    private List<HomeLiveBean> lives;
    /**
     * Controls whether the header's videoNewFlag is visible on each header bind.
     */
    private boolean showFooter = false;   //是否显示视频新标志
    /**
     * Written by collapse and expand, which then rebind row 0; the bind code shown does not read
     * it.
     */
    private boolean collapsed; //false 表示折叠
    /**
     * Public so the owner can swap the callback; every click handler reads it at tap time and
     * skips the call when it is null.
     */
    public  HomePageListener listener;

    public RecycleHomePageAdapter(Context context, HomePageListener listener){
        this.context = context;
        this.listener = listener;
    }

    public void setBanners(List<BannerBean> banners, boolean showFoot){
        // A null list keeps the previous banners, while the flag is always replaced.
        if(banners != null){
            this.banners = banners;
        }
        this.showFooter = showFoot;
    }

    public void setLives(List<HomeLiveBean> lives) {
        // A null list is ignored and the old lives stay; an empty list is stored and hides the
        // live area on the next header bind.
        if (lives != null) {
            this.lives = lives;
        }
    }

    public void collapse(){
        this.collapsed = false;
        // Row 0 is the header, so only the header is rebound.
        notifyItemChanged(0);
    }

    public void expand(){
        this.collapsed = true;
        notifyItemChanged(0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if(viewType == 99){
            View headView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_head, parent, false);
            holder = new HomPageHeadHolder(headView);
        }else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_view, parent, false);
            holder = new GoodsViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(getItemViewType(position) == 99){
            HomPageHeadHolder hh = (HomPageHeadHolder) holder;
            // The carousel receives the same listener as the rest of the header.
            hh.bannerView.setBanners(banners, listener);
            //直播更多
            hh.moreLivesLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMoreLiveClick();
                    }
                }
            });
            //直播间数据调整
            if (lives != null && lives.size() > 0) {
                // Held as final so the click handler keeps the bean bound here even if the list is
                // later replaced.
                final HomeLiveBean liveBean = lives.get(0);
                hh.liveAreaLayout.setVisibility(View.VISIBLE);
                hh.leftLiveLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onLiveClick(liveBean);
                        }
                    }
                });
                Glide.with(context).load(liveBean.cover_).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.common_bg_goods_default).into(hh.leftLiveImage);
                // The title is cleared when empty so a recycled header does not keep an older
                // title.
                if (StringUtils.isNotEmpty(liveBean.title_)) {
                    hh.leftNameText.setText(liveBean.title_);
                } else {
                    hh.leftNameText.setText("");
                }
                if (StringUtils.isNotEmpty(liveBean.user_name_)) {
                    // A missing host name falls back to a fixed "unknown" label instead of an
                    // empty string.
                    hh.leftLiveUser.setText("主播: " + liveBean.user_name_);
                } else {
                    hh.leftLiveUser.setText("主播: 未知");
                }
                //设置上状态
                hh.leftLiveStatus.setText("·" + liveBean.getLiveStatu());
                if (lives.size() > 1) {
                    final HomeLiveBean rightLive = lives.get(1);
                    // Made visible again here because a previous bind with a single live may have
                    // hidden it.
                    hh.rightLiveLayout.setVisibility(View.VISIBLE);
                    hh.rightLiveLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onLiveClick(rightLive);
                            }
                        }
                    });
                    Glide.with(context).load(rightLive.cover_).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.common_bg_goods_default).into(hh.rightLiveImage);
                    if (StringUtils.isNotEmpty(rightLive.title_)) {
                        hh.rightNameText.setText(rightLive.title_);
                    } else {
                        hh.rightNameText.setText("");
                    }
                    if (StringUtils.isNotEmpty(rightLive.user_name_)) {
                        hh.rightLiveUser.setText("主播: " + rightLive.user_name_);
                    } else {
                        hh.rightLiveUser.setText("主播: 未知");
                    }
                    //设置上状态
                    hh.rightLiveStatus.setText("·" + rightLive.getLiveStatu());
                } else {
                    // INVISIBLE rather than GONE, so the right slot keeps its space and the left
                    // slot does not stretch.
                    hh.rightLiveLayout.setVisibility(View.INVISIBLE);
                }
            } else {
                hh.liveAreaLayout.setVisibility(View.GONE);
            }
            // 是否显示视频新标志
            if(showFooter){
                hh.videoNewFlag.setVisibility(View.VISIBLE);
            }else{
                hh.videoNewFlag.setVisibility(View.GONE);
            }
            // These three badges are hidden on every header bind; nothing in this adapter shows
            // them.
            hh.favFlag.setVisibility(View.GONE);
            hh.newFlag.setVisibility(View.GONE);
            hh.takeBookFlag.setVisibility(View.GONE);
            // Handlers are recreated on each bind and only forward to the listener.
            hh.bookLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onBookClick();
                    }
                }
            });
            hh.favLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onFavClick();
                    }
                }
            });
            hh.todayNewLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onTodayNewClick();
                    }
                }
            });
            hh.videoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onVideoClick();
                    }
                }
            });
            hh.findFromImageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onFindFromImageClick();
                    }
                }
            });

        }else if(getItemViewType(position) == 1){
            /**
             * 首页热销商品栏位
             */
            GoodsViewHolder vg = (GoodsViewHolder) holder;
            // Offset by one because row 0 is the header, so row 1 reads datas.get(0); the cast
            // requires datas to hold HomeHotGoodsBean items.
            final HomeHotGoodsBean bean = (HomeHotGoodsBean) datas.get(position - 1);
            Glide.with(context).load(ImageUrlUtils.getImageUrl(bean.main_img_)).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.common_bg_goods_default).into(vg.productImage);
            vg.adjustImageSize(context);
            // Both branches set visibility because a recycled cell may still show the previous
            // bean's icons.
            if(bean.is_video_){
                vg.videoIcon.setVisibility(View.VISIBLE);
            }else{
                vg.videoIcon.setVisibility(View.GONE);
            }
            if (bean.is_being_){
                vg.stockIcon.setVisibility(View.VISIBLE);
            }else {
                vg.stockIcon.setVisibility(View.GONE);
            }
            // The price always has two decimals, so 99 shows ¥99.00.
            vg.priceText.setText(String.format("¥%.2f",bean.single_price_));
            // Only the id is captured, so the listener receives onGoodsClick with the id rather
            // than the bean.
            vg.productImage.setOnClickListener(new GoodsIdClickListener(bean.id_));
        }
    }

    @Override
    public int getItemCount() {
        // One header row plus one row per hot-goods bean; null data still shows the header.
        return datas == null? 1 : datas.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Every non-header row is type 1, which onBindViewHolder binds as a hot-goods cell.
        return position == 0 ? 99 : 1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Installed only if the RecyclerView already has a grid manager when the adapter attaches;
        // with three spans the header takes all three and each goods cell one.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == 99 ? gridManager.getSpanCount() :  1;
                }
            });
        }
    }

    class GoodsIdClickListener implements View.OnClickListener{
        /**
         * Fixed at construction, so a tap reports the id of the bean bound when the handler was
         * made.
         */
        private long goodsId;

        public GoodsIdClickListener(long id){
            this.goodsId = id;
        }

        @Override
        public void onClick(View v) {

            if(listener != null){
                listener.onGoodsClick(goodsId);
            }

        }
    }

    /**
     * 首页栏目接口回调
     */
    public interface HomePageListener{

        /**
         * 看视频
         */
        void onVideoClick();

        /**
         * 点击首页轮播
         */
        void onBannerClick(BannerBean bean);

        /**
         * 看今日新品
         */
        void onTodayNewClick();

        /**
         * 看已预定
         */
        void onBookClick();

        /**
         * 看收藏
         */
        void onFavClick();
        
        /**
         * 更多直播
         */
        void onMoreLiveClick();

        /**
         * Called when the header's find-from-image entry is tapped.
         */
        void onFindFromImageClick();

        /**
         * 进入商品详情
         */
        void onGoodsClick(long goodsId);

        /**
         * 进入直播
         */
        void onLiveClick(HomeLiveBean bean);
    }

}
