/*
 * Shows a pop-up advertisement for the BannerBean passed in the "data" extra. initViews reads the
 * banner and finishes any FirstLoadActivity through ActivityStack. initData slides the content
 * panel in and loads the banner image. Tapping the image passes the banner to
 * NavigationHelper.handleBannerClick with 3 and closes the screen; the close button just finishes;
 * exitAnmin applies the advertise transition.
 */
package com.elrolor.cjp.main.view;

import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.manager.ActivityStack;
import com.elrolor.cjp.common.view.BaseActivity;
import com.elrolor.cjp.main.helper.NavigationHelper;
import com.elrolor.cjp.purchases.homepage.entity.BannerBean;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_activity_window_advertisement)
public class WindowAdverActivity extends BaseActivity {

    @ViewInject(R.id.iv_close)
    private ImageView closeButton;

    @ViewInject(R.id.iv_adver_image)
    private ImageView adverImage;

    @ViewInject(R.id.fl_adver_content)
    private FrameLayout adverContent;

    private BannerBean banner;

    private NavigationHelper bannerManager;

    @Override
    public String getName() {
        return WindowAdverActivity.class.getName();
    }

    @Override
    public boolean isBar() {
        return false;
    }

    @Override
    public void initViews() {
        // Null when the extra is absent. initData then loads no image, and an image tap passes
        // null to handleBannerClick.
        this.banner = (BannerBean) getIntent().getParcelableExtra("data");
        bannerManager = new NavigationHelper(this);
        ActivityStack.getInstance().finishActivity(FirstLoadActivity.class.getName());
    }

    @Override
    public void bindEvents(){

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        adverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bannerManager.handleBannerClick(banner, 3);
                finish();
            }
        });

    }

    @Override
    public void initData() {
        // The panel starts shifted up by its top offset and slides to its laid-out position over
        // 500 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(adverContent,"translationY",new float[]{-adverContent.getTop(),0.0f});
        animator.setDuration(500);
        animator.start();
        if (banner != null){
            Glide.with(this)
                    .load(banner.img_)
                    .asBitmap()
                    .centerCrop()
                    .into(adverImage);
        }
    }

    @Override
    protected void exitAnmin() {
        // Replaces the exit transition with the advertise-specific in and out animations.
        overridePendingTransition(R.anim.activity_advertise_in, R.anim.activity_advertise_out);

    }

}
