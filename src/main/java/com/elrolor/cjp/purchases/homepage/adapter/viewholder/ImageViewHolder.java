/*
 * Holds rows of view type 0 by passing 0 to TodayViewHolder and filling its ViewStub with the
 * multi-image layout, whose MultiImageView it keeps for the adapter.
 */
package com.elrolor.cjp.purchases.homepage.adapter.viewholder;

import android.view.View;
import android.view.ViewStub;

import com.elrolor.cjp.R;
import com.elrolor.cjp.purchases.homepage.view.widget.MultiImageView;

public class ImageViewHolder extends TodayViewHolder {

    public MultiImageView multiImageView ;

    public ImageViewHolder(View itemView) {
        super(itemView, 0);
    }



    @Override
    public void inflateStub(int viewType, ViewStub stubView) {
        // A null stub throws instead of leaving multiImageView unset without any sign.
        if (stubView == null){
            throw new IllegalArgumentException("viewStub is null...");
        }else{
            stubView.setLayoutResource(R.layout.view_stub_img);

            // The layout must be set before inflate(). multiImageView is assigned only when the
            // inflated view contains that id.
            View view = stubView.inflate();
            MultiImageView multiImageView = (MultiImageView)view.findViewById(R.id.multiImagView) ;
            if (multiImageView != null){
                this.multiImageView = multiImageView ;
            }
        }
    }
}
