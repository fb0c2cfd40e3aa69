/*
 * One page of the product pager, as tall as the screen is wide. The four-argument constructor
 * binds a bean: still images (type 0 or 1) load from the bean's URL, and a video (type 2) shows a
 * cover loaded from the tag with a play icon. Tapping the icon starts the VideoView. Player
 * callbacks and focus loss switch the video, cover, play icon and shared spinner between playing
 * and idle states. The XML constructors only inflate and size the views.
 */
package com.elrolor.cjp.purchases.findgood.view.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elrolor.cjp.R;
import com.elrolor.cjp.purchases.homepage.entity.GoodsImageBean;
import com.elrolor.cjp.utils.DisplayUtils;
import com.elrolor.cjp.utils.ImageUrlUtils;
import com.elrolor.cjp.utils.LogUtils;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.widget.SpinView;

public class GoodsImageView extends LinearLayout  {

    private VideoView videoView;
    private ImageView goodsImage;
    private ImageView playIcon;
    private GoodsImageBean imageBean;
    private int imageHeight = 0;
    private Context context;
    /**
     * Bound to the constructing thread's looper; used to delay hiding the cover after the video is
     * prepared.
     */
    private Handler handler = new Handler();

    public GoodsImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GoodsImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public GoodsImageView(Context context,String tag, GoodsImageBean bean,SpinView spinView) {
        super(context);
        init(context);
        bindImage(tag,bean,spinView);
    }

    private void init(Context context){
        this.context = context;
        imageHeight = DisplayUtils.getScreenWidth(context);
        View view = LayoutInflater.from(context).inflate(R.layout.item_goods_image_view,this);
        videoView = (VideoView) view.findViewById(R.id.vv_goods);
        playIcon = (ImageView)view.findViewById(R.id.iv_play);
        goodsImage = (ImageView)view.findViewById(R.id.iv_goods);
        resizeViews();
    }

    private void resizeViews() {
        ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
        layoutParams.height = imageHeight;
        videoView.setLayoutParams(layoutParams);

        layoutParams = goodsImage.getLayoutParams();
        layoutParams.height = imageHeight;
        goodsImage.setLayoutParams(layoutParams);
    }

    /**
     * A null bean shows the cover from the tag, or the default drawable. A bean whose type_ is not
     * 0, 1 or 2 leaves the views as inflated.
     */
    private void bindImage(final String tag,GoodsImageBean bean,final SpinView spinView) {
        imageBean = bean;

        if (imageBean != null){
            // type 0 and 1 are still images, type 2 is a video whose cover is loaded from tag
            if(imageBean.type_ == 1 || imageBean.type_ == 0) {
                videoView.setVisibility(GONE);
                playIcon.setVisibility(GONE);
                goodsImage.setVisibility(VISIBLE);
                Glide.with(context).load(ImageUrlUtils.getImageUrl(imageBean.url_))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.common_bg_goods_default)
                        .into(goodsImage);

                }else if(imageBean.type_ == 2){
                    videoView.setVisibility(GONE);
                    playIcon.setVisibility(VISIBLE);
                    goodsImage.setVisibility(VISIBLE);

                    // The cover comes from the tag, because url_ here is the video path.
                    Glide.with(context).load(ImageUrlUtils.getImageUrl(tag))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.drawable.common_bg_goods_default)
                            .into(goodsImage);

                    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            // The cover and spinner stay visible for 500 ms after the player is
                            // prepared before they are hidden.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    goodsImage.setVisibility(GONE);
                                    spinView.setVisibility(GONE);
                                }
                            },500);
                        }
                    });
                    // Returns the page to its idle cover-and-play-icon state.
                    videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            videoView.setVisibility(GONE);
                            playIcon.setVisibility(VISIBLE);
                            goodsImage.setVisibility(VISIBLE);
                            spinView.setVisibility(GONE);
                        }
                    });
                    // Losing focus, such as when another view takes it, pauses playback and
                    // restores the idle state; the click handler requests focus so this can fire.
                    videoView.setOnFocusChangeListener(new OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if(!hasFocus){
                                if(videoView.isPlaying()){
                                    videoView.pause();
                                }
                                videoView.setVisibility(GONE);
                                playIcon.setVisibility(VISIBLE);
                                goodsImage.setVisibility(VISIBLE);
                                spinView.setVisibility(GONE);
                            }
                        }
                    });
                    playIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The spinner stays visible until onPrepared or onError hides it.
                            spinView.setVisibility(VISIBLE);
                            playIcon.setVisibility(GONE);
                            videoView.setVisibility(VISIBLE);
                            // Returning true marks the error handled, so MediaPlayer does not go
                            // on to call the completion listener.
                            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                @Override
                                public boolean onError(MediaPlayer mp, int what, int extra) {
                                    LogUtils.logDebug("GoodsImageView", "onError what : " + what + "-----extra : " + extra);
                                    spinView.setVisibility(GONE);
                                    playIcon.setVisibility(VISIBLE);
                                    videoView.setVisibility(GONE);
                                    return true;
                                }
                            });
                            // The video path is passed as stored, without going through
                            // ImageUrlUtils.
                            videoView.setVideoPath(imageBean.url_);
                            videoView.start();
                            videoView.requestFocus();
                        }
                    });
                }
        }else {
            videoView.setVisibility(GONE);
            playIcon.setVisibility(GONE);
            goodsImage.setVisibility(VISIBLE);
            if(StringUtils.isNotEmpty(tag)){
                Glide.with(context).load(ImageUrlUtils.getImageUrl(tag))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.common_bg_goods_default)
                        .into(goodsImage);
            }else{
                // With neither bean nor tag there is nothing to load, so the default drawable is
                // set directly.
                goodsImage.setImageResource(R.drawable.common_bg_goods_default);
            }
        }
    }
}
