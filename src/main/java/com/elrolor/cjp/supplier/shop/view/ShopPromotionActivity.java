/*
 * Shows a shop's promotion QR code and shares the shop's promotion link through WeChat, WeChat
 * Moments, QQ or SMS. initData draws a first QR code from shareUrl, then asks HomePresenter for
 * the share data of the stored shop id. The presenter answers through showShopShare. A successful
 * answer stores the ShopShareBean that the share buttons use and redraws the QR code from its URL.
 * The other ShopView callbacks are left empty.
 */
package com.elrolor.cjp.supplier.shop.view;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elrolor.cjp.R;
import com.elrolor.cjp.common.manager.ShareManager;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.common.view.BlackBaseActivity;
import com.elrolor.cjp.supplier.shop.listener.ShopView;
import com.elrolor.cjp.supplier.shop.presenter.HomePresenter;
import com.elrolor.cjp.supplier.shop.entity.ShopInfoBean;
import com.elrolor.cjp.supplier.shop.entity.ShopShareBean;
import com.elrolor.cjp.utils.ImageUrlUtils;
import com.elrolor.cjp.utils.ToastUtil;
import com.elrolor.cjp.widget.TitlePanelLayout;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_activity_shop_promotion)
public class ShopPromotionActivity extends BlackBaseActivity implements ShopView {

    @ViewInject(R.id.ttl_about_bar)
    private TitlePanelLayout titlePanel;

    @ViewInject(R.id.iv_code) private ImageView ivCode;

    @ViewInject(R.id.rl_wechat_area) private RelativeLayout wechatArea;
    @ViewInject(R.id.rl_wechat_cycle_area) private RelativeLayout wechatCycleArea;
    @ViewInject(R.id.rl_qq_area) private RelativeLayout qqArea;
    @ViewInject(R.id.rl_sms_area) private RelativeLayout smsArea;

    /**
     * Only the first QR code comes from this value. A successful showShopShare draws later codes
     * from shareBean.url_ and leaves this field unchanged.
     */
    private String shareUrl="http://www.shop.example";//二维码

    private HomePresenter presenter;

    @Override
    public String getName() {
        return ShopPromotionActivity.class.getSimpleName();
    }

    @Override
    public boolean isBar() {
        return true;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void bindEvents() {
        titlePanel.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //微信好友
        wechatArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The second argument is the only difference from the Moments handler below, which
                // passes false.
                ShareManager.getInstance().shareWeChat(shareBean, true);
            }
        });

        //微信朋友圈
        wechatCycleArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareManager.getInstance().shareWeChat(shareBean, false);
            }
        });

        //QQ
        qqArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareManager.getInstance().shareToQq(shareBean);
            }
        });

        //短信
        smsArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // shareBean stays null until showShopShare gets a successful result. Until then
                // this branch shows the failure toast instead of sending.
                if (shareBean != null){
                    // The body is content_ and url_ joined by one space: content "Visit our shop"
                    // with url "u" gives "Visit our shop u".
                    ShareManager.getInstance().sendSms(shareBean.content_ + " " + shareBean.url_, "");
                }
                else{
                    ToastUtil.show("获取店铺推广信息失败");
                }
            }
        });
    }

    private ShopShareBean shareBean;

    private long shopId;

    @Override
    public void initData() {
        shopId = UserPrefs.getInstance().getStoreId();
        presenter = new HomePresenter(this);
        // Drawn before the request, so the screen shows a code even if the share data never
        // arrives.
        loadQrCode(shareUrl);
        presenter.getShopShare(shopId);
    }

    private void loadQrCode(String url) {
        // Any exception while building or setting the bitmap is dropped, and the ImageView keeps
        // whatever it showed before.
        try {
            Bitmap qrcodeBitmap = ImageUrlUtils.createQrCode(this, url);
            ivCode.setImageBitmap(qrcodeBitmap);
        } catch (Exception e) {

        }
    }

    @Override
    public void showShopInfo(boolean success, ShopInfoBean shopInfo) {

    }

    @Override
    public void showShopShare(boolean success, ShopShareBean shopShare) {
        // A false flag or a null bean keeps the earlier shareBean and QR code and only shows the
        // toast.
        if (success && shopShare != null) {
            shareBean = shopShare;
            loadQrCode(shareBean.url_);
        }
        else {
            ToastUtil.show("获取店铺推广信息失败");
        }
    }

    @Override
    public void cjpError(int type) {

    }
}
