/*
 * Hosts the buyer's main screen: four fragments in a pager that the user can't swipe, switched
 * only by the bottom bar and by code, with the bar and pager kept in step both ways. An RxBus
 * subscription reacts to app-wide events by opening login, closing this screen or moving to the
 * market page. At startup it fetches and stores address data, sends an offline record, then routes
 * a launch notification or banner. If there is neither, it shows a delayed popup advert, after
 * which a group-buy dialog may follow. The fields currentTab, isShowing and push_bean carry state
 * between lifecycle callbacks, the bus handler and the popup.
 */
package com.elrolor.cjp.purchases;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.elrolor.cjp.R;
import com.elrolor.cjp.ElroLorApplication;
import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.entity.GetAddressListResultBean;
import com.elrolor.cjp.common.entity.MessageContent;
import com.elrolor.cjp.common.entity.SubscriptionBean;
import com.elrolor.cjp.common.manager.ActivityStack;
import com.elrolor.cjp.common.manager.RxBus;
import com.elrolor.cjp.common.manager.StoragePaths;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.common.view.BaseActivity;
import com.elrolor.cjp.common.view.BaseFragment;
import com.elrolor.cjp.live.manager.YunXinUserInfoManager;
import com.elrolor.cjp.live.view.LiveListActivity;
import com.elrolor.cjp.live.view.PreLiveActivity;
import com.elrolor.cjp.main.NimMessageManager;
import com.elrolor.cjp.main.bean.JPushNotificationBean;
import com.elrolor.cjp.main.helper.NavigationHelper;
import com.elrolor.cjp.main.view.LoginPhoneActivity;
import com.elrolor.cjp.main.view.SystemNotificatioListActivity;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.purchases.findgood.view2.FindByImageActivity;
import com.elrolor.cjp.purchases.findgood.view2.FindCommodityFragment;
import com.elrolor.cjp.purchases.findgood.view2.GoodsDetailActivity;
import com.elrolor.cjp.purchases.findgood.view2.GroupActivityActivity;
import com.elrolor.cjp.purchases.findgood.view2.GroupGoodsDetailStartActivity;
import com.elrolor.cjp.purchases.findgood.view2.ShopActivity;
import com.elrolor.cjp.purchases.homepage.adapter.FragmentViewPagerAdapter;
import com.elrolor.cjp.purchases.homepage.entity.BannerBean;
import com.elrolor.cjp.purchases.homepage.interfaces.OnChangeListener;
import com.elrolor.cjp.purchases.homepage.view.OriginalGoodsActivity;
import com.elrolor.cjp.purchases.homepage.view.SampleGoodsCenterActivity;
import com.elrolor.cjp.purchases.homepage.view.ScanActivity;
import com.elrolor.cjp.purchases.homepage.view.TodayNewGoodsActivity;
import com.elrolor.cjp.purchases.homepage.view.VoiceSearchActivity;
import com.elrolor.cjp.purchases.homepage.view.fragment.HomePageFragmentNew;
import com.elrolor.cjp.purchases.homepage.view.widget.BottonNevgBar;
import com.elrolor.cjp.purchases.homepage.view.widget.ContentPopupWindow;
import com.elrolor.cjp.purchases.market.MarketFragment;
import com.elrolor.cjp.purchases.mine.fragment.MineFragment;
import com.elrolor.cjp.purchases.mine.view.FavoritesActivity;
import com.elrolor.cjp.purchases.mine.view.MyBookListActivity;
import com.elrolor.cjp.purchases.mine.view.MyMessageListActivity;
import com.elrolor.cjp.purchases.mine.view.SkimRecordActivity;
import com.elrolor.cjp.purchases.order.view.MineOrderActivity;
import com.elrolor.cjp.purchases.sample.SampleDetailActivity;
import com.elrolor.cjp.supplier.customer.ChatP2PActivity;
import com.elrolor.cjp.supplier.mine.view.ChaoJPHttpActivity;
import com.elrolor.cjp.utils.LogUtils;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.ToastUtil;
import com.elrolor.cjp.widget.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 超级拼主界面
 */

@ContentView(R.layout.layout_activity_main)
public class PurchasesMainActivity extends BaseActivity {

    @Override
    public String getName() {
        return getClass().getName();
    }

    /**
     * Injected from the layout; swiping is turned off in initViews, so page changes come only from
     * tab taps, bus events, notifications and the public show methods.
     */
    @ViewInject(R.id.viewpager_main)
    private NoScrollViewPager viewPager;

