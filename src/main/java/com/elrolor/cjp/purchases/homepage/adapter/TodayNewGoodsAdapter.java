/*
 * Binds TodayGoodsBean entries from the base adapter's datas into rows built from
 * item_today_new_goods, using ImageViewHolder for view type 0. For each row, onBindViewHolder
 * fills the shop header, the image grid, the follow and like states, the address, the time and the
 * likes and comments block. It then wires the clickable views to a fresh GoodsActionClickListener
 * and the row's ActionMenu to a MenuItemClickListener. Both listeners, and the comment list
 * callbacks, send actions to the shared TodayNewGoodsPresenter or start activities through the
 * shared Context.
 */
package com.elrolor.cjp.purchases.homepage.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.purchases.findgood.view2.GoodsDetailActivity;
import com.elrolor.cjp.purchases.findgood.view2.ShopActivity;
import com.elrolor.cjp.purchases.homepage.adapter.viewholder.ImageViewHolder;
import com.elrolor.cjp.purchases.homepage.adapter.viewholder.TodayViewHolder;
import com.elrolor.cjp.purchases.homepage.presenter2.TodayNewGoodsPresenter;
import com.elrolor.cjp.purchases.homepage.entity.ActionItem;
import com.elrolor.cjp.purchases.homepage.entity.CommentConfig;
import com.elrolor.cjp.purchases.homepage.entity.GoodsComentBean;
import com.elrolor.cjp.purchases.homepage.entity.GoodsImageBean;
import com.elrolor.cjp.purchases.homepage.entity.GoodsLikesBean;
import com.elrolor.cjp.purchases.homepage.entity.TodayGoodsBean;
import com.elrolor.cjp.purchases.homepage.view.GoodsImageShareActivity;
import com.elrolor.cjp.purchases.homepage.view.widget.ActionMenu;
import com.elrolor.cjp.purchases.homepage.view.widget.GoodsCommentDialog;
import com.elrolor.cjp.purchases.homepage.view.widget.GoodsCommentListView;
import com.elrolor.cjp.purchases.homepage.view.widget.MultiImageView;
import com.elrolor.cjp.utils.ImageUrlUtils;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.TimeUtil;
import com.elrolor.cjp.utils.ToastUtil;

import java.util.List;

public class TodayNewGoodsAdapter extends BaseRecycleViewAdapter {

    /**
     * Context used to start activities, load images with Glide and build comment dialogs, so it
     * must be able to start activities.
     */
    private Context context ;
    /**
     * Presenter that receives follow, like, comment, booking and ignore actions from the rows and
     * their listeners.
     */
    private TodayNewGoodsPresenter actionCallback ;

