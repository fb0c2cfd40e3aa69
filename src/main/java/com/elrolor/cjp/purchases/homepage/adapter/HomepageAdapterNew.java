/*
 * Turns a list of homepage sections into rows of a RecyclerView, one row layout per section type.
 * updateData first flattens the list: each sample section (type 10) with samples becomes a header
 * row (30) followed by one row per sample (31). onCreateViewHolder then picks a holder class from
 * the row's type. onBindViewHolder casts the row's payload to the type that row expects and fills
 * the holder's widgets. Each click is reported through the single OnHomePageItemClickListener as a
 * numeric action code plus an optional argument, and the listener decides what to do with it.
 */
package com.elrolor.cjp.purchases.homepage.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.live.bean.BaseLiveBean;
import com.elrolor.cjp.network.TokenValidator;
import com.elrolor.cjp.purchases.homepage.entity.BannerBean;
import com.elrolor.cjp.purchases.homepage.entity.GroupBuyActivityBean;
import com.elrolor.cjp.purchases.homepage.entity.HomeLiveBean;
import com.elrolor.cjp.purchases.homepage.entity.HomePageDataBeanNet;
import com.elrolor.cjp.purchases.homepage.entity.MarketBean;
import com.elrolor.cjp.purchases.homepage.entity.TopicPromotionBean;
import com.elrolor.cjp.purchases.homepage.interfaces.OnHomePageItemClickListener;
import com.elrolor.cjp.purchases.homepage.view.widget.BannerImageView;
import com.elrolor.cjp.purchases.homepage.view.widget.HomepageFunctionView;
import com.elrolor.cjp.purchases.homepage.view.widget.HomepageMarketView;
import com.elrolor.cjp.purchases.homepage.view.widget.HomepageNormalGoodsView;
import com.elrolor.cjp.purchases.homepage.view.widget.HomepageSuperHeadlineView;
import com.elrolor.cjp.purchases.homepage.view.widget.HomepageTodayNewGoodsView;
import com.elrolor.cjp.purchases.sample.bean.SampleDetailBean;
import com.elrolor.cjp.utils.ImageUrlUtils;
import com.elrolor.cjp.utils.PriceUtils;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.widget.NormalNameValueItem;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;

/**
 * The row list, the view type of each position and the holder class must all agree.
 * getItemViewType returns the row's type_, and onBindViewHolder casts both the holder and
 * getData() based on that same number, so a row whose payload does not match its type will fail
 * with a ClassCastException.
 */
public class HomepageAdapterNew extends RecyclerView.Adapter {
    /**
     * Used to inflate row layouts, to load images through Glide and to read string resources.
     */
    private Context context;
    /**
     * Holds the flattened rows built by updateData. It is null when there is nothing to show, and
     * getItemCount then reports zero.
     */
    private List<HomePageDataBeanNet> dataList;
    /**
     * Receives every click action. It may be null, and each click handler checks for that before
     * calling it.
     */
    private OnHomePageItemClickListener listener;

