/*
 * Builds one feed card per entry each time setGoods is called. A card holds the shop header, an
 * image grid, the focus button or the menu arrow, the like, comment, share and book buttons, and
 * an optional likes-and-comments section. Every interaction goes to the single
 * OnHomePageItemClickListener as an integer code plus a payload. The payload is the goods id, the
 * shop, the whole goods bean, one comment, or a GoodsCommentTarget pairing a goods with a comment.
 * Each card owns its own ActionMenu, whose positions 0 and 1 map to codes 116 and 117. The
 * listener is read when a tap happens, so it may be set after setGoods.
 */
package com.elrolor.cjp.purchases.homepage.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elrolor.cjp.R;
import com.elrolor.cjp.purchases.homepage.entity.ActionItem;
import com.elrolor.cjp.purchases.homepage.entity.GoodsComentBean;
import com.elrolor.cjp.purchases.homepage.entity.GoodsImageBean;
import com.elrolor.cjp.purchases.homepage.entity.GoodsLikesBean;
import com.elrolor.cjp.purchases.homepage.entity.TodayGoodsBean;
import com.elrolor.cjp.purchases.homepage.interfaces.OnHomePageItemClickListener;
import com.elrolor.cjp.utils.ImageUrlUtils;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.TimeUtil;

import java.util.List;

import org.xutils.common.util.DensityUtil;

/**
 * 类描述：热选精品 列表
 */


public class HomepageTodayNewGoodsView extends LinearLayout {
    /**
     * Read by position inside createItemView and by getCount. It is replaced wholesale on each
     * setGoods call.
     */
    private List<TodayGoodsBean> goodsList;
    private Context context;
    private OnHomePageItemClickListener clickListener;

    public void setOnItemClickListener(OnHomePageItemClickListener listener){
        this.clickListener = listener;
    }

    public HomepageTodayNewGoodsView(Context context) {
        super(context);
        setContext(context);
    }

    public HomepageTodayNewGoodsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    public HomepageTodayNewGoodsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setContext(context);
    }

    private void setContext(Context context){
        this.context = context;
    }

    /**
     * Null or an empty list clears every card, because refreshViews removes the children before
     * checking getCount.
     */
    public void setGoods(List<TodayGoodsBean> goodsList){
        this.goodsList = goodsList;
        refreshViews();
    }

    /**
     * 刷新列表控件
     */
    private void refreshViews(){
        // Clearing first makes each setGoods call a full rebuild, with no cards left from the
        // previous list.
        removeAllViews();
        if(getCount() > 0) {
            addItemViews();
        }
    }

    /**
     * 添加ItemView
     */
    private void addItemViews(){
        for (int i = 0; i < getCount(); i++) {
            addView(createItemView(i));
        }
    }

    /**
     * 创建ItemView
     */

    private View createItemView(int position){
        // Each card is inflated fresh, so the stub inside it is still unused.
        View item = LayoutInflater.from(context).inflate(R.layout.item_today_new_goods,null);
        ViewStub viewStub = (ViewStub)item.findViewById(R.id.viewStub);
        // The stub must be given its layout before inflate. inflate swaps the stub for that layout
        // and returns its root, and the image grid is looked up from that root.
        viewStub.setLayoutResource(R.layout.view_stub_img);
        View inflate = viewStub.inflate();
        MultiImageView multiImagView = (MultiImageView) inflate.findViewById(R.id.multiImagView);
        ImageView iv_shop_head = (ImageView) item.findViewById(R.id.iv_shop_head);
        TextView tv_shop_name = (TextView) item.findViewById(R.id.tv_shop_name);
        TextView tv_good_name = (TextView) item.findViewById(R.id.tv_good_name);
        Button btn_concern = (Button) item.findViewById(R.id.btn_concern);
        RelativeLayout rl_down_show_area = (RelativeLayout) item.findViewById(R.id.rl_down_show_area);
        ImageView iv_down_show = (ImageView) item.findViewById(R.id.iv_down_show);
        TextView tv_address = (TextView) item.findViewById(R.id.tv_address);
        TextView tv_time = (TextView) item.findViewById(R.id.tv_time);
        RelativeLayout rl_btn_like = (RelativeLayout) item.findViewById(R.id.rl_btn_like);
        Button btn_like = (Button) item.findViewById(R.id.btn_like);
        RelativeLayout rl_btn_comment = (RelativeLayout) item.findViewById(R.id.rl_btn_comment);
        Button btn_comment = (Button) item.findViewById(R.id.btn_comment);
        RelativeLayout rl_btn_share = (RelativeLayout) item.findViewById(R.id.rl_btn_share);
        Button btn_share = (Button) item.findViewById(R.id.btn_share);
        RelativeLayout rl_btn_book = (RelativeLayout) item.findViewById(R.id.rl_btn_book);
        Button btn_book = (Button) item.findViewById(R.id.btn_book);

        LinearLayout ll_likes_comments_area = (LinearLayout) item.findViewById(R.id.ll_likes_comments_area);
        LinearLayout ll_likes_area = (LinearLayout) item.findViewById(R.id.ll_likes_area);
        LikesMutilImageView lmiv_likes = (LikesMutilImageView)item.findViewById(R.id.lmiv_likes);
        View v_line = item.findViewById(R.id.v_line);
        View line = item.findViewById(R.id.line);
        LinearLayout ll_comments_area = (LinearLayout) item.findViewById(R.id.ll_comments_area);
        GoodsCommentListView lv_comments = (GoodsCommentListView) item.findViewById(R.id.lv_comments);

        // Each card gets its own menu. It is shown anchored to the arrow when rl_down_show_area is
        // tapped.
        ActionMenu mActionMenu = new ActionMenu(item.getContext());

        // Declared final, along with the lists below, so the anonymous listeners can capture this
        // card's data.
        final TodayGoodsBean goods =  goodsList.get(position);

        String head = goods.header_img_;
        String shopName = goods.shop_name_;
        String goodsName = goods.name_;
        boolean isFocus = goods.is_focus_;
        // hasLikes and hasComment decide whether the lower likes-and-comments section is built at
        // all.
        boolean hasLikes = goods.hasLikes();
        final boolean hasComment = goods.hasComment();
        List<GoodsImageBean> goodsImgList = goods.goodsImgList;
        final List<GoodsLikesBean> likesList = goods.goodsLikeList;
        final List<GoodsComentBean> commentList = goods.goodsCommentList;

        Glide.with(context)
                .load(ImageUrlUtils.getImageUrl(head))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.common_icon_store_default_2)
                .into(iv_shop_head);
        tv_shop_name.setText(shopName);
        tv_good_name.setText(goodsName);
        // The grid stays hidden unless the goods has at least one image.
        multiImagView.setVisibility(GONE);
        //设置图片宽度
        multiImagView.containerWidth = (DensityUtil.getScreenWidth() - DensityUtil.dip2px(64))/2;
        if(goodsImgList != null && goodsImgList.size()>0){
            multiImagView.setVisibility(VISIBLE);
            multiImagView.setListWithBaseUrl(goodsImgList, goods.main_img_);
            // A tap on any image, whatever its pos, sends code 115 with the goods id.
            multiImagView.setOnItemClickListener(new MultiImageView.OnImageClickListener() {
                @Override
                public void onItemClick(View view, int pos) {
                    if(clickListener != null){
                        clickListener.onItemClick(115,goods.id_);
                    }
                }
            });
        }else {
            multiImagView.setVisibility(GONE);
        }
        // A focused shop shows the dropdown arrow area instead of the concern button, and the two
        // are never visible at the same time.
        if(isFocus){
            btn_concern.setVisibility(GONE);
            rl_down_show_area.setVisibility(VISIBLE);
        }else {
            btn_concern.setVisibility(VISIBLE);
            rl_down_show_area.setVisibility(GONE);
        }
        if(goods.is_like_){
            btn_like.setBackgroundResource(R.drawable.selector_new_like_btn);
        }else {
            btn_like.setBackgroundResource(R.drawable.selector_new_not_like_btn);
        }
        // The address row is shown if either field is non-empty and hidden only when both are
        // empty.
        if(StringUtils.isNotEmpty(goods.adress_) || StringUtils.isNotEmpty(goods.detail_)){
            tv_address.setText(goods.adress_+" "+goods.detail_);
        }else {
            tv_address.setVisibility(GONE);
        }
        tv_time.setText(TimeUtil.formatRelativeTimeText(" ",goods.mod_time_));
        // The combined section appears when at least one of likes or comments exists, and each
        // sub-area is toggled on its own below.
        if(hasLikes || hasComment){
            boolean hasTowArea = (hasComment & hasLikes);
            ll_likes_comments_area.setVisibility(VISIBLE);
            // This setting is overwritten by the hasTowArea check further down, which leaves
            // v_line visible only when both likes and comments exist.
            v_line.setVisibility(hasLikes?VISIBLE:GONE);
            if(hasLikes){
                lmiv_likes.setList(likesList);
                ll_likes_area.setVisibility(VISIBLE);
            }else {
                ll_likes_area.setVisibility(GONE);
            }
            if(hasComment) {
                // Tapping a comment sends code 124 with a target that carries both the goods and
                // the tapped comment. A long press sends code 126 with the comment alone.
                lv_comments.setOnItemClickListener(new GoodsCommentListView.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        GoodsCommentTarget target = new GoodsCommentTarget();
                        target.goods = goods;
                        target.comment = commentList.get(position);
                        if(clickListener != null){
                            clickListener.onItemClick(124, target);
                        }
                    }
                });
                lv_comments.setOnItemLongClickListener(new GoodsCommentListView.OnItemLongClickListener() {
                    @Override
                    public void onItemLongClick(int position) {
                        GoodsComentBean comment = commentList.get(position);
                        if(clickListener != null){
                            clickListener.onItemClick(126,comment);
                        }
                    }
                });
                // The listeners are attached before the data is set; both look comments up in
                // commentList by the reported position.
                lv_comments.setDatas(commentList);
                ll_comments_area.setVisibility(VISIBLE);
            }else {
                ll_comments_area.setVisibility(GONE);
            }
            if(hasTowArea){
                v_line.setVisibility(VISIBLE);
            }else{
                v_line.setVisibility(GONE);
            }
        }else {
            ll_likes_comments_area.setVisibility(GONE);
        }

        // One listener serves every control and switches on the tapped view's id. Each container
        // and the button inside it map to the same code, so a tap on either one acts the same.
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.tv_shop_name:
                    case R.id.iv_shop_head:
                        if(clickListener != null){
                            clickListener.onItemClick(122,goods.shop_);
                        }
                        break;
                    case R.id.tv_good_name:
                        if(clickListener != null){
                            clickListener.onItemClick(115,goods.id_);
                        }
                        break;
                    case R.id.btn_concern:
                        if(clickListener != null){
                            clickListener.onItemClick(117,goods);
                        }
                        break;
                    case R.id.rl_down_show_area:
                        //弹出MENU
                        iv_down_show.setImageResource(R.drawable.common_icon_filtrate_arrow_up);
                        if(mActionMenu != null){
                            mActionMenu.show(iv_down_show);
                        }
                        break;
                    case R.id.rl_btn_like:
                    case R.id.btn_like:
                        if(clickListener != null){
                            clickListener.onItemClick(119,goods);
                        }
                        break;
                    case R.id.rl_btn_comment:
                    case R.id.btn_comment:
                        // The comment button sends code 124 with comment left null, which lets the
                        // receiver tell a new comment from a reply to an existing comment.
                        GoodsCommentTarget target = new GoodsCommentTarget();
                        target.goods = goods;
                        if(clickListener != null){
                            clickListener.onItemClick(124,target);
                        }
                        break;
                    case R.id.rl_btn_share:
                    case R.id.btn_share:
                        if(clickListener != null){
                            clickListener.onItemClick(118,goods);
                        }
                        break;
                    case R.id.rl_btn_book:
                    case R.id.btn_book:
                        if(clickListener != null){
                            clickListener.onItemClick(120,goods);
                        }
                        break;
                }
            }
        };
        iv_shop_head.setOnClickListener(listener);
        tv_shop_name.setOnClickListener(listener);
        tv_good_name.setOnClickListener(listener);
        btn_concern.setOnClickListener(listener);
        rl_down_show_area.setOnClickListener(listener);

        // Menu position 0 sends 116 and position 1 sends 117, the same code as the concern button.
        // Any other position is ignored.
        mActionMenu.setmItemClickListener(new ActionMenu.ActionItemClickListener() {
            @Override
            public void onItemClick(ActionItem item, int position) {
                if(position == 0){
                    if(clickListener != null){
                        clickListener.onItemClick(116,goods);
                    }
                }else if(position == 1){
                    if(clickListener != null){
                        clickListener.onItemClick(117,goods);
                    }
                }
            }
        });

        rl_btn_like.setOnClickListener(listener);
        btn_like.setOnClickListener(listener);
        rl_btn_comment.setOnClickListener(listener);
        btn_comment.setOnClickListener(listener);
        rl_btn_share.setOnClickListener(listener);
        btn_share.setOnClickListener(listener);
        rl_btn_book.setOnClickListener(listener);
        btn_book.setOnClickListener(listener);



        // Only the last card hides its bottom line; with 4 goods that is position 3.
        if(position == getCount()-1){
            line.setVisibility(GONE);
        }
        return item;
    }

    public int getCount() {
        // Null-safe, so the loop in addItemViews and the last-card check both work before any data
        // is set.
        return goodsList == null ? 0 : goodsList.size();
    }


    /**
     * The payload for code 124; comment is null when the card's comment button was used. As a
     * non-static inner class, each instance also holds a reference to the enclosing view.
     */
    public class GoodsCommentTarget{
        public TodayGoodsBean goods;
        public GoodsComentBean comment;
    }
}