    public TodayNewGoodsAdapter(Context context , TodayNewGoodsPresenter actionCallback){
        this.context = context ;
        this.actionCallback = actionCallback ;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type inflates the same row layout. attachToRoot is false because RecyclerView
        // adds the view to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_today_new_goods , parent ,false);
        RecyclerView.ViewHolder holder = null ;
        // 根据viewType来进行创建和分发
        switch (viewType) {
            // Only view type 0 produces a holder. getItemViewType returns bean.getType(), so each
            // bean's type must map to a case here.
            case 0:
                holder = new ImageViewHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder2 , final int position) {
        // The cast requires every holder from onCreateViewHolder to extend TodayViewHolder.
        // ImageViewHolder does.
        final TodayViewHolder holder = (TodayViewHolder)holder2 ;

        final TodayGoodsBean bean = (TodayGoodsBean)datas.get(position);
        String headUrl =bean.header_img_;
        String markName = bean.shop_name_;
        String cotext = bean.name_;
        boolean concern  =bean.is_focus_;
        boolean isPrise = bean.hasLikes();
        boolean isCommit = bean.hasComment();
        final List<GoodsImageBean> images = bean.goodsImgList ;
        final List<GoodsLikesBean> likesList = bean.goodsLikeList ;
        final List<GoodsComentBean> comments = bean.goodsCommentList ;



        // Glide caches both the original and the transformed header image on disk, and shows the
        // default store icon until the load finishes.
        Glide.with(context).load(ImageUrlUtils.getImageUrl(headUrl)).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.common_icon_store_default_2).into(holder.shopHead);
        holder.shopName.setText(markName);
        holder.goodName.setText(cotext);


        // holder.viewType comes from the holder's constructor. ImageViewHolder passes 0, which
        // matches this case.
        switch (holder.viewType) {
            case 0:
                if (holder instanceof ImageViewHolder){
                    // A null or empty image list hides the grid so that a recycled row does not
                    // keep the previous goods' images.
                    if(images != null && images.size() > 0) {
                        ((ImageViewHolder) holder).multiImageView.setVisibility(View.VISIBLE);
                        ((ImageViewHolder) holder).multiImageView.setListWithBaseUrl(images , bean.main_img_);
                        ((ImageViewHolder) holder).multiImageView.setOnItemClickListener(new MultiImageView.OnImageClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                if (bean != null) {
                                    Intent intent = new Intent(context, GoodsDetailActivity.class);
                                    intent.putExtra("goodsId", bean.id_);
                                    context.startActivity(intent);
                                } else {
                                    ToastUtil.show("该商品已被超级批删除");
                                }
                            }
                        });
                    }else{
                        ((ImageViewHolder) holder).multiImageView.setVisibility(View.GONE);
                    }
                }
                break;
        }

        // When the shop is already followed (is_focus_), the follow button is hidden and the
        // drop-down area that opens the action menu is shown. Otherwise the reverse applies.
        if (concern){
            holder.concernButton.setVisibility(View.GONE);
            holder.downShowArea.setVisibility(View.VISIBLE);
        }else{
            holder.concernButton.setVisibility(View.VISIBLE);
            holder.downShowArea.setVisibility(View.GONE);
        }

        // The like button's background selector follows whether the current user has liked the
        // goods.
        if (bean.is_like_){
            holder.likeButton.setBackgroundResource(R.drawable.selector_new_like_btn);
        }else{
            holder.likeButton.setBackgroundResource(R.drawable.selector_new_not_like_btn);
        }

        // The address line is hidden only when both adress_ and detail_ are empty. Otherwise the
        // two are joined with a space; for example, "A" and "" give "A ".
        if (!StringUtils.isNotEmpty(bean.adress_) && !StringUtils.isNotEmpty(bean.detail_)){
            holder.addressText.setVisibility(View.GONE);
        }else{
            holder.addressText.setVisibility(View.VISIBLE);
            holder.addressText.setText(bean.adress_ + " " + bean.detail_);
        }

        // The goods' modification time is shown as relative text, with " " passed as the first
        // argument to the formatter.
        holder.timeText.setText(TimeUtil.formatRelativeTimeText(" " , bean.mod_time_));

        // The whole likes and comments block shows when at least one of likes or comments exists,
        // and is hidden when there are neither.
        if (isPrise || isCommit){
            if (isPrise&isCommit){
                holder.likesCommentsArea.setVisibility(View.VISIBLE);
            }else{
                holder.likesCommentsArea.setVisibility(View.VISIBLE);
            }

            if (isPrise){
                holder.lineView.setVisibility(View.VISIBLE);
            }else{
                holder.lineView.setVisibility(View.GONE);
            }

            if (isPrise){
                holder.likesImages.setList(likesList);
                holder.likesArea.setVisibility(View.VISIBLE);
            }else{
                holder.likesArea.setVisibility(View.GONE);
            }
            // Both listeners capture this bean's comment list, so pos indexes the list passed to
            // setDatas below.
            if (isCommit){
                holder.commentList.setOnItemClickListener(new GoodsCommentListView.OnItemClickListener() {
                    @Override
                    public void onItemClick(int pos) {
                        // 自己的评论弹出操作框，别人的评论则回复
                        GoodsComentBean cbean = comments.get(pos);
                        // Tapping a comment written by the logged-in user opens the comment
                        // dialog. Tapping anyone else's comment opens a reply box that targets
                        // that author.
                        if (UserPrefs.getInstance().getUserId() == cbean.user_){
                            GoodsCommentDialog dialog = new GoodsCommentDialog(context , actionCallback , cbean) ;
                            dialog.show();
                        }else{
                            // 事件回调
                            if (actionCallback != null){
                                CommentConfig commentConfig = new CommentConfig();
                                commentConfig.commentType = CommentConfig.Type.REPLY;
                                commentConfig.reply_user_id = cbean.user_ ;
                                commentConfig.replyName = cbean.nickname_ ;
                                // commentPosition is the comment's index in this goods' list, and
                                // position is the row's adapter position captured at bind time.
                                commentConfig.commentPosition = pos ;
                                commentConfig.position = position ;
                                actionCallback.showCommentBox(commentConfig);
                            }
                        }
                    }
                });
                holder.commentList.setOnItemLongClickListener(new GoodsCommentListView.OnItemLongClickListener() {
                    @Override
                    public void onItemLongClick(int pos) {
                        GoodsComentBean cbean = comments.get(pos);
                        // A long press opens the dialog for any comment, whoever wrote it.
                        GoodsCommentDialog dialog = new GoodsCommentDialog(context , actionCallback , cbean) ;
                        dialog.show();
                    }
                });
                holder.commentList.setDatas(comments);
                holder.commentsArea.setVisibility(View.VISIBLE);
            }else{
                holder.commentsArea.setVisibility(View.GONE);
            }

            // This last check sets lineView's visibility: it shows only when the goods has both
            // likes and comments. For example, likes without comments leaves it GONE.
            if (isPrise&isCommit){
                holder.lineView.setVisibility(View.VISIBLE);
            }else{
                holder.lineView.setVisibility(View.GONE);
            }
        }else{
            holder.likesCommentsArea.setVisibility(View.GONE);
        }

        // New listener objects are built on every bind, so a recycled row's clicks always act on
        // the bean and position bound most recently.
        MenuItemClickListener clickListener = new MenuItemClickListener(bean);
        // 设置一些点击事件
        GoodsActionClickListener onClickListener = new GoodsActionClickListener(position , bean , holder.downShowImage , holder.contextHelper);
        holder.shopHead.setOnClickListener(onClickListener);
        holder.shopName.setOnClickListener(onClickListener);
        holder.goodName.setOnClickListener(onClickListener);

        holder.concernButton.setOnClickListener(onClickListener);
        holder.downShowArea.setOnClickListener(onClickListener);
        holder.contextHelper.setmItemClickListener(clickListener);

        holder.likeArea.setOnClickListener(onClickListener);
        holder.likeButton.setOnClickListener(onClickListener);

        holder.commentArea.setOnClickListener(onClickListener);
        holder.commentButton.setOnClickListener(onClickListener);

        holder.shareArea.setOnClickListener(onClickListener);
        holder.shareButton.setOnClickListener(onClickListener);

        holder.bookArea.setOnClickListener(onClickListener);
        holder.bookButton.setOnClickListener(onClickListener);


    }

    @Override
    public int getItemViewType(int position) {
        // 根据实体类来判断当前是什么类型
        if(datas != null && datas.size() > 0 && position >= 0)  {
            // The view type comes from the bean. It falls back to 0 when datas is null or empty,
            // or the position is negative.
            TodayGoodsBean bean = (TodayGoodsBean)datas.get(position);
            return bean.getType();
        }
        return 0 ;
    }

    @Override
    public int getItemCount() {
        // A null datas list counts as zero rows.
        if (datas != null && datas.size() > 0){
            return datas.size();
        }
        return 0;
    }


    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    /**
     * Handles every clickable view in a row by dispatching on the view id. It holds the bean and
     * adapter position from the bind that created it.
     */
    class GoodsActionClickListener implements View.OnClickListener{


        private int position ;
        private TodayGoodsBean goods ;
        private ImageView arrowView ;
        private ActionMenu menu ;
        public GoodsActionClickListener(int position , TodayGoodsBean goods , ImageView arrowView, ActionMenu menu){
            this.position = position ;
            this.goods = goods ;
            this.arrowView = arrowView ;
            this.menu = menu ;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                // Both the shop avatar and the shop name open the shop page, passing the goods'
                // shop_ id as "shopId".
                case R.id.iv_shop_head:
                case R.id.tv_shop_name:
                    Intent intent = new Intent(context , ShopActivity.class);
                    intent.putExtra("shopId" , goods.shop_);
                    context.startActivity(intent);
                    break;
                case R.id.tv_good_name:
                    Intent intent1 = new Intent(context , GoodsDetailActivity.class);
                    intent1.putExtra("goodsId" , goods.id_);
                    context.startActivity(intent1);
                    break;
                // The follow button and the menu's second item both call concernOrNot with the
                // same bean.
                case R.id.btn_concern:
                    actionCallback.concernOrNot(goods);
                    break;
                case R.id.rl_down_show_area:
                    // The arrow image is set before the menu opens, and the menu is anchored to
                    // the arrow view.
                    arrowView.setImageResource(R.drawable.common_icon_filtrate_arrow_down);
                    if (menu != null) {
                        menu.show(arrowView);
                    }
                    break;
                case R.id.btn_like:
                case R.id.rl_btn_like:
                    actionCallback.likeOrNotLike(goods);
                    break;
                case R.id.rl_btn_comment:
                case R.id.btn_comment:
                    // A PUBLIC comment carries only the row position and no reply target, unlike
                    // the REPLY config built from the comment list.
                    CommentConfig commentConfig = new CommentConfig();
                    commentConfig.position = position ;
                    commentConfig.commentType = CommentConfig.Type.PUBLIC;
                    actionCallback.showCommentBox(commentConfig);
                    break;
                case R.id.rl_btn_share:
                case R.id.btn_share:
                    final List<GoodsImageBean> images = goods.goodsImgList ;
                    // Sharing requires at least one image. A null or empty list shows a toast
                    // instead of starting the share screen.
                    if (images != null && images.size() > 0){
                        double price = goods.price_ ;
                        Intent intent2 = new Intent(context , GoodsImageShareActivity.class);
                        intent2.putExtra("price" , price);
                        // The image list is serialized to JSON with Gson so that it fits in a
                        // single string extra alongside the price, main image URL and name.
                        intent2.putExtra("imgsJson" , new Gson().toJson(images));
                        intent2.putExtra("mainUrl" ,goods.main_img_);
                        intent2.putExtra("goodsName" , goods.name_);
                        context.startActivity(intent2);
                    }else{
                        ToastUtil.show("分享失败，该商品没有图片!");
                    }
                    break;
                case R.id.btn_book:
                case R.id.rl_btn_book:
                    // Booking needs a non-empty productList. Both null and empty show a toast
                    // instead of calling showAddToBookWindow.
                    if (goods.productList == null || goods.productList.size() == 0){
                        ToastUtil.show("此商品不是有效的商品");
                    }else{
                        actionCallback.showAddToBookWindow(goods);
                    }
                    break;
            }
        }
    }

    /**
     * Maps ActionMenu item positions to presenter calls for one bean. Position 0 ignores, position
     * 1 toggles follow, and any other position does nothing.
     */
    class MenuItemClickListener implements ActionMenu.ActionItemClickListener {

        private TodayGoodsBean goods;

        public MenuItemClickListener( TodayGoodsBean goods){
            this.goods = goods ;
        }

        @Override
        public void onItemClick(ActionItem item, int position) {
            switch (position){
                case 0:
                    actionCallback.ignoreTa(goods);
                    break;
                case 1:
                    actionCallback.concernOrNot(goods);
                    break;
            }
        }
    }
}