    /**
     * The adapter starts with no rows. Nothing is shown until updateData is called.
     */
    public HomepageAdapterNew(Context context, OnHomePageItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Rebuilds the row list from scratch each time it is called. Section order is kept, and only
     * sample sections are expanded. For example, the input [banner(1), samples(10) with 3 samples,
     * market(6)] becomes 6 rows: [1, 30, 31, 31, 31, 6].
     */
    public void updateData(List<HomePageDataBeanNet> dataList) {
        // A null or empty input clears the adapter instead of keeping the old rows.
        if(null != dataList && dataList.size() > 0) {
            // A new list is built, so later changes to the caller's list do not reach the adapter.
            this.dataList = new ArrayList<>();
            for (HomePageDataBeanNet item : dataList) {
                // Type 10 never appears in the flattened list. It is either expanded here or
                // dropped.
                if(item.getType_() == 10) {//样品
                    // A sample section with a null or empty sample list is skipped entirely, so no
                    // header appears without content below it.
                    if(item.getSampleList() != null && item.getSampleList().size() > 0) {
                        // The header is a copy of the section with its type changed to 30. The
                        // original item is not modified, because it still serves as the template
                        // for each content row.
                        HomePageDataBeanNet header = item.cloneData();
                        header.setType_(30);
                        this.dataList.add(header);
                        // Each sample gets its own copy of the section, with that sample attached
                        // and the type set to 31, so one row is bound per sample.
                        for (SampleDetailBean sampleDetailBean : item.getSampleList()) {
                            HomePageDataBeanNet contentItem = item.cloneData();
                            contentItem.setSampleBean(sampleDetailBean);
                            contentItem.setType_(31);
                            this.dataList.add(contentItem);
                        }
                    }
                } else {
                    // All non-sample sections are copied into the row list unchanged and in their
                    // original order.
                    this.dataList.add(item);
                }

            }
        } else {
            // Setting the list to null, rather than to an empty list, is handled by getItemCount,
            // which returns 0 for null.
            this.dataList = null;
        }
        // Called on every path, including the clearing path, so the list on screen always matches
        // the new data.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // These type numbers must stay in step with the cases in onBindViewHolder and with the
        // types produced by updateData.
        switch (viewType) {
            case 1://banner图
                View bannerView = LayoutInflater.from(context).inflate(R.layout.item_recv_purchase_home_banner, null);
                holder = new BannerHolder(bannerView);
                break;
            case 2://功能列表
                View functionView = LayoutInflater.from(context).inflate(R.layout.item_recv_purchase_home_function, null);
                holder = new FunctionHolder(functionView);
                break;
            case 3://头条
                View headlineView = LayoutInflater.from(context).inflate(R.layout.item_recv_purchase_home_super_headline, null);
                holder = new SuperHeadlineHolder(headlineView);
                break;
            case 4://直播
                View liveView = LayoutInflater.from(context).inflate(R.layout.item_recv_purchase_home_live, null);
                holder = new LiveHolder(liveView);
                break;
            case 5://新品首发
                View newGoodsView = LayoutInflater.from(context).inflate(R.layout.item_recv_purchase_home_today_newgoods, null);
                holder = new TodayNewGoodsHolder(newGoodsView);
                break;
            case 6://市场
                View marketView = LayoutInflater.from(context).inflate(R.layout.item_recv_purchase_home_market, null);
                holder = new MarketHolder(marketView);
                break;
            case 7://引流商品
                View normalGoodsView = LayoutInflater.from(context).inflate(R.layout.item_recv_purchase_home_normal_goods, null);
                holder = new NormalGoodsHolder(normalGoodsView);
                break;
            case 8://图片
                View imageAdView = LayoutInflater.from(context).inflate(R.layout.item_recv_purchase_home_image_advertisement, null);
                holder = new ImageAdHolder(imageAdView);
                break;
            case 9://拼团
                View groupGoodsView = LayoutInflater.from(context).inflate(R.layout.item_recv_purchase_home_group_goods, null);
                holder = new GroupGoodsHolder(groupGoodsView);
                break;
            case 30://样品标题
                View sampleHeaderView = LayoutInflater.from(context).inflate(R.layout.item_recv_purchase_home_sample_header, null);
                holder = new SampleHeaderHolder(sampleHeaderView);
                break;
            case 31://样品内容
                View sampleContentView = LayoutInflater.from(context).inflate(R.layout.item_recv_purchase_home_sample_content, null);
                holder = new SampleContentHolder(sampleContentView);
                break;
            // Any unknown type gets a placeholder layout and a holder with no widgets.
            // onBindViewHolder has no case for these rows, so they stay unbound.
            default:
                View emptyView = LayoutInflater.from(context).inflate(R.layout.item_null_view, null);
                holder = new EmptyHolder(emptyView);
                break;
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Reads dataList without a null check. This is only reached while getItemCount is above
        // zero, which means dataList is not null.
        final HomePageDataBeanNet homePageData = dataList.get(position);
        // Rows with a null payload skip the main switch and are handled in the else branch below.
        // For types 30 and 9, different work happens depending on whether the payload is present.
        if (homePageData.getData() != null) {
            switch (getItemViewType(position)) {
                case 1://banner图
                    BannerHolder bannerHolder = (BannerHolder) holder;
                    // Banner, function and headline payloads are passed as raw Lists. Each custom
                    // view decides the element type and keeps the listener for its own clicks.
                    List banners = (List) homePageData.getData();
                    bannerHolder.bannerView.setBannersWithClick(banners, listener);
                    break;

                case 2://功能列表
                    FunctionHolder functionHolder = (FunctionHolder) holder;
                    functionHolder.functionView.setData((List) homePageData.getData());
                    functionHolder.functionView.setOnHomePageItemClickListener(listener);
                    break;
                case 3://头条
                    List headlines = (List) homePageData.getData();
                    SuperHeadlineHolder headlineHolder = (SuperHeadlineHolder) holder;
                    headlineHolder.headline.setHeadlines(headlines, listener);
                    break;
                case 4://直播
                    // The live section shows at most two broadcasts, left and right. Any entries
                    // after the second are not shown here.
                    final List<HomeLiveBean> lives = (List<HomeLiveBean>) homePageData.getData();
                    LiveHolder liveHolder = (LiveHolder) holder;
                    // With no broadcasts, the whole live area is hidden with GONE. The "more"
                    // entry below is still wired up in every case.
                    if (null != lives && lives.size() > 0) {
                        // The bean is captured as final so the click handler reports the broadcast
                        // bound at the time this row was bound.
                        final HomeLiveBean leftBean = lives.get(0);
                        liveHolder.liveArea.setVisibility(View.VISIBLE);
                        liveHolder.leftLive.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(listener != null) {
                                    // A broadcast that is currently live reports code 112, and any
                                    // other status reports 132. The bean is passed along in both
                                    // cases.
                                    if(leftBean.getStatus_() == BaseLiveBean.STATUS_LIVING) {
                                        listener.onItemClick(112, leftBean);
                                    } else {
                                        listener.onItemClick(132, leftBean);
                                    }
                                }
                            }
                        });
                        Glide.with(context)
                                .load(leftBean.cover_).diskCacheStrategy(DiskCacheStrategy.ALL)
                                .placeholder(R.drawable.common_bg_goods_default).into(liveHolder.leftImage);
                        if(StringUtils.isNotEmpty(leftBean.title_)) {
                            liveHolder.leftName.setText(leftBean.title_);
                        } else {
                            liveHolder.leftName.setText("");
                        }
                        if(StringUtils.isNotEmpty(leftBean.user_name_)) {
                            liveHolder.leftUser.setText("主播: " + leftBean.user_name_);
                        } else {
                            liveHolder.leftUser.setText("主播: 未知");
                        }
                        // The status text is prefixed with a middle dot, for example "·" followed
                        // by the text from getLiveStatu().
                        liveHolder.leftStatus.setText("·" + leftBean.getLiveStatu());

                        // The right slot is filled only when a second broadcast exists. It has to
                        // be set back to VISIBLE here because a recycled holder may still have it
                        // hidden from an earlier bind.
                        if(lives.size() > 1) {
                            final HomeLiveBean rightBean = lives.get(1);
                            liveHolder.rightLive.setVisibility(View.VISIBLE);
                            liveHolder.rightLive.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(listener != null) {
                                        if(rightBean.getStatus_() == BaseLiveBean.STATUS_LIVING) {
                                            listener.onItemClick(112, rightBean);
                                        } else {
                                            listener.onItemClick(132, rightBean);
                                        }
                                    }
                                }
                            });
                            Glide.with(context)
                                    .load(rightBean.cover_).diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .placeholder(R.drawable.common_bg_goods_default).into(liveHolder.rightImage);
                            if(StringUtils.isNotEmpty(rightBean.title_)) {
                                liveHolder.rightName.setText(rightBean.title_);
                            } else {
                                liveHolder.rightName.setText("");
                            }
                            if(StringUtils.isNotEmpty(rightBean.user_name_)) {
                                liveHolder.rightUser.setText("主播: " + rightBean.user_name_);
                            } else {
                                liveHolder.rightUser.setText("主播: 未知");
                            }
                            liveHolder.rightStatus.setText("·" + rightBean.getLiveStatu());
                        } else {
                            // INVISIBLE rather than GONE keeps the empty right slot's space, so
                            // the left broadcast stays in the same position when it is shown
                            // alone.
                            liveHolder.rightLive.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        liveHolder.liveArea.setVisibility(View.GONE);
                    }
                    // Code 114 with a null argument asks for the full broadcast list. It is bound
                    // even when the live area is hidden.
                    liveHolder.moreLives.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(listener != null) {
                                listener.onItemClick(114, null);
                            }
                        }
                    });
                    break;
                case 5://新品首发
                    TodayNewGoodsHolder todayHolder = (TodayNewGoodsHolder) holder;
                    // This payload is a TodayNewGoodsModule, not a List. It provides the goods to
                    // show and a weekly count that is displayed as plain text.
                    HomePageDataBeanNet.TodayNewGoodsModule map = (HomePageDataBeanNet.TodayNewGoodsModule) homePageData.getData();
                    todayHolder.goodsView.setGoods(map.getLatelyGoodsList());
                    todayHolder.weekUpdate.setText(String.valueOf(map.getNewGoodsInWeek()));
                    todayHolder.goodsView.setOnItemClickListener(listener);
                    // Tapping the section header reports code 103 with no argument.
                    todayHolder.newGoodsHead.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(listener != null) {
                                listener.onItemClick(103, null);
                            }
                        }
                    });
                    break;
                case 6://市场
                    MarketHolder marketHolder = (MarketHolder) holder;
                    // The supplier count is shown as a number, and the shop list is handed to the
                    // market view. Header taps report code 128.
                    MarketBean bean = (MarketBean) homePageData.getData();
                    marketHolder.dealerCount.setText(String.valueOf(bean.getSupplyCount()));
                    marketHolder.marketView.setOnHomePageItemClickListener(listener);
                    marketHolder.marketView.setData(bean.getHomeShopList());
                    marketHolder.marketHead.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(listener != null) {
                                listener.onItemClick(128, null);
                            }
                        }
                    });
                    break;
                case 7://引流商品
                    // The topic is captured as final so that tapping its name reports code 123
                    // with this topic's id.
                    final TopicPromotionBean topic = (TopicPromotionBean) homePageData.getData();
                    NormalGoodsHolder goodsHolder = (NormalGoodsHolder) holder;
                    goodsHolder.goodsView.setOnHomePageItemClickListener(listener);
                    goodsHolder.goodsView.setData(topic.getGoodsList());
                    goodsHolder.topicName.setName(topic.getName_());
                    goodsHolder.topicName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(listener != null) {
                                listener.onItemClick(123, topic.getId_());
                            }
                        }
                    });
                    break;
                case 8://图片
                    // An image advertisement row. Its height is not known until the bitmap
                    // arrives, so the ImageView's size is set inside the Glide callback.
                    final BannerBean banner = (BannerBean) homePageData.getData();
                    // Loads the image as a Bitmap into a SimpleTarget rather than straight into
                    // the ImageView, so the code can read the pixel size before the image is
                    // shown.
                    Glide.with(context)
                            .load(banner.img_).asBitmap().into(new SimpleTarget() {

                        @Override
                        public void onResourceReady(Object resource, GlideAnimation animation) {
                            showBitmap((Bitmap) resource, animation);
                        }

                        // 按屏幕宽度等比缩放图片高度
                        public void showBitmap(Bitmap resource, GlideAnimation<? super Bitmap> animation) {
                            int height = resource.getHeight();
                            int width = resource.getWidth();
                            // Fits the image to the screen width and keeps its aspect ratio. For
                            // example, a 750×300 image on a 1080-pixel-wide screen gives a scale
                            // of 1.44 and a view of 1080×432.
                            float scale =  (float)DensityUtil.getScreenWidth() / (float)width;
                            ((ImageAdHolder)holder).adImage.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.getScreenWidth(), (int)(height * scale)));
                            ((ImageAdHolder)holder).adImage.setImageBitmap(resource);
                        }

                    });
                    ((ImageAdHolder)holder).adImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(listener != null) {
                                listener.onItemClick(133, banner);
                            }
                        }
                    });
                    break;
                case 9://拼团
                    // Makes the group-buy row a square as wide as the screen. This also undoes the
                    // 0×0 size a recycled holder may have received from the null-payload branch.
                    holder.itemView.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.getScreenWidth(), DensityUtil.getScreenWidth()));
                    final GroupBuyActivityBean groupBuy = (GroupBuyActivityBean) homePageData.getData();
                    GroupGoodsHolder groupHolder = (GroupGoodsHolder) holder;
                    // Payloads here are already known to be non-null from the outer check, so this
                    // test always passes on this path.
                    if (null != groupBuy) {
                        holder.itemView.setVisibility(View.VISIBLE);
                        groupHolder.goodsName.setText(groupBuy.getGoods_name_());
                        groupHolder.time.setText(groupBuy.getGroup_day_() + "天");
                        groupHolder.followCount.setText(groupBuy.getGoods_focus_count_() + "人关注");
                        groupHolder.groupMemberSize.setText(groupBuy.getGroup_num_() + "人团");
                        // The single-purchase price is shown with a strikethrough across the whole
                        // string, including the ¥ sign, as the regular price.
                        SpannableString price = new SpannableString("￥" + PriceUtils.formatPrice(groupBuy.getGoods_single_price_()));
                        price.setSpan(new StrikethroughSpan(), 0, price.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        groupHolder.normalPrice.setText(price);
                        // The real group price is shown only when the stored token has not expired
                        // and the buyer quality equals 2. Otherwise the price is masked as "???".
                        if(!TokenValidator.isTokenExpired(UserPrefs.getInstance().getToken()) && UserPrefs.getInstance().getBuyerQuality() == 2) {
                            groupHolder.groupPrice.setText("拼团价 ￥" + PriceUtils.formatPrice(groupBuy.getGoods_price_()));
                        } else {
                            groupHolder.groupPrice.setText("拼团价 ￥???");
                        }

                        Glide.with(context)
                                .load(groupBuy.getGoods_main_img_()).asBitmap()
                                .placeholder(R.drawable.common_bg_goods_default).into(groupHolder.mainImage);
                    }
                    // A finished activity reports code 115 and a running one reports 134. Both
                    // pass the goods value, not the activity bean.
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(listener != null) {
                                if(groupBuy.isActivityTimeOut()) {
                                    listener.onItemClick(115, groupBuy.getGoods_());
                                } else {
                                    listener.onItemClick(134, groupBuy.getGoods_());
                                }
                            }
                        }
                    });
                    break;
                case 31://样品内容
                    // A sample content row (type 31). Its payload is cast to a single
                    // SampleDetailBean.
                    final SampleDetailBean sample = (SampleDetailBean) homePageData.getData();
                    SampleContentHolder sampleHolder = (SampleContentHolder) holder;
                    sampleHolder.goodsName.setText(sample.getGoods_name_());
                    // Fills the sample_count_price resource with the quantity and the formatted
                    // price, then strikes through from the first ¥ to the end of the text, so only
                    // the price part is crossed out.
                    String sampleGoodsCount = String.format(context.getString(R.string.sample_count_price), sample.getNum_(), PriceUtils.formatPrice(sample.getPrice_()));
                    SpannableString goodsCount = new SpannableString(sampleGoodsCount);
                    goodsCount.setSpan(new StrikethroughSpan(), sampleGoodsCount.indexOf("￥"), sampleGoodsCount.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    sampleHolder.goodsCount.setText(goodsCount);
                    // The apply count comes from the apply_number string resource.
                    sampleHolder.applyNumber.setText(String.format(context.getString(R.string.apply_number), sample.getApply_num_()));
                    // Shows only the first ten characters of the start and end timestamps, joined
                    // by " ～ ". Each timestamp must therefore be at least ten characters long, or
                    // substring throws.
                    sampleHolder.activityTime.setText(sample.getStart_time_().substring(0,10) + " ～ " + sample.getEnd_time_().substring(0,10));
                    Glide.with(context)
                            .load(ImageUrlUtils.getImageUrl(sample.getMain_img_())).asBitmap()
                            .error(R.drawable.common_bg_goods_default).into(sampleHolder.image);
                    // Exactly one of the two action buttons is visible. Both are reset on every
                    // bind because holders are reused between samples.
                    if(sample.isIs_apply_()) {//已报名
                        sampleHolder.firstFunction.setVisibility(View.GONE);
                        sampleHolder.secondFunction.setVisibility(View.VISIBLE);
                    } else {
                        sampleHolder.firstFunction.setVisibility(View.VISIBLE);
                        sampleHolder.secondFunction.setVisibility(View.GONE);
                    }
                    // The first button, shown before the user has applied, reports code 139 with
                    // the whole sample.
                    sampleHolder.firstFunction.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(listener != null) {
                                listener.onItemClick(139, sample);
                            }
                        }
                    });
                    // The second button, shown after applying, reports code 122 with the sample's
                    // shop.
                    sampleHolder.secondFunction.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(listener != null) {
                                listener.onItemClick(122, sample.getShop_());
                            }
                        }
                    });
                    // Tapping anywhere else on the row reports code 137 with the sample's id.
                    sampleHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(listener != null) {
                                listener.onItemClick(137, sample.getId_());
                            }
                        }
                    });
                    break;

            }

        } else {
            // A group-buy row without a payload is shrunk to 0×0 so it takes up no space. The
            // non-null branch above restores the full size.
            if(getItemViewType(position) == 9) {
                // The header row's click (code 138, no argument) is attached only here, when its
                // payload is null. Header rows with a payload go through the main switch, which
                // has no case for type 30.
                holder.itemView.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
            } else if(getItemViewType(position) == 30) {
                ((SampleHeaderHolder)holder).topicName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener != null) {
                            listener.onItemClick(138, null);
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // Zero rows while dataList is null, both before the first updateData and after one that
        // received empty input.
        return null == dataList ? 0 : dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the row's type_ value as set by updateData: 30 or 31 for expanded
        // sample rows, or the section's own type otherwise.
        return dataList.get(position).getType_();
    }

    class BannerHolder extends RecyclerView.ViewHolder {
        BannerImageView bannerView;

        public BannerHolder(View itemView) {
            super(itemView);
            bannerView = (BannerImageView) itemView.findViewById(R.id.biv_banner);
        }
    }

    class FunctionHolder extends RecyclerView.ViewHolder {
        HomepageFunctionView functionView;

        public FunctionHolder(View itemView) {
            super(itemView);
            functionView = (HomepageFunctionView) itemView.findViewById(R.id.hfv_function);
        }
    }

    /**
     * The headline row is always as wide as the screen and 64dp tall, whatever size the layout
     * declares.
     */
    class SuperHeadlineHolder extends RecyclerView.ViewHolder {
        HomepageSuperHeadlineView headline;

        public SuperHeadlineHolder(View itemView) {
            super(itemView);
            headline = (HomepageSuperHeadlineView) itemView.findViewById(R.id.vp_headline);
            itemView.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.getScreenWidth(), DensityUtil.dip2px(64f)));
        }
    }

    /**
     * Caches the two broadcast slots, left and right, each with its cover, status, title and host
     * text, plus the container that onBindViewHolder hides when there are no broadcasts.
     */
    class LiveHolder extends RecyclerView.ViewHolder {
        LinearLayout moreLives, liveArea;
        RelativeLayout leftLive, rightLive;
        ImageView leftImage, rightImage;
        TextView leftStatus, leftName, leftUser, rightStatus, rightName, rightUser;

        public LiveHolder(View itemView) {
            super(itemView);
            moreLives = (LinearLayout) itemView.findViewById(R.id.ll_more_lives);
            liveArea = (LinearLayout) itemView.findViewById(R.id.ll_live_area);
            leftLive = (RelativeLayout) itemView.findViewById(R.id.rl_live_left);
            leftImage = (ImageView) itemView.findViewById(R.id.iv_live_left);
            leftStatus = (TextView) itemView.findViewById(R.id.tv_left_live_statu);
            leftName = (TextView) itemView.findViewById(R.id.tv_left_name);
            leftUser = (TextView) itemView.findViewById(R.id.tv_left_live_user);
            rightLive = (RelativeLayout) itemView.findViewById(R.id.rl_live_right);
            rightImage = (ImageView) itemView.findViewById(R.id.iv_live_right);
            rightStatus = (TextView) itemView.findViewById(R.id.tv_right_live_statu);
            rightName = (TextView) itemView.findViewById(R.id.tv_right_name);
            rightUser = (TextView) itemView.findViewById(R.id.tv_right_live_user);

        }
    }

    class TodayNewGoodsHolder extends RecyclerView.ViewHolder {
        HomepageTodayNewGoodsView goodsView;
        TextView weekUpdate;
        RelativeLayout newGoodsHead;

        public TodayNewGoodsHolder(View itemView) {
            super(itemView);
            goodsView = (HomepageTodayNewGoodsView) itemView.findViewById(R.id.htngv_today_new_goods);
            weekUpdate = (TextView) itemView.findViewById(R.id.tv_update_week);
            newGoodsHead = (RelativeLayout) itemView.findViewById(R.id.rl_newgoods_head);
            // Sets the row to match the parent width and wrap its content, because inflating with
            // a null root drops the layout's own params.
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    class MarketHolder extends RecyclerView.ViewHolder {
        TextView dealerCount;
        HomepageMarketView marketView;
        RelativeLayout marketHead;

        public MarketHolder(View itemView) {
            super(itemView);
            dealerCount = (TextView) itemView.findViewById(R.id.tv_dealer_count);
            marketView = (HomepageMarketView) itemView.findViewById(R.id.hmv_market);
            marketHead = (RelativeLayout) itemView.findViewById(R.id.rl_market_head);
        }
    }

    /**
     * A topic row: the topic name on top and its goods list below, as wide as the screen with a
     * height that wraps its content.
     */
    class NormalGoodsHolder extends RecyclerView.ViewHolder {
        NormalNameValueItem topicName;
        HomepageNormalGoodsView goodsView;

        public NormalGoodsHolder(View itemView) {
            super(itemView);
            topicName = (NormalNameValueItem) itemView.findViewById(R.id.nn_topic_name);
            goodsView = (HomepageNormalGoodsView) itemView.findViewById(R.id.hngv_goods);
            // Width is taken from the screen, not the parent, so the row stays full-width even
            // though it was inflated with a null root.
            itemView.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Only holds the ImageView. Its size is assigned later from the loaded bitmap's dimensions.
     */
    class ImageAdHolder extends RecyclerView.ViewHolder {
        ImageView adImage;

        public ImageAdHolder(View itemView) {
            super(itemView);
            adImage = (ImageView) itemView.findViewById(R.id.iv_adver);
        }
    }

    /**
     * Widgets for one group-buy product. The row's overall size is set in onBindViewHolder rather
     * than here, because it switches between a screen-width square and 0×0.
     */
    class GroupGoodsHolder extends RecyclerView.ViewHolder {
        ImageView mainImage;
        TextView goodsName, groupPrice, groupMemberSize, time, normalPrice, followCount;

        public GroupGoodsHolder(View itemView) {
            super(itemView);
            mainImage = (ImageView) itemView.findViewById(R.id.iv_goods_main_image);
            goodsName = (TextView) itemView.findViewById(R.id.tv_goods_name);
            groupPrice = (TextView) itemView.findViewById(R.id.tv_group_price);
            groupMemberSize = (TextView) itemView.findViewById(R.id.tv_group_member_size);
            time = (TextView) itemView.findViewById(R.id.tv_time);
            normalPrice = (TextView) itemView.findViewById(R.id.tv_normal_price);
            followCount = (TextView) itemView.findViewById(R.id.tv_follow_count);
        }
    }

    /**
     * The sample section header has a fixed height of 42dp and is as wide as the screen. Its only
     * widget is the clickable topic name.
     */
    class SampleHeaderHolder extends RecyclerView.ViewHolder {
        NormalNameValueItem topicName;

        public SampleHeaderHolder(View itemView) {
            super(itemView);
            topicName = (NormalNameValueItem) itemView.findViewById(R.id.nn_topic_name);
            itemView.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.getScreenWidth(), DensityUtil.dip2px(42)));
        }
    }

    /**
     * Widgets for one sample. firstFunction and secondFunction are the two action buttons, and
     * onBindViewHolder shows one of them depending on whether the user has applied.
     */
    class SampleContentHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView goodsName, goodsCount, applyNumber, activityTime;
        TextView firstFunction, secondFunction;
        public SampleContentHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_sample_image);
            activityTime = (TextView) itemView.findViewById(R.id.tv_sample_activity_time);
            goodsName = (TextView) itemView.findViewById(R.id.tv_sample_goods_name);
            goodsCount = (TextView) itemView.findViewById(R.id.tv_sample_goods_count);
            applyNumber = (TextView) itemView.findViewById(R.id.tv_sample_apply_number);
            firstFunction = (TextView) itemView.findViewById(R.id.tv_function_first);
            secondFunction = (TextView) itemView.findViewById(R.id.tv_function_second);
            // Sample rows are as wide as the screen and size their height to their content.
            itemView.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Has no widget fields. It backs the placeholder view used for unknown view types.
     */
    class EmptyHolder extends RecyclerView.ViewHolder {
        public EmptyHolder(View itemView) {
            super(itemView);
        }
    }
}
