/*
 * Caches the views of the home page header row so that binding code does not look them up on every
 * bind. The row holds a banner, four entry layouts with flag images, two search entries and a live
 * area with one "more" link. It also holds two side-by-side live cards, left and right, each with
 * a layout, image, status, name and user text.
 */
package com.elrolor.cjp.purchases.homepage.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrolor.cjp.R;
import com.elrolor.cjp.purchases.homepage.view.widget.BannerImageView;

public class HomPageHeadHolder extends RecyclerView.ViewHolder{

    /**
     * Banner widget at the top of the header.
     */
    public BannerImageView bannerView ;// banner
    /**
     * These four flag images sit on the video, today-new, take-book and favourite entries, in that
     * order.
     */
    public ImageView videoNewFlag ;
    public ImageView newFlag ;
    public ImageView takeBookFlag ;
    public ImageView favFlag ;
    public LinearLayout videoLayout ;
    public LinearLayout todayNewLayout ;
    public LinearLayout bookLayout ;
    public LinearLayout favLayout ;
    /**
     * Two separate search entry layouts, one from an image and one general.
     */
    public LinearLayout findFromImageLayout ;
    public LinearLayout findLayout ;
    public LinearLayout moreLivesLayout ;
    /**
     * Container for the live section, which holds the two cards below and the "more lives" link.
     */
    public LinearLayout liveAreaLayout ;
    /**
     * Views of the left live card. The right card below repeats the same four-part structure.
     */
    public RelativeLayout leftLiveLayout ;
    public ImageView leftLiveImage ;
    public TextView leftLiveStatus ;
    public TextView leftNameText ;
    public TextView leftLiveUser ;
    /**
     * Views of the right live card, mirroring the left one.
     */
    public RelativeLayout rightLiveLayout ;
    public ImageView rightLiveImage ;
    public TextView rightLiveStatus ;
    public TextView rightNameText ;
    public TextView rightLiveUser ;

    public HomPageHeadHolder(View itemView) {
        super(itemView);

        bannerView = (BannerImageView)itemView.findViewById(R.id.biv);
        videoNewFlag = (ImageView) itemView.findViewById(R.id.iv_video_new_flag);
        newFlag = (ImageView) itemView.findViewById(R.id.iv_new_flag) ;
        takeBookFlag = (ImageView) itemView.findViewById(R.id.iv_take_book_flag) ;
        favFlag = (ImageView) itemView.findViewById(R.id.iv_fav_flag) ;
        videoLayout = (LinearLayout)itemView.findViewById(R.id.ll_video);
        todayNewLayout = (LinearLayout)itemView.findViewById(R.id.ll_today_new) ;
        bookLayout = (LinearLayout)itemView.findViewById(R.id.ll_book);
        favLayout = (LinearLayout)itemView.findViewById(R.id.ll_fav) ;
        findFromImageLayout = (LinearLayout)itemView.findViewById(R.id.ll_find_from_image) ;
        findLayout = (LinearLayout)itemView.findViewById(R.id.ll_find) ;
        moreLivesLayout = (LinearLayout)itemView.findViewById(R.id.ll_more_lives) ;
        liveAreaLayout = (LinearLayout)itemView.findViewById(R.id.ll_live_area) ;
        leftLiveLayout = (RelativeLayout)itemView.findViewById(R.id.rl_live_left) ;
        leftLiveImage = (ImageView)itemView.findViewById(R.id.iv_live_left) ;
        leftLiveStatus = (TextView)itemView.findViewById(R.id.tv_left_live_statu) ;
        leftNameText = (TextView)itemView.findViewById(R.id.tv_left_name);
        leftLiveUser = (TextView)itemView.findViewById(R.id.tv_left_live_user) ;
        rightLiveLayout = (RelativeLayout)itemView.findViewById(R.id.rl_live_right) ;
        rightLiveImage = (ImageView)itemView.findViewById(R.id.iv_live_right) ;
        rightLiveStatus = (TextView)itemView.findViewById(R.id.tv_right_live_statu);
        rightNameText = (TextView)itemView.findViewById(R.id.tv_right_name) ;
        rightLiveUser = (TextView)itemView.findViewById(R.id.tv_right_live_user) ;


    }
}