    @ViewInject(R.id.bnb_home)
    private BottonNevgBar bottomNavBar;

    private FragmentViewPagerAdapter pagerAdapter;

    /**
     * List order fixes the page indices (0 home, 1 market, 2 find goods, 3 mine), and the literal
     * 1 and 2 used elsewhere in this class depend on it.
     */
    private List<BaseFragment> fragments;
    private HomePageFragmentNew homePageFragment;
    private MarketFragment marketFragment;
    private FindCommodityFragment findCommodityFragment;
    private MineFragment mineFragment;
    /**
     * Registered with RxBus in bindEvents and removed again in onDestroy.
     */
    private Subscription subscription;
    /**
     * Pending tab index: onNewIntent sets it from the "current" extra and onStart applies it when
     * it is above 0, then resets it to 0. Tab taps and the show methods also write it, so after a
     * tap a later onStart reselects that same page.
     */
    private int currentTab = 0;
    /**
     * Stays 1 in this class; initViews stores it under "flag".
     */
    private int flag = 1;
    private UserPrefs sp;
    /**
     * Value of the "purchash" preference; when it is non-empty, the first back press shows the
     * exit hint toast.
     */
    private String purchaseFlag;
    /**
     * Read from the launch intent in initViews and consumed once by initData through
     * handleNotification.
     */
    private JPushNotificationBean push_bean;
    /**
     * True while the advert popup is on screen; onResume checks it so the group-buy dialog doesn't
     * open over the advert.
     */
    private boolean isShowing;
    private BannerBean bannerBean;

    @Override
    public boolean isBar() {
        return true;
    }

    @Override
    public void initViews() {
        // Publishes this instance on ActivityStack so other code can reach the main screen.
        ActivityStack.getInstance().purchasesMainActivity = this;
        if (getIntent() != null) {
            // Both extras are read here so that initData can pick the launch route later.
            push_bean = getIntent().getParcelableExtra("notification");
            bannerBean = getIntent().getParcelableExtra("adver");
            // Opening from a push or a banner stores "FIRST" under "purchash" before it is read
            // below, so purchaseFlag is non-empty on that launch.
            if (push_bean != null || bannerBean != null) {
                UserPrefs.getInstance().saveString(this, "purchash", "FIRST");
            }
        }
        sp = UserPrefs.getInstance();
        // Read after the possible save above, so a push or banner launch always sees "FIRST" here.
        purchaseFlag = sp.getString(PurchasesMainActivity.this, "purchash");
        sp.saveLong(this, "flag", flag);
        //非用户主动禁止滚动
        viewPager.setScanScroll(false);
    }

