/*
 * Compound view for picking a cover image. It inflates a layout with an ImageView and an
 * ImageTextViticalButton, forwards the button's clicks to a listener supplied later, and loads a
 * cover URL into the image. Each constructor calls init, so the child views exist before any
 * setter runs.
 */
package com.elrolor.cjp.live.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.adapter.RoundedCornersTransform;

/**
 * 自定义设置图片封面view
 */

public class SetCoverView extends LinearLayout {
    private Context mContext;
    private View mView;
    private ImageView imageView;
    private ImageTextViticalButton mButton;
    /**
     * Read at click time, so the listener can be set or replaced after init; clicks that arrive
     * while it is null are dropped.
     */
    private View.OnClickListener mClickListener;

    public SetCoverView(Context context) {
        super(context);
        init(context);
    }

    public SetCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SetCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        this.mContext = context;
        mView = LayoutInflater.from(mContext).inflate(R.layout.view_live_set_cover, this);
        imageView = (ImageView) findViewById(R.id.iv_cover);
        mButton = (ImageTextViticalButton) findViewById(R.id.itvb_add_cover);
        mButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mClickListener != null){
                    mClickListener.onClick(v);
                }
            }
        });
    }

    public void setOnAddCoverClickListener(OnClickListener listener){
        mClickListener = listener;
    }

    /**
     * Loads the URL as a bitmap without a fade, caches on disk under DiskCacheStrategy.ALL, and
     * rounds the corners with RoundedCornersTransform given 4.
     */
    public void setImage(String url){
        Glide.with(mContext)
                .load(url)
                .asBitmap()
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new RoundedCornersTransform(mContext, 4))
                .into(imageView);
    }
}
