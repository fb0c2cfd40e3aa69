/*
 * Runs a shop page in a RecyclerView. Position 0 is always a header row, and each later position
 * shows datas[position-1]. The runtime class of that item picks the row type: 99 header, 0
 * hot-goods tile, 1 new-goods feed card, 3 agent-zone goods tile or not-agent prompt, and 4
 * notice. onCreateViewHolder inflates a layout for each type and onBindViewHolder fills it and
 * attaches listeners. Taps go to the ShopPresenter, to the ShopActionListener callbacks, or start
 * activities directly. previewMode, shopInfo and customerState are set through setters and read at
 * create, bind and click time, so they must be set before rows are (re)bound.
 */
package com.elrolor.cjp.purchases.findgood.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.purchases.findgood.adapter.viewholder.GoodsViewHolder;
import com.elrolor.cjp.purchases.findgood.adapter.viewholder.ShopHeadViewHolder;
import com.elrolor.cjp.purchases.findgood.adapter.viewholder.ShopNotOldCustomerViewHolder;
import com.elrolor.cjp.purchases.findgood.adapter.viewholder.ShopNoticeViewHolder;
import com.elrolor.cjp.purchases.findgood.presenter.ShopPresenter;
import com.elrolor.cjp.purchases.findgood.entity.GoodsBean;
import com.elrolor.cjp.purchases.findgood.entity.ShopHomeBean;
import com.elrolor.cjp.purchases.findgood.entity.ShopHotGoodsBean;
import com.elrolor.cjp.purchases.findgood.entity.ShopNewGoodsBean;
import com.elrolor.cjp.purchases.findgood.entity.ShopOldCustomerGoodsBean;
import com.elrolor.cjp.purchases.findgood.view2.GoodsDetailActivity;
import com.elrolor.cjp.purchases.findgood.view2.ShopActivity;
import com.elrolor.cjp.purchases.findgood.view.widget.GoodsCommentDialog;
import com.elrolor.cjp.purchases.homepage.adapter.BaseRecycleViewAdapter;
import com.elrolor.cjp.purchases.homepage.adapter.viewholder.ImageViewHolder;
import com.elrolor.cjp.purchases.homepage.entity.ActionItem;
import com.elrolor.cjp.purchases.homepage.entity.CommentConfig;
import com.elrolor.cjp.purchases.homepage.entity.GoodsComentBean;
import com.elrolor.cjp.purchases.homepage.entity.GoodsImageBean;
import com.elrolor.cjp.purchases.homepage.entity.GoodsLikesBean;
import com.elrolor.cjp.purchases.homepage.view.GoodsImageShareActivity;
import com.elrolor.cjp.purchases.homepage.view.widget.ActionMenu;
import com.elrolor.cjp.purchases.homepage.view.widget.GoodsCommentListView;
import com.elrolor.cjp.purchases.homepage.view.widget.MultiImageView;
import com.elrolor.cjp.utils.ImageUrlUtils;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.TimeUtil;
import com.elrolor.cjp.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import richtexteditor.GoodsDescriptionData;

/**
  * 店铺页的Adapter，包含多种条目类型
  */
public class ShopAdapter extends BaseRecycleViewAdapter {

    private boolean previewMode = false;
    /**
     * Used for Glide loads, resource colors, starting activities and building notice views;
     * layouts are inflated from the parent's context instead.
     */
    private Context context;
    /**
     * Presenter that performs the write actions: like, follow toggle, ignore, comment dialogs and
     * the add-to-book window.
     */
    private ShopPresenter goodsOperator;
    /**
     * Receives tab changes, contact and apply requests, and goods-tile taps; every call site
     * checks it for null first.
     */
    private ShopActionListener actionListener;

    /**
     * Feeds the header, the not-agent tip and the notice; when null, the tip uses generic text and
     * the notice area is cleared.
     */
    private ShopHomeBean shopInfo;
    /**
     * Read in both create and bind: 1 makes agent-zone rows goods tiles, other values give the
     * prompt; 2 and 3 set the apply button's state.
     */
    private int customerState;
    private int selectedTab = 0;

