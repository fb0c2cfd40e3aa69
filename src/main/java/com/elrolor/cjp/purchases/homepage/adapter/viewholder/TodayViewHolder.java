/*
 * Holds the views of one item in a RecyclerView list. The constructor records the view type and
 * passes the item's ViewStub to the subclass through inflateStub. It then looks up the shop
 * header, location and time texts, the like, comment, share and book buttons with their areas, and
 * the likes and comments sections. Each view is kept in a public field for the adapter to fill,
 * and each holder creates its own ActionMenu from the item view's context.
 */
package com.elrolor.cjp.purchases.homepage.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrolor.cjp.R;
import com.elrolor.cjp.purchases.homepage.view.widget.ActionMenu;
import com.elrolor.cjp.purchases.homepage.view.widget.GoodsCommentListView;
import com.elrolor.cjp.purchases.homepage.view.widget.LikesMutilImageView;

public abstract class TodayViewHolder extends RecyclerView.ViewHolder{

    /**
     * The view type the adapter passed in; it is stored before inflateStub is called, so
     * subclasses can read it from the field as well as from the parameter.
     */
    public int viewType;

    public ImageView shopHead;

    public TextView shopName;

    public TextView goodName;

    public Button concernButton;

    public RelativeLayout downShowArea;

    public ImageView downShowImage;

    public TextView addressText;

    public TextView timeText;

    public RelativeLayout likeArea;

    public Button likeButton;

    public RelativeLayout commentArea;

    public Button commentButton;

    public RelativeLayout shareArea;

    public Button shareButton;

    public RelativeLayout bookArea;

    public Button bookButton;

    public LinearLayout likesCommentsArea;

    public LinearLayout likesArea;

    public LikesMutilImageView likesImages;

    public View lineView;

    public LinearLayout commentsArea;

    public GoodsCommentListView commentList;

    public ActionMenu contextHelper;

    public TodayViewHolder(View itemView, int viewType) {
        super(itemView);
        this.viewType = viewType;
        ViewStub viewStub = (ViewStub)itemView.findViewById(R.id.viewStub);
        // Subclasses inflate their type-specific content into the stub
        inflateStub(viewType, viewStub);

        // These lookups run after inflateStub, so they search the item's view tree as it stands
        // after the subclass has changed it; findViewById gives null for an id that is not
        // present, and the casts then store null.
        shopHead = (ImageView)itemView.findViewById(R.id.iv_shop_head);
        shopName = (TextView)itemView.findViewById(R.id.tv_shop_name);
        goodName = (TextView)itemView.findViewById(R.id.tv_good_name);
        concernButton = (Button)itemView.findViewById(R.id.btn_concern);

        downShowArea = (RelativeLayout) itemView.findViewById(R.id.rl_down_show_area);
        downShowImage = (ImageView)itemView.findViewById(R.id.iv_down_show);

        addressText =  (TextView)itemView.findViewById(R.id.tv_address);
        timeText =  (TextView)itemView.findViewById(R.id.tv_time);

        likeArea = (RelativeLayout) itemView.findViewById(R.id.rl_btn_like);
        likeButton = (Button)itemView.findViewById(R.id.btn_like);

        commentArea = (RelativeLayout) itemView.findViewById(R.id.rl_btn_comment);
        commentButton = (Button)itemView.findViewById(R.id.btn_comment);

        shareArea = (RelativeLayout) itemView.findViewById(R.id.rl_btn_share);
        shareButton = (Button)itemView.findViewById(R.id.btn_share);

        bookArea = (RelativeLayout) itemView.findViewById(R.id.rl_btn_book);
        bookButton = (Button)itemView.findViewById(R.id.btn_book);

        likesCommentsArea = (LinearLayout)itemView.findViewById(R.id.ll_likes_comments_area);

        likesArea = (LinearLayout)itemView.findViewById(R.id.ll_likes_area);
        likesImages = (LikesMutilImageView)itemView.findViewById(R.id.lmiv_likes);

        lineView = itemView.findViewById(R.id.v_line);

        commentsArea = (LinearLayout)itemView.findViewById(R.id.ll_comments_area);
        commentList = (GoodsCommentListView)itemView.findViewById(R.id.lv_comments);

        // A separate ActionMenu is built for each holder from the item view's context.
        contextHelper = new ActionMenu(itemView.getContext());
    }

    /**
     * This is called from the base constructor before any subclass constructor code or field
     * initializer runs, so implementations should use only the parameters and what the base class
     * has already set.
     */
    abstract public void inflateStub(int viewType, ViewStub viewStub);

}
