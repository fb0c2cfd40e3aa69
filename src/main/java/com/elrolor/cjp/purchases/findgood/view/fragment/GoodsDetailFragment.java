/*
 * Shows one product's details: images, name, split price, a wholesale price gated by login and
 * certification, update time, views, minimum batch and shop badges, and wires the clicks for
 * specs, login, shop and sharing. The host must wait for init, which fires DetailCallback.onInited
 * and sets the initialized flag, and then call bindGoods, which fills the views and stores
 * goodsBean. bindShare hooks the share area afterwards. The click handlers read goodsBean,
 * shareBean and previewMode when they run, so later clicks use the values from the most recent
 * bind calls.
 */
package com.elrolor.cjp.purchases.findgood.view.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.elrolor.cjp.R;
import com.elrolor.cjp.ElroLorApplication;
import com.elrolor.cjp.common.manager.ShareManager;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.common.view.BaseFragment;
import com.elrolor.cjp.main.view.LoginPhoneActivity;
import com.elrolor.cjp.purchases.findgood.entity.GoodsDetailBean;
import com.elrolor.cjp.purchases.findgood.entity.GoodsShareBean;
import com.elrolor.cjp.purchases.findgood.view2.GoodsDetailActivity;
import com.elrolor.cjp.purchases.findgood.view2.ShopActivity;
import com.elrolor.cjp.purchases.findgood.view.widget.GoodsDetailImageView;
import com.elrolor.cjp.purchases.homepage.view.GoodsImageShareActivity;
import com.elrolor.cjp.utils.ImageUrlUtils;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.TimeUtil;
import com.elrolor.cjp.utils.ToastUtil;
import com.elrolor.cjp.widget.CircleImageView;
import com.elrolor.cjp.widget.CircleCropTransformation;
import com.elrolor.cjp.widget.ShareDialog;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 商品详情fragment
 */
@ContentView(R.layout.frgement_goods_detail)
@SuppressLint("ValidFragment")
public class GoodsDetailFragment extends BaseFragment {


    /******************* 对应xml中的控件-Start **************************/
    @ViewInject(R.id.gdiv)
    private GoodsDetailImageView detailImage;//详情图片展示
    @ViewInject(R.id.tv_goods_name)
    private TextView nameText;//商品名称
    @ViewInject(R.id.rl_fav_area)
    private RelativeLayout favArea;//喜欢区域
    @ViewInject(R.id.rl_share_area)
    private RelativeLayout shareArea;//分享区域
    @ViewInject(R.id.tv_fav_num)
    private TextView favNumText;//喜欢数量
    @ViewInject(R.id.tv_price)
    private TextView priceText;//单价
    @ViewInject(R.id.tv_price_end)
    private TextView priceEndText;//单价尾数
    @ViewInject(R.id.tv_no_login_tip)
    private TextView noLoginTipText;//未登录提示
    @ViewInject(R.id.rl_tv_cjp_price_area)
    private RelativeLayout cjpPriceArea;//cjp价格区域
    @ViewInject(R.id.tv_cjp_price)
    private TextView cjpPriceText;//cjp单价
    @ViewInject(R.id.tv_cjp_price_end)
    private TextView cjpPriceEndText;//cjp单价尾数
    @ViewInject(R.id.tv_batch_num)
    private TextView batchNumText;//起批量
    @ViewInject(R.id.tv_update_time)
    private TextView updateTimeText;//更新时间
    @ViewInject(R.id.tv_viewer_count)
    private TextView viewerCountText;//浏览量
    @ViewInject(R.id.ll_format_area)
    private LinearLayout formatArea;//规格参数区域
    @ViewInject(R.id.ll_shop_area)
    private LinearLayout shopArea;//店铺区域
    @ViewInject(R.id.civ_head)
    private CircleImageView headImage;//店铺头像
    @ViewInject(R.id.tv_shop_name)
    private TextView shopNameText;//店铺名字
    @ViewInject(R.id.tv_shop_location)
    private TextView shopLocationText;//店铺地址
    @ViewInject(R.id.ll_change)
    private LinearLayout changeArea;//可以调换
    @ViewInject(R.id.ll_tui)
    private LinearLayout tuiArea;//可以退货
    @ViewInject(R.id.ll_shi)
    private LinearLayout shiArea;//实体店
    @ViewInject(R.id.ll_factory)
    private LinearLayout factoryArea;//源头工厂
    @ViewInject(R.id.ll_cheng)
    private LinearLayout chengArea;//诚信经营
    /******************* 对应xml中的控件-End **************************/