    @Override
    public void bindEvents() {
        // The page listener and tab listener are wired before the bus subscription starts.
        initPageListener();
        initTabListener();
        subscription = RxBus.getInstance().toObservable(SubscriptionBean.RxBusSendBean.class)
                .subscribe(new Action1<SubscriptionBean.RxBusSendBean>() {
                    @Override
                    public void call(SubscriptionBean.RxBusSendBean rxBusReceiveBean) {
                        if (null != rxBusReceiveBean) {
                            // On forced re-login the YunXin session is cleared first. Login opens
                            // only if it isn't already the current activity, and REORDER_TO_FRONT
                            // brings an existing login screen forward instead of stacking a second
                            // one.
                            if (rxBusReceiveBean.type == SubscriptionBean.RE_LOGIN) {
                                //清空云信信息
                                YunXinUserInfoManager.create().logoutYunXin();

                                //跳转到登录界面
                                if (!StringUtils.isContentEqual(ElroLorApplication.getInstance().getCurrentActivityName(), LoginPhoneActivity.class.getName())) {
                                    Intent intent = new Intent(PurchasesMainActivity.this, LoginPhoneActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                    intent.putExtra("type", 4);
                                    startActivity(intent);
                                }
                            }
                            else if (rxBusReceiveBean.type == SubscriptionBean.ERROR_401) {

                                MessageContent content = (MessageContent) rxBusReceiveBean.content;
                                if (content.type_.equals("0")) {
                                    LogUtils.logDebug("401", content.content_);
                                    ToastUtil.show(content.content_);
                                    Intent intent = new Intent(PurchasesMainActivity.this, LoginPhoneActivity.class);
                                    intent.putExtra("type", 4);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                    startActivity(intent);
                                } else if (content.type_.equals("1")) {
                                    ToastUtil.show(content.content_);
                                    LogUtils.logDebug("401", content.content_);
                                    Intent intent = new Intent(PurchasesMainActivity.this, LoginPhoneActivity.class);
                                    intent.putExtra("type", 4);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                    startActivity(intent);
                                } else if (content.type_.equals("2")) {
                                    LogUtils.logDebug("401", content.content_);
                                    Intent intent = new Intent(PurchasesMainActivity.this, LoginPhoneActivity.class);
                                    intent.putExtra("type", 4);
                                    startActivity(intent);
                                } else if (content.type_.equals("3")) {
                                    LogUtils.logDebug("401", content.content_);
                                    ToastUtil.show(content.content_);
                                    Intent intent = new Intent(PurchasesMainActivity.this, LoginPhoneActivity.class);
                                    intent.putExtra("type", 4);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                    startActivity(intent);
                                } else if (content.type_.equals("4")) {
                                    LogUtils.logDebug("401", content.content_);
                                    Intent intent = new Intent(PurchasesMainActivity.this, LoginPhoneActivity.class);
                                    intent.putExtra("type", 4);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                    startActivity(intent);
                                } else if (content.type_.equals("5")) {
                                    LogUtils.logDebug("401", content.content_);
                                    Intent intent = new Intent(PurchasesMainActivity.this, LoginPhoneActivity.class);
                                    intent.putExtra("type", 4);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                    startActivity(intent);
                                    ToastUtil.show(content.content_);
                                } else if (content.type_.equals("7") || content.type_.equals("8")) {
                                    LogUtils.logDebug("401", content.content_);
                                    Intent intent = new Intent(PurchasesMainActivity.this, LoginPhoneActivity.class);
                                    intent.putExtra("type", 5);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                    startActivity(intent);
                                    ToastUtil.show(content.content_);
                                }
                            } else if (rxBusReceiveBean.type == 133) {
                                PurchasesMainActivity.this.finish();
                            } else if (rxBusReceiveBean.type == SubscriptionBean.EXIT) {
                                PurchasesMainActivity.this.finish();
                            } else if (rxBusReceiveBean.type == SubscriptionBean.ISFIRST) {
                                // nothing to do for this type
                            } else if (rxBusReceiveBean.type == SubscriptionBean.CHANGE_PAGE_TO_MARKET) {
                                // The content must be a boxed Long; the cast unboxes it.
                                long areaId = (long) rxBusReceiveBean.content;
                                // The area id is handed over before the page switch, so the market
                                // fragment already holds it when page 1 is selected one second
                                // later on the main thread.
                                marketFragment.setPendingAreaId(areaId);
                                Observable.timer(1000L, TimeUnit.MILLISECONDS, Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Action1<Long>() {
                                            @Override
                                            public void call(Long aLong) {
                                                viewPager.setCurrentItem(1);
                                            }
                                        }, new Action1<Throwable>() {
                                            @Override
                                            public void call(Throwable throwable) {

                                            }
                                        });
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });

        // Also added to RxBus's own registry; onDestroy removes it again.
        RxBus.getInstance().addSubscription(subscription);
    }

    @Override
    public void initData() {
        // Must run before the adapter is built, because the adapter takes the fragments list.
        initFragments();
        initYunXin();

        pagerAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // With four pages the farthest page is three away, so a limit of 4 keeps every fragment
        // alive and switching tabs doesn't rebuild them.
        viewPager.setOffscreenPageLimit(4);

        //请求买家所有购物收货地址列表并保存
        ApiClient.getService(ApiService.class)
                .analysisRegion()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<GetAddressListResultBean>>() {
                    @Override
                    public void call(CJPResult<GetAddressListResultBean> getAddressListResultBeanCJPResult) {
                        if (getAddressListResultBeanCJPResult.status == CJPResult.SUCCESS) {
                            UserPrefs.getInstance().saveString(PurchasesMainActivity.this,
                                    "address_data",
                                    new Gson().toJson(getAddressListResultBeanCJPResult.data.getData()));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });

        // result is not used
        ApiClient.getService(ApiService.class)
                .recordOffline(2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<Object>>() {
                    @Override
                    public void call(CJPResult<Object> result) {

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });

        //处理推送通知
        if (push_bean != null) {
            handleNotification();
        }
        //处理banner
        else if (bannerBean != null) {
            new NavigationHelper(this).handleBannerClick(bannerBean, 2);
            // Sets the slide transition for the screen opened by the banner click just above.
            applySlideTransition();//加载动画
        } else {
            // The advert lookup starts 1.5 s after initData and is delivered on the main thread,
            // where the popup is built.
            Observable.timer(1500L, TimeUnit.MILLISECONDS, Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            LogUtils.logDebug("PurchasesMainActivity", "获取弹窗广告");
                            // The callback may pass null; showAdvertisement then goes straight to
                            // the group-buy check.
                            NavigationHelper.loadBannerOnce(PurchasesMainActivity.this, new NavigationHelper.BannerCallback() {
                                @Override
                                public void getResult(BannerBean banner) {
                                    showAdvertisement(banner);
                                }
                            });
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    });
        }
    }

    /**
     * 处理推送消息跳转
     */
    private void handleNotification() {
        // Dispatches on the notification's type string, and getOption carries its argument: a
        // numeric id, a URL or a chat account. Ids go through Long.parseLong, and a
        // NumberFormatException is caught and printed, so a bad id just leaves the user on the
        // main screen. For example, type "4" with option "123" opens goods detail with goodsId
        // 123L, while option "abc" opens nothing. Types not listed do nothing.
        if (StringUtils.isContentEqual(push_bean.getType(),"4")) {//商品
            try {
                Intent intent = new Intent(this, GoodsDetailActivity.class);
                intent.putExtra("goodsId", Long.parseLong(push_bean.getOption()));
                startActivity(intent);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else if (StringUtils.isContentEqual(push_bean.getType(), "2")) {//系统消息
            startActivity(new Intent(this, SystemNotificatioListActivity.class));
        } else if (StringUtils.isContentEqual(push_bean.getType(), "6")) {
            // Type "6" waits one second, then, if the market fragment exists, sets the parsed area
            // id and selects page 1. The parse happens inside the timer, so its failure is caught
            // there.
            Observable.timer(1000L, TimeUnit.MILLISECONDS, Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            try {
                                if (marketFragment != null) {
                                    marketFragment.setPendingAreaId(Long.parseLong(push_bean.getOption()));
                                    viewPager.setCurrentItem(1);
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    });
        } else if (StringUtils.isContentEqual(push_bean.getType(), "5")) {//商铺
            try {
                Intent intent = new Intent(this, ShopActivity.class);
                intent.putExtra("shopId", Long.parseLong(push_bean.getOption()));
                startActivity(intent);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else if (StringUtils.isContentEqual(push_bean.getType(), "3")) {//跳转超级批web界面
            // Type "3" passes the option unchanged as the web page URL.
            Intent intent3 = new Intent(this, ChaoJPHttpActivity.class);
            intent3.putExtra("type", 1);
            intent3.putExtra("name", "shop");
            intent3.putExtra("url", push_bean.getOption());
            intent3.putExtra("title", "超级批");
            startActivity(intent3);
        } else if (StringUtils.isContentEqual(push_bean.getType(), "100")) {//云信单聊
            try{
                ChatP2PActivity.startPurchaseChat(this, push_bean.getOption(), 0, null);
            }catch (NumberFormatException e){
                e.printStackTrace();
            }
        }else if (StringUtils.isContentEqual(push_bean.getType(), "14")) {//看视频
            Intent intent3 = new Intent(this, LiveListActivity.class);
            intent3.putExtra("current_type",0);
            startActivity(intent3);
        }else if (StringUtils.isContentEqual(push_bean.getType(), "15")) {//预告
           startActivity(new Intent(this,PreLiveActivity.class));
        }else if (StringUtils.isContentEqual(push_bean.getType(), "16")) {//今日新货
            startActivity(new Intent(this,TodayNewGoodsActivity.class));
        }else if (StringUtils.isContentEqual(push_bean.getType(), "17")) {//找货--》看短视频
            // Types "17" and "18" both move to page 2; they differ only in which sub-tab the
            // find-goods fragment shows.
            showFindGoodsTab();
        }
        else if (StringUtils.isContentEqual(push_bean.getType(), "18")) {//找货--》超级货架
           showFindGoodsTabAlt();
        }else if (StringUtils.isContentEqual(push_bean.getType(), "19")) {//源头找货
            try {
                Intent intent = new Intent(this, OriginalGoodsActivity.class);
                intent.putExtra("id",Long.parseLong(push_bean.getOption()));
                startActivity(intent);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }else if (StringUtils.isContentEqual(push_bean.getType(), "20")) {//我的订单
            MineOrderActivity.start(this);
        }else if (StringUtils.isContentEqual(push_bean.getType(), "21")) {//我的消息
            startActivity(new Intent(this, MyMessageListActivity.class));
        }else if (StringUtils.isContentEqual(push_bean.getType(), "22")) {//扫一扫
            startActivity(new Intent(this, ScanActivity.class));
        }else if (StringUtils.isContentEqual(push_bean.getType(), "23")) {//浏览记录
            startActivity(new Intent(this, SkimRecordActivity.class));
        }else if (StringUtils.isContentEqual(push_bean.getType(), "24")) {//我的预定
            startActivity(new Intent(this, MyBookListActivity.class));
        }else if (StringUtils.isContentEqual(push_bean.getType(), "25")) {//我的收藏
            startActivity(new Intent(this, FavoritesActivity.class));
        }
        else if (StringUtils.isContentEqual(push_bean.getType(), "26")) {//图片找货
            startActivity(new Intent(this, FindByImageActivity.class));
        }
        else if (StringUtils.isContentEqual(push_bean.getType(), "27")) {//语音找货
            Intent intent3 = new Intent(this, VoiceSearchActivity.class);
            intent3.putExtra("searchType",1);
            startActivity(intent3);
        }
        else if (StringUtils.isContentEqual(push_bean.getType(), "28")) {//拼团
            try {
                // The id is parsed from the option; the 0 and false are fixed arguments for this
                // route.
                GroupGoodsDetailStartActivity.start(this,Long.parseLong(push_bean.getOption()),0,false);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        else if (StringUtils.isContentEqual(push_bean.getType(), "29")) {//拼团主页
            startActivity(new Intent(this, GroupActivityActivity.class));
        }
        else if (StringUtils.isContentEqual(push_bean.getType(), "30")) {//样板房
            try{
                SampleDetailActivity.start(this,Long.parseLong(push_bean.getOption()));
            }catch (NumberFormatException e){
                e.printStackTrace();
            }
        }
        else if (StringUtils.isContentEqual(push_bean.getType(), "31")) {//样板间主页
            startActivity(new Intent(this, SampleGoodsCenterActivity.class));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 如果广告没显示，看是否需要显示拼团弹窗
        if (!isShowing) {
            // Runs on every resume, including the first, unless the advert popup is currently
            // showing.
            checkSession();
        }
    }

    private void checkSession() {
        // The application object decides whether the dialog is due and then shows it.
        if (ElroLorApplication.getInstance().shouldShowGroupBuyDialog(this)) {
            ElroLorApplication.getInstance().showGroupBuyDialog(this);
        }
    }

    /**
     * With a null banner it skips the popup and goes to the group-buy check. Otherwise it builds a
     * screen-sized popup showing the banner image. Closing it or tapping the image dismisses it,
     * clears isShowing and runs the group-buy check; a tap on the image also follows the banner's
     * link first.
     */
    private void showAdvertisement(final BannerBean banner) {
        if (banner == null) {//不显示广告直接显示拼团
            checkSession();
            return;
        }

        //广告页
        View view = LayoutInflater.from(this).inflate(R.layout.layout_activity_window_advertisement, null);
        ImageView ivClose = (ImageView) view.findViewById(R.id.iv_close);
        ImageView ivAdver = (ImageView) view.findViewById(R.id.iv_adver_image);
        // The content view is sized to the full screen so the advert covers the whole display.
        view.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.getScreenWidth(),
                DensityUtil.getScreenHeight()));

        final ContentPopupWindow window = new ContentPopupWindow(this);
        window.setAnimStyle(R.style.popwin_anim_window_advertisement);

        //填充广告的图片
        if (banner != null) {
            Glide.with(this).load(banner.img_)
                    .asBitmap()
                    .centerCrop()
                    .into(ivAdver);
        }
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                isShowing = false;
                checkSession();
            }
        });

        ivAdver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                isShowing = false;
                new NavigationHelper(PurchasesMainActivity.this).handleBannerClick(banner, 3);
                checkSession();
            }
        });

        window.withContentView(view);
        // Anchored to the root content view at the bottom; isShowing is set only once the window
        // is shown.
        window.showAtLocation(findViewById(R.id.ll_root_content), Gravity.BOTTOM, 0, 0);
        isShowing = true;
    }

    /**
     * 初始化云信
     */
    private void initYunXin() {
        // Two staggered timers run on the main thread: the YunXin login request at 500 ms and the
        // push reminder settings at 1000 ms. The order comes only from the delays; nothing here
        // waits for the login to finish.
        Observable.timer(500L, TimeUnit.MILLISECONDS, Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        LogUtils.logDebug("PurchasesMainActivity", "获取云信信息并登录");
                        //获取并登录云信借口信息
                        YunXinUserInfoManager.create().getYunXinInfoLogin(false, true, null);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });

        //消息提醒
        Observable.timer(1000L, TimeUnit.MILLISECONDS, Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        LogUtils.logDebug("PurchasesMainActivity", "获取云信提醒设置信息");
                        NimMessageManager.getInstance().applyPushSettings();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    @Override
    protected void inAnmin() {
        overridePendingTransition(R.anim.activity_advertise_in, R.anim.activity_advertise_out);
    }

    /**
     * 加载动画
     */
    protected void applySlideTransition() {
        // Used after a banner launch to replace the default transition of the screen opened from
        // it.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this new intent. Only its "current" extra
        // is read here (default 0), and the switch itself happens in onStart.
        setIntent(intent);

        if (getIntent() != null) {
            currentTab = getIntent().getIntExtra("current", 0);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Posts FINISH_SUPPLIER with "1" on every start, before any pending tab is applied.
        RxBus.getInstance().post(SubscriptionBean.createSendBean(SubscriptionBean.FINISH_SUPPLIER, "1"));
        // Tab 0 is never forced. For example, "current" = 3 selects page 3 and resets currentTab
        // to 0, so a later onStart doesn't switch again.
        if (currentTab > 0) {
            viewPager.setCurrentItem(currentTab);
            currentTab = 0;
        }
    }

    private void initFragments() {
        fragments = new ArrayList<>();
        homePageFragment = new HomePageFragmentNew();
        marketFragment = new MarketFragment();
        findCommodityFragment = new FindCommodityFragment();
        mineFragment = new MineFragment();
        fragments.add(homePageFragment);
        fragments.add(marketFragment);
        fragments.add(findCommodityFragment);
        fragments.add(mineFragment);
    }

    //pageview联动
    private void initPageListener() {
        // Keeps the bottom bar in step when the page changes in code, such as through
        // setCurrentItem from bus events or notifications.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                bottomNavBar.setSelect(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    //底部tab，切换
    private void initTabListener() {
        // A tap records the index, marks the bar and moves the pager. The pager's onPageSelected
        // then calls setSelect again with the same index.
        bottomNavBar.setOnChangeListener(new OnChangeListener() {
            @Override
            public void onChagne(int index) {
                currentTab = index;
                bottomNavBar.setSelect(index);
                viewPager.setCurrentItem(index);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Deletes temporary files and unregisters the bus subscription when the main screen is
        // destroyed.
        super.onDestroy();

        StoragePaths.getInstance().deleteTempFiles();
        if (null != subscription) {
            RxBus.getInstance().removeSubscription(subscription);
        }
    }

    /**
     * Relies on initFragments having run, since findCommodityFragment is used directly; page 2 is
     * the find-goods page.
     */
    public void showFindGoodsTab() {
        currentTab = 2;
        findCommodityFragment.showVideoTab();
        viewPager.setCurrentItem(currentTab);
    }

    public void showFindGoodsTabAlt() {
        currentTab = 2;
        findCommodityFragment.showStockTab();
        viewPager.setCurrentItem(currentTab);
    }

    public void showMarketTab() {
        currentTab = 1;
        viewPager.setCurrentItem(currentTab);
    }

    /**
     * Time in ms of the last back press that didn't exit; it starts at 0, so the first press
     * always takes the hint branch.
     */
    private long TIME_INTERVAL = 0;

    @Override
    public void onBackPressed() {
        // A press more than 800 ms after the last recorded one only records the time, with a toast
        // when the "purchash" preference is non-empty. A press within 800 ms finishes every
        // activity and ends the process. For example, presses at 10,000 and 10,500 ms exit the
        // app, since the gap is 500 ms, but a second press at 11,000 ms just records again. The
        // preference is reread on each press.
        long currentTime = System.currentTimeMillis();
        purchaseFlag = sp.getString(PurchasesMainActivity.this, "purchash");
        if (currentTime - TIME_INTERVAL > 800) {//再按一次退出超级批
            if (StringUtils.isNotEmpty(purchaseFlag)) {
                ToastUtil.show("再按一次退出超级批");
            }
            TIME_INTERVAL = currentTime;
        } else {
            ActivityStack.getInstance().finishAll();
            System.exit(0);
        }
    }
}