    /**
     * All three collaborators are kept as given; actionListener may be null and is checked before
     * each use.
     */
    public ShopAdapter(Context context, ShopPresenter goodsOperator, ShopActionListener actionListener) {
        this.context = context;
        this.goodsOperator = goodsOperator;
        this.actionListener = actionListener;
    }

    /**
     * Only stores the flag and does not notify the adapter. Rows already bound keep their state
     * until rebound, although click handlers read the field at tap time.
     */
    public void setPreviewMode(boolean previewMode) {
        this.previewMode = previewMode;
    }

    /**
     * Stored without a refresh; the header, tip text and notice pick it up on their next bind.
     */
    public void setShopInfo(ShopHomeBean shopInfo) {
        this.shopInfo = shopInfo;
    }

    /**
     * Stored without a refresh. Holders already created for type 3 keep the class chosen under the
     * old value, which is why binding checks the holder's class.
     */
    public void setCustomerState(int customerState) {
        this.customerState = customerState;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == 99){
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_head_view, parent, false);
            viewHolder = new ShopHeadViewHolder(rootView);
        }else if(viewType == 0) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_view, parent, false);
            viewHolder = new GoodsViewHolder(rootView);
        }else if(viewType == 1) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_today_new_goods, parent, false);
            viewHolder = new ImageViewHolder(rootView);
        }else if(viewType == 3){
            // Agent-zone rows reuse the hot-goods tile layout and holder when customerState is 1;
            // otherwise they get the not-agent prompt layout.
            if(customerState == 1) {
                View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_view, parent, false);
                viewHolder = new GoodsViewHolder(rootView);
            }else{
                View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_not_old_customer, parent, false);
                viewHolder = new ShopNotOldCustomerViewHolder(rootView);
            }
        }else if(viewType == 4){
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_notice, parent, false);
            viewHolder = new ShopNoticeViewHolder(rootView);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if(getItemViewType(position) == 99){
            ShopHeadViewHolder headViewHolder = (ShopHeadViewHolder) holder;
            headViewHolder.setPreview(previewMode);
            headViewHolder.bindShop(context, shopInfo);
            // A new listener replaces the old one on each header bind.
            headViewHolder.setOnSelectChangeListener(new ShopHeadViewHolder.OnSelectChangeListener() {
                @Override
                public void onSelect(int selectedIndex) {
                    // Maps the header's tab index to the row type it shows: 1→1, 2→3, 3→4, and any
                    // other index→0. For example, selecting index 2 reports tabType 3, the
                    // agent-zone type.
                    int tabType = 0;
                    switch (selectedIndex){
                        case 1:tabType = 1; break;
                        case 2:tabType = 3;break;
                        case 3:tabType = 4;break;
                    }
                    if(actionListener != null){
                        actionListener.onTabChanged(tabType, ShopAdapter.this);
                    }
                }
            });
        }else if(getItemViewType(position) == 0) {
            GoodsViewHolder goodsViewHolder = (GoodsViewHolder) holder;
            // The instanceof check repeats getItemViewType's test but keeps the cast below
            // guarded.
            Object object = datas.get(position-1);
            if(object instanceof ShopHotGoodsBean){
                ShopHotGoodsBean goodsBean = (ShopHotGoodsBean) object;
                Glide.with(context)
                        .load(ImageUrlUtils.getImageUrl(goodsBean.main_img_))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.common_bg_goods_default)
                        .into(goodsViewHolder.productImage);
                goodsViewHolder.adjustImageSize(context);

                // Both branches set visibility because holders are recycled; setting it in only
                // one branch would let an earlier item's icon stay shown.
                if(goodsBean.is_video_){
                    goodsViewHolder.videoIcon.setVisibility(View.VISIBLE);
                }else{
                    goodsViewHolder.videoIcon.setVisibility(View.GONE);
                }

                if(goodsBean.is_being_){
                    goodsViewHolder.stockIcon.setVisibility(View.VISIBLE);
                }else{
                    goodsViewHolder.stockIcon.setVisibility(View.GONE);
                }
                // Formats to two decimals, for example 12.5 becomes "¥12.50".
                goodsViewHolder.priceText.setText(String.format("¥%.2f", goodsBean.single_price_));
                // A fresh listener is set on each bind so a recycled tile reports the goods now
                // shown, not the one it held before.
                goodsViewHolder.productImage.setOnClickListener(new GoodsClickListener(goodsBean));
            }
        }else if(getItemViewType(position) == 1){
            ImageViewHolder imgViewHolder = (ImageViewHolder) holder;
            Object object = datas.get(position-1);
            if(object instanceof ShopNewGoodsBean){
                // Declared final so the image and comment listeners below can capture it.
                final ShopNewGoodsBean goods = (ShopNewGoodsBean) object;

                String headImgUrl = goods.header_img_;
                String shopName= goods.shop_name_;
                String goodsName = goods.name_;
                boolean concern = goods.is_focus_;

                boolean hasLike = goods.hasLikes();
                boolean hasComment = goods.hasComment();

                // These three lists are captured by the listeners below, so comment taps index
                // into the list from this bind.
                final List<GoodsImageBean> images = goods.goodsImgList;
                final List<GoodsLikesBean> likes = goods.goodsLikeList;
                final List<GoodsComentBean> comments = goods.goodsCommentList;

                Glide.with(context)
                        .load(ImageUrlUtils.getImageUrl(headImgUrl))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.common_icon_store_default_2)
                        .into(imgViewHolder.shopHead);
                imgViewHolder.shopName.setText(shopName);
                imgViewHolder.goodName.setText(goodsName);

                //图片
                if(images != null && images.size() > 0){
                    imgViewHolder.multiImageView.setVisibility(View.VISIBLE);
                    imgViewHolder.multiImageView.setListWithBaseUrl(images,goods.main_img_);
                    // The callback's position is the tapped image's index, which shadows the
                    // adapter position. Any image opens the goods detail, even in preview mode.
                    imgViewHolder.multiImageView.setOnItemClickListener(new MultiImageView.OnImageClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            if(goods != null){
                                Intent intent = new Intent(context, GoodsDetailActivity.class);
                                intent.putExtra("goodsId", goods.id_);
                                context.startActivity(intent);
                            }else{
                                ToastUtil.show("该商品已被示例商城删除");
                            }
                        }
                    });
                }else{
                    imgViewHolder.multiImageView.setVisibility(View.GONE);
                }

                //已关注
                if(concern){
                    imgViewHolder.concernButton.setVisibility(View.GONE);
                    imgViewHolder.downShowArea.setVisibility(View.VISIBLE);
                }else{
                    imgViewHolder.concernButton.setVisibility(View.VISIBLE);
                    imgViewHolder.downShowArea.setVisibility(View.GONE);
                }

                //是否喜欢
                if(goods.is_like_){
                    imgViewHolder.likeButton.setBackgroundResource(R.drawable.selector_new_like_btn);
                }else{
                    imgViewHolder.likeButton.setBackgroundResource(R.drawable.selector_new_not_like_btn);
                }

                //地址
                if(StringUtils.isNotEmpty(goods.adress_)  || StringUtils.isNotEmpty(goods.detail_)){
                    imgViewHolder.addressText.setVisibility(View.VISIBLE);
                    imgViewHolder.addressText.setText(goods.adress_ + " " + goods.detail_);
                }else{
                    imgViewHolder.addressText.setVisibility(View.GONE);
                }
                //时间
                imgViewHolder.timeText.setText(TimeUtil.formatRelativeTimeText(" ", goods.mod_time_));
                //喜欢和评论区
                if(hasLike || hasComment){
                    // Non-short-circuit &, which gives the same result as && for two plain
                    // booleans.
                    boolean hasBothLikeAndComment = hasLike & hasComment;
                    imgViewHolder.likesCommentsArea.setVisibility(View.VISIBLE);
                    // This divider value is replaced below by the both-present check; only the
                    // final setting is visible.
                    imgViewHolder.lineView.setVisibility(hasLike ? View.VISIBLE : View.GONE);

                    if(hasLike){
                        imgViewHolder.likesImages.setList(likes);
                        imgViewHolder.likesArea.setVisibility(View.VISIBLE);
                    }else{
                        imgViewHolder.likesArea.setVisibility(View.GONE);
                    }

                    if(hasComment){
                        imgViewHolder.commentList.setOnItemClickListener(new GoodsCommentListView.OnItemClickListener() {
                            @Override
                            public void onItemClick(int commentPosition) {
                                if(previewMode){
                                    ToastUtil.show("预览状态下，不能评论!");
                                }else{
                                    GoodsComentBean commentBean = comments.get(commentPosition);
                                    if(UserPrefs.getInstance().getUserId() == commentBean.user_){
                                        new GoodsCommentDialog(context, goodsOperator, commentBean).show();
                                    }else if(goodsOperator != null){
                                        // REPLY config: commentPosition is the index within this
                                        // card's comments, and position is the card's data index
                                        // (adapter position minus the header).
                                        CommentConfig commentConfig = new CommentConfig();
                                        commentConfig.commentType = CommentConfig.Type.REPLY;
                                        commentConfig.reply_user_id = commentBean.user_;
                                        commentConfig.replyName = commentBean.nickname_;
                                        commentConfig.commentPosition = commentPosition;
                                        commentConfig.position = position-1;
                                        goodsOperator.showCommentDialog(commentConfig);
                                    }
                                }
                            }
                        });
                        // A long press opens the comment dialog for any comment, with no author
                        // check, unless in preview mode.
                        imgViewHolder.commentList.setOnItemLongClickListener(new GoodsCommentListView.OnItemLongClickListener() {
                            @Override
                            public void onItemLongClick(int commentPosition) {
                                if(previewMode){
                                    ToastUtil.show("预览状态下，不能对评论操作!");
                                }else{
                                    GoodsComentBean commentBean = comments.get(commentPosition);
                                    new GoodsCommentDialog(context, goodsOperator, commentBean).show();
                                }
                            }
                        });
                        // Listeners are set before the data on every bind, so a recycled list view
                        // always points at this card's comments.
                        imgViewHolder.commentList.setDatas(comments);
                        imgViewHolder.commentsArea.setVisibility(View.VISIBLE);
                    }else{
                        imgViewHolder.commentsArea.setVisibility(View.GONE);
                    }

                    // The divider ends up visible only when there are both likes and comments. For
                    // example, likes with no comments hides it.
                    if(hasBothLikeAndComment){
                        imgViewHolder.lineView.setVisibility(View.VISIBLE);
                    }else{
                        imgViewHolder.lineView.setVisibility(View.GONE);
                    }
                }else{
                    imgViewHolder.likesCommentsArea.setVisibility(View.GONE);
                }
                //单品的更多菜单
                ActionMenuListener menuListener = new ActionMenuListener(goods);
                //点击监听
                NewGoodsClickListener clickListener = new NewGoodsClickListener(position-1,goods, imgViewHolder.downShowImage, imgViewHolder.contextHelper);
                //打开店铺
                imgViewHolder.shopHead.setOnClickListener(clickListener);
                imgViewHolder.shopName.setOnClickListener(clickListener);
                //商品详情
                imgViewHolder.goodName.setOnClickListener(clickListener);
                //关注
                imgViewHolder.concernButton.setOnClickListener(clickListener);
                imgViewHolder.downShowArea.setOnClickListener(clickListener);
                //打开单品菜单
                imgViewHolder.contextHelper.setmItemClickListener(menuListener);

                //底部按钮
                //点赞
                imgViewHolder.likeArea.setOnClickListener(clickListener);
                imgViewHolder.likeButton.setOnClickListener(clickListener);
                //评论
                imgViewHolder.commentArea.setOnClickListener(clickListener);
                imgViewHolder.commentButton.setOnClickListener(clickListener);
                //分享
                imgViewHolder.shareArea.setOnClickListener(clickListener);
                imgViewHolder.shareButton.setOnClickListener(clickListener);
                //加入拿货簿
                imgViewHolder.bookArea.setOnClickListener(clickListener);
                imgViewHolder.bookButton.setOnClickListener(clickListener);
            }
        }else if(getItemViewType(position) == 3){
            //代理商专区
            if(holder instanceof GoodsViewHolder) {
                GoodsViewHolder goodsViewHolder = (GoodsViewHolder) holder;
                Object object = datas.get(position - 1);
                if (object instanceof ShopOldCustomerGoodsBean) {
                    ShopOldCustomerGoodsBean goodsBean = (ShopOldCustomerGoodsBean) object;
                    Glide.with(context)
                            .load(ImageUrlUtils.getImageUrl(goodsBean.main_img_))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.drawable.common_bg_goods_default)
                            .into(goodsViewHolder.productImage);
                    goodsViewHolder.adjustImageSize(context);

                    if (goodsBean.is_video_) {
                        goodsViewHolder.videoIcon.setVisibility(View.VISIBLE);
                    } else {
                        goodsViewHolder.videoIcon.setVisibility(View.GONE);
                    }

                    if (goodsBean.is_being_) {
                        goodsViewHolder.stockIcon.setVisibility(View.VISIBLE);
                    } else {
                        goodsViewHolder.stockIcon.setVisibility(View.GONE);
                    }
                    goodsViewHolder.priceText.setText(String.format("¥%.2f", goodsBean.single_price_));
                    goodsViewHolder.productImage.setOnClickListener(new GoodsClickListener(goodsBean));
                }
            }else if(holder instanceof ShopNotOldCustomerViewHolder){
                ShopNotOldCustomerViewHolder notCustomerHolder = (ShopNotOldCustomerViewHolder)holder;
                if(shopInfo != null) {
                    // The shop name fills the tip when shopInfo is present; otherwise a generic
                    // shop wording is used.
                    notCustomerHolder.tipText.setText("您还不是" + shopInfo.name_ + "的代理商\n暂不能查看代理商专区的商品");
                }else{
                    notCustomerHolder.tipText.setText("您还不是该店铺的代理商\n暂不能查看代理商专区的商品");
                }
                //联系老板
                notCustomerHolder.contactBossButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(previewMode){
                            ToastUtil.show("预览状态下，不能联系老板!");
                        }else {
                            if(actionListener != null){
                                actionListener.onContactBoss();
                            }
                        }
                    }
                });
                //申请代理
                notCustomerHolder.applyOldCustomerButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(previewMode){
                            ToastUtil.show("预览状态下，不能申请代理商!");
                        }else {
                            if(actionListener != null){
                                actionListener.onApplyAgent();
                            }
                        }
                    }
                });
                //申请按钮状态
                if(customerState == 2) {
                    notCustomerHolder.applyOldCustomerButton.setEnabled(false);
                    notCustomerHolder.applyOldCustomerButton.setTextColor(context.getResources().getColor(R.color.color_primary_b3));
                }else if(customerState == 3){
                    notCustomerHolder.applyOldCustomerButton.setEnabled(true);
                    notCustomerHolder.applyOldCustomerButton.setTextColor(context.getResources().getColor(R.color.color_primary_33));
                }
            }
        }else if(getItemViewType(position) == 4){
            // The notice row is redrawn from shopInfo on every bind and does not read any list
            // item.
            ShopNoticeViewHolder noticeViewHolder = (ShopNoticeViewHolder) holder;
            renderNotice(noticeViewHolder.picTxtArea);
        }
    }

    /**
     * Parses shopInfo.notice_ with Gson as a list of GoodsDescriptionData. Type 1 items become
     * text views and type 2 items become image views, in list order; other types are skipped. For
     * example, a two-item list of type 1 then type 2 gives a text line above an image. Any parse
     * or build exception is swallowed, leaving whatever views were added before it.
     */
    private void renderNotice(LinearLayout picTxtArea) {
        if(shopInfo != null && StringUtils.isNotEmpty(shopInfo.notice_)){
            // Cleared first because the holder may be recycled; without this, each rebind would
            // add another copy of the notice.
            picTxtArea.removeAllViews();
            try {
                Gson gson = new Gson();
                List<GoodsDescriptionData> datas = gson.fromJson(shopInfo.notice_, new TypeToken<ArrayList<GoodsDescriptionData>>() {
                }.getType());
                if (datas != null && datas.size() > 0) {
                    for (GoodsDescriptionData descriptionData : datas) {
                        if (descriptionData.getType() == 1) {
                            picTxtArea.addView(createTextView(descriptionData.getContent()));
                        }
                        if (descriptionData.getType() == 2) {
                            picTxtArea.addView(createImageView(descriptionData.getContent()));
                        }
                    }
                }
            }catch (Exception e){}
        }else{
            picTxtArea.removeAllViews();
        }
    }

    /**
     * Full-width view whose height follows the image's aspect ratio via adjustViewBounds. The
     * content string is loaded as-is, without the ImageUrlUtils mapping used for goods images.
     */
    private ImageView createImageView(String imgUrl) {
        ImageView imageView = new ImageView(context);
        LinearLayout.LayoutParams imageLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setAdjustViewBounds(true);
        imageView.setLayoutParams(imageLayoutParam);
        Glide.with(context).load(imgUrl).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.common_bg_goods_default).into(imageView);
        return imageView;
    }

    private TextView createTextView(String content) {
        TextView textView = new TextView(context);
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Padding values are raw pixels, while setTextSize(15) below is in scaled pixels.
        textView.setPadding(20, 0, 20, 0);
        textView.setText(content);
        textView.setTextColor(context.getResources().getColor(R.color.color_primary_33));
        textView.setTextSize(15);
        return textView;
    }

    @Override
    public int getItemCount() {
        // The header always counts, so a null or empty list still yields one row (0+1).
        return datas != null ? datas.size()+1 : 0+1;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        if(position == 0){
            viewType = 99;
        }
        else{
            Object data = datas.get(position - 1);
            if(data instanceof ShopHotGoodsBean){
                viewType = 0;
            }else if(data instanceof ShopNewGoodsBean){
                viewType = 1;
            }else if(data instanceof ShopOldCustomerGoodsBean){
                viewType = 3;
            }else{
                viewType = 4;
            }
        }
        return viewType;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        final RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            // The header spans the full grid width and every other row takes one span. For
            // example, with spanCount 2 the header gets 2 and each tile gets 1. If the type lookup
            // throws, the row falls back to one span.
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int width = 1;
                    try {
                        int viewType = getItemViewType(position);
                        if(viewType == 99) {
                            width = gridManager.getSpanCount();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    return width;
                }
            });
        }
    }

    //点击事件处理
    class GoodsClickListener implements View.OnClickListener{

        /**
         * Declared as GoodsBean, so both hot-goods and agent-zone beans can be passed; the tap is
         * forwarded even in preview mode.
         */
        private GoodsBean goodsBean;

        public GoodsClickListener(GoodsBean goodsBean) {
            this.goodsBean = goodsBean;
        }

        @Override
        public void onClick(View v) {
            if(actionListener != null){
                actionListener.onGoodsClicked(goodsBean);
            }
        }
    }

    //新款的动作菜单监听
    class ActionMenuListener implements ActionMenu.ActionItemClickListener{

        private ShopNewGoodsBean goodsBean;

        public ActionMenuListener(ShopNewGoodsBean goodsBean) {
            this.goodsBean = goodsBean;
        }

        @Override
        public void onItemClick(ActionItem item, int type) {
            if(previewMode){
                ToastUtil.show("预览状态下，不能操作!");
            }else {
                switch (type) {
                    //忽略
                    case 0:
                        goodsOperator.ignoreShop(this.goodsBean);
                        break;
                    //取消关注
                    case 1:
                        goodsOperator.toggleConcern(this.goodsBean);
                        break;
                }
            }
        }
    }

    //新品的所有事件处理
    class NewGoodsClickListener implements View.OnClickListener {

        /**
         * Data index (adapter position minus the header), passed on as CommentConfig.position for
         * new comments.
         */
        private int position;
        private ShopNewGoodsBean goodsBean;
        private ActionMenu popupWindow;
        private ImageView arrowView;

        public NewGoodsClickListener(int position, final ShopNewGoodsBean goodsBean, ImageView imageView, ActionMenu popup) {
            this.position = position;
            this.goodsBean = goodsBean;
            this.arrowView = imageView;
            this.popupWindow = popup;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.iv_shop_head:
                case R.id.tv_shop_name:
                    if(!previewMode){
                        Intent intent = new Intent(context, ShopActivity.class);
                        intent.putExtra("shopId", goodsBean.shop_);
                        context.startActivity(intent);
                    }
                    break;
                case R.id.tv_good_name://商品详情
                    Intent intent = new Intent(context, GoodsDetailActivity.class);
                    intent.putExtra("goodsId", goodsBean.id_);
                    context.startActivity(intent);
                    break;
                case R.id.btn_concern://关注
                    if(previewMode){
                        ToastUtil.show("预览状态下，不能关注店铺!");
                    }else {
                        goodsOperator.toggleConcern(goodsBean);
                    }
                    break;
                case R.id.rl_down_show_area://动作菜单
                    // Swaps the arrow to the down icon before showing the menu; nothing here
                    // restores it.
                    arrowView.setImageResource(R.drawable.common_icon_filtrate_arrow_down);//更改图标
                    if(popupWindow != null){
                        popupWindow.show(arrowView);
                    }
                    break;
                case R.id.rl_btn_like://点赞
                case R.id.btn_like:
                    if(previewMode){
                        ToastUtil.show("预览状态下，不能点赞!");
                    }else {
                        goodsOperator.toggleLike(goodsBean);
                    }
                    break;
                case R.id.rl_btn_comment://添加评论
                case R.id.btn_comment:
                    if(previewMode){
                        ToastUtil.show("预览状态下，不能评论!");
                    }else {
                        CommentConfig commentConfig = new CommentConfig();
                        commentConfig.position = position;
                        commentConfig.commentType = CommentConfig.Type.PUBLIC;
                        goodsOperator.showCommentDialog(commentConfig);
                    }
                    break;
                case R.id.rl_btn_share://分享
                case R.id.btn_share:
                    if(previewMode){
                        ToastUtil.show("预览状态下，不能分享!");
                    }else {
                        // Sharing needs at least one image. It passes price_ (not the
                        // single_price_ used on tiles), the images as Gson JSON, the main image
                        // and the name.
                        final List<GoodsImageBean> picData = goodsBean.goodsImgList;
                        if (picData != null && picData.size() > 0) {
                            final double price = goodsBean.price_;
                            Intent shareIntent = new Intent(context, GoodsImageShareActivity.class);
                            shareIntent.putExtra("price", price);
                            Gson g = new Gson();
                            shareIntent.putExtra("imgsJson", g.toJson(picData));
                            shareIntent.putExtra("mainUrl", goodsBean.main_img_);
                            shareIntent.putExtra("goodsName", goodsBean.name_);
                            context.startActivity(shareIntent);
                        } else {
                            ToastUtil.showToastDirect("分享失败，该商品没有图片!");
                        }
                    }
                    break;
                case R.id.rl_btn_book://加入拿货簿
                case R.id.btn_book:
                    if(previewMode){
                        ToastUtil.show("预览状态下，不能加入拿货簿!");
                    }else {
                        // Only goods with a non-empty productList can be added to the book; null
                        // or empty lists get the invalid-goods toast.
                        if(goodsBean.productList != null && goodsBean.productList.size() != 0) {
                            goodsOperator.showAddToBookWindow(goodsBean);
                        }else{
                            ToastUtil.show("此商品不是有效的商品");
                        }
                    }
                    break;
            }
        }
    }

    /**
     * onTabChanged receives 0, 1, 3 or 4, matching the row types for the selected tab, together
     * with this adapter.
     */
    public interface ShopActionListener{
        void onTabChanged(int tabState, ShopAdapter adapter);
        void onContactBoss();
        void onApplyAgent();
        void onGoodsClicked(GoodsBean goodsBean);
    }


}