    /******************* 页面其他变量-Start **************************/
    private GoodsDetailBean goodsBean;
    private GoodsShareBean shareBean;
    private ShareDialog shareDialog;
    /**
     * Passed as the "type" extra to the login screen when a logged-out user taps the tip; the
     * value is used as given.
     */
    private int loginType = 7;//登录的来源
    /**
     * Set only by the one-argument constructor; with the no-arg constructor the null checks skip
     * both callback hooks.
     */
    private DetailCallback callback;
    /**
     * Guards bindGoods, which refuses to touch the injected views until init has run.
     */
    private boolean initialized = false;//是否初始化成功
    /**
     * Replaced on every bindGoods call; when true, tapping the shop area shows a toast instead of
     * opening the shop.
     */
    private boolean previewMode = false;//是否是预览模式
    /******************* 页面其他变量-End **************************/



    @Override
    public void init() {
        // The callback fires before the flag is set, so a bindGoods call made from inside onInited
        // still sees initialized as false and returns false.
        if (callback != null) {
            callback.onInited();
        }
        initialized = true;
    }

    /**
     * 绑定商品bean信息
     * @param detail 绑定的bean
     * @param preview 是否是预览状态
     * @return 绑定成功与否
     */
    public boolean bindGoods(final GoodsDetailBean detail, boolean preview) {
        // Returns false before any field changes, so the caller has to bind again after init.
        if(!initialized) return false;
        previewMode = preview;
        // previewMode is already updated at this point; a null detail shows a toast and closes the
        // whole host activity.
        if(detail == null){
            ToastUtil.show("获取商品详情失败");
            getActivity().finish();
            return false;
        }
        goodsBean = detail;



        detailImage.setImages(detail.main_img_, detail.goodsImgList);
        //商品名字
        if(StringUtils.isNotEmpty(detail.name_)) {
            nameText.setText(detail.name_);
        }else{
            nameText.setText("该店铺老板太忙了，没有给商品取名字");
        }
        //商品单价
        String price = String.format("%.2f", detail.single_price_);
        // The formatted price is split before the last three characters so the fractions can be
        // styled apart, e.g. 12.5 gives "12.50", shown as "12" and ".50".
        int pricelen = price.length();
        String priceStart = price.substring(0, pricelen - 3);
        String priceEnd = price.substring(priceStart.length(), pricelen);
        priceText.setText(priceStart);
        priceEndText.setText(priceEnd);
        // Login is judged only by a non-empty stored token; logged-out users get the "登录查看" tip
        // instead of the wholesale price.
        if(StringUtils.isNotEmpty(UserPrefs.getInstance().getToken())) {//已经登录
            // Managers see the wholesale price whatever their buyer_quality_ value; it is split
            // into whole and fraction parts the same way as the single price.
            if (detail.is_manager_) {//管理者可直接查看价格
                noLoginTipText.setVisibility(View.GONE);
                cjpPriceArea.setVisibility(View.VISIBLE);
                String cjpPrice = String.format("%.2f", detail.price_);
                int cjpPricelen = cjpPrice.length();
                String cjpPriceStart = cjpPrice.substring(0, cjpPricelen - 3);
                String cjpPriceEnd = cjpPrice.substring(cjpPriceStart.length(), cjpPricelen);
                cjpPriceText.setText(cjpPriceStart);
                cjpPriceEndText.setText(cjpPriceEnd);
            } else {
                // A logged-in non-manager whose buyer_quality_ is 0 gets the certification tip;
                // any other value shows the price.
                if (detail.buyer_quality_ == 0) {//用户没有认证资质，不可以看价格
                    noLoginTipText.setText("认证后查看");
                    noLoginTipText.setVisibility(View.VISIBLE);
                    cjpPriceArea.setVisibility(View.GONE);
                } else {
                    noLoginTipText.setVisibility(View.GONE);
                    cjpPriceArea.setVisibility(View.VISIBLE);
                    String cjpPrice = String.format("%.2f", detail.price_);
                    int cjpPricelen = cjpPrice.length();
                    String cjpPriceStart = cjpPrice.substring(0, cjpPricelen - 3);
                    String cjpPriceEnd = cjpPrice.substring(cjpPriceStart.length(), cjpPricelen);
                    cjpPriceText.setText(cjpPriceStart);
                    cjpPriceEndText.setText(cjpPriceEnd);
                }
            }
        }else {
            noLoginTipText.setText("登录查看");
            noLoginTipText.setVisibility(View.VISIBLE);
            cjpPriceArea.setVisibility(View.GONE);
        }

        //更新时间
        String ts = TimeUtil.formatRelativeTimeText("",detail.mod_time_);
        ts += "更新";
        updateTimeText.setText(ts);

        //浏览量
        String views = "人气" + " " + detail.view_count_;
        viewerCountText.setText(views);

        //喜欢数量
        if(detail.subscribe_count_ == 0) {
            favArea.setVisibility(View.GONE);
        }else {
            favNumText.setText(detail.subscribe_count_ + "");
            favArea.setVisibility(View.VISIBLE);
        }
        //隐藏喜欢区域
        favArea.setVisibility(View.GONE);

        //起批量
        batchNumText.setText(Integer.toString(detail.getBatchNumber()));

        //店铺信息
        if(detail.selectShop != null){
            // Loads the shop header image cropped to a circle, with the default head icon shown
            // until the load finishes.
            Glide.with(getActivity())
                    .load(ImageUrlUtils.getImageUrl( detail.selectShop.header_img_))
                    .placeholder(R.drawable.common_icon_head_default)
                    .transform(new BitmapTransformation[]{new CircleCropTransformation(getActivity())})
                    .into(headImage);

            if(StringUtils.isNotEmpty(detail.selectShop.name_)){
                shopNameText.setText( detail.selectShop.name_);
            }else {
                shopNameText.setText("店铺主人未填写名字");
            }

            // The address and the detail are joined with a space when at least one of them is
            // non-empty; otherwise a placeholder text is shown.
            if(StringUtils.isNotEmpty(detail.selectShop.adress_) || StringUtils.isNotEmpty(detail.selectShop.detail_)) {
                shopLocationText.setText(detail.selectShop.adress_ + " " +detail.selectShop.detail_);
            }else {
                shopLocationText.setText("店铺主人未填写地址");
            }
            // Each of the five service badges below is shown or hidden by its own boolean on the
            // shop.
            if(detail.selectShop.replace_){
                changeArea.setVisibility(View.VISIBLE);
            }else {
                changeArea.setVisibility(View.GONE);
            }

            if(detail.selectShop.returns_){
                tuiArea.setVisibility(View.VISIBLE);
            }else {
                tuiArea.setVisibility(View.GONE);
            }

            if(detail.selectShop.real_){
                shiArea.setVisibility(View.VISIBLE);
            }else {
                shiArea.setVisibility(View.GONE);
            }

            if(detail.selectShop.factory_){
                factoryArea.setVisibility(View.VISIBLE);
            }else {
                factoryArea.setVisibility(View.GONE);
            }

            if(detail.selectShop.honest_){
                chengArea.setVisibility(View.VISIBLE);
            }else {
                chengArea.setVisibility(View.GONE);
            }
        }else{//没有店铺信息
            // With no shop, all five badges are hidden and placeholder texts are set, so nothing
            // from an earlier bind remains visible.
            batchNumText.setText("1");
            shopNameText.setText("店铺主人未填写名字");
            shopLocationText.setText("店铺主人未填写地址");
            changeArea.setVisibility(View.GONE);
            tuiArea.setVisibility(View.GONE);
            shiArea.setVisibility(View.GONE);
            factoryArea.setVisibility(View.GONE);
            chengArea.setVisibility(View.GONE);
        }

        // All three listeners are set again on every successful bind and replace the old ones,
        // which captured the previous detail.
        formatArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onTakeBook();
                }
            }
        });

        noLoginTipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The token is checked again at tap time, so a user who logged in after the bind
                // goes to the certification branch.
                if ( StringUtils.isEmpty(UserPrefs.getInstance().getToken())) {
                    // Starts the login screen from the application's current activity rather than
                    // from this fragment's host.
                    Activity act = ElroLorApplication.getInstance().getCurrentActivity();
                    Intent intent = new Intent(act, LoginPhoneActivity.class);
                    intent.putExtra("type", loginType);
                    act.startActivity(intent);

                }else {
                    // The cast requires the host to be GoodsDetailActivity; the certification
                    // dialog appears only for a zero buyer_quality_.
                    if(detail != null && detail.buyer_quality_ == 0) {
                        ((GoodsDetailActivity)getActivity()).showNotIdentityDialog();
                    }
                }
            }
        });

        shopArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(previewMode){
                    ToastUtil.show("商品预览状态,不能进入店铺详情!");
                    return;
                }
                //跳转到店铺详情
                final Activity act = ElroLorApplication.getInstance().getCurrentActivity();
                Intent intent = new Intent(act, ShopActivity.class);
                // The shop id is always passed; the shop object is added as an extra only when the
                // detail carries one.
                intent.putExtra("shopId", detail.shop_);
                if(detail.selectShop != null) {
                    intent.putExtra("shop",detail.selectShop);
                }
                act.startActivity(intent);
            }
        });
        return true;
    }

    /**
     * 绑定分享信息
     * @param bean 分享数据
     * @param rootContainer 父布局
     */
    public void bindShare(GoodsShareBean bean, final LinearLayout rootContainer){
        // Stored in a field because the dialog's listener reads shareBean when a share button is
        // tapped, so a later bindShare changes what an existing dialog shares.
        this.shareBean = bean;
        shareArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built on the first tap and reused afterwards; it is shown against
                // the container from the latest bindShare.
                if(shareDialog == null){
                    shareDialog = new ShareDialog(getActivity(), "分享", new ShareDialog.ShareListener() {
                        @Override
                        public void shareWeChat() {
                            // Both WeChat targets use the same call and differ only in the boolean
                            // argument, true here and false for the moments entry below.
                            ShareManager.getInstance().shareWeChat(shareBean, true);
                        }

                        @Override
                        public void shareWeChatCycle() {
                            ShareManager.getInstance().shareWeChat(shareBean, false);
                        }

                        @Override
                        public void shareQq() {
                            ShareManager.getInstance().shareToQq(shareBean);
                        }

                        @Override
                        public void shareSms() {
                            // The SMS body is the share title and URL joined by a space; the
                            // second argument is passed as an empty string.
                            ShareManager.getInstance().sendSms(shareBean.title_ + " " + shareBean.url_,"");
                        }

                        @Override
                        public void shareModifyPrice() {

                            // Does nothing until bindGoods has stored a product; after that it
                            // hands the price, image JSON, main image and name to the image-share
                            // screen.
                            if (goodsBean == null) return;
                            Intent intent = new Intent(getActivity(), GoodsImageShareActivity.class);
                            intent.putExtra("price",goodsBean.price_);
                            intent.putExtra("imgsJson",goodsBean.goodsImgListJson);
                            intent.putExtra("mainUrl",goodsBean.main_img_);
                            intent.putExtra("goodsName",goodsBean.name_);
                            startActivity(intent);
                        }

                        @Override
                        public void shareCopyLink() {
                            ShareManager.getInstance().copyToClipboard(shareBean.url_);
                        }
                    });
                }
                shareDialog.show(rootContainer);
            }
        });

    }

    /**
     * 回调接口
     */
    public interface DetailCallback {
        /**
         * Called from init once the injected views are ready for bindGoods.
         */
        void onInited();

        /**
         * Called when the spec area is tapped.
         */
        void onTakeBook();
    }

    /**
     * With this constructor no callback is attached, so neither onInited nor onTakeBook is ever
     * delivered.
     */
    public GoodsDetailFragment() {

    }

    /**
     * @param callback 监听
     */
    public GoodsDetailFragment(DetailCallback callback) {
        // The callback is held only in this field, so it is not carried into instances created by
        // the no-arg constructor.
        this.callback = callback;
    }
}
