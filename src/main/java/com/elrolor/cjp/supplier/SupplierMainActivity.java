/*
 * Runs the supplier side's home screen: a pager of shop, customer, marketing and mine fragments
 * kept in step with a bottom navigation bar. initViews registers the activity, closes the
 * purchases home and reads the launch extras. bindEvents wires the page and tab listeners and
 * subscribes to bus events that can jump to a tab, finish the screen or send the user back to
 * login. initData builds the pager and starts background requests for region data, an offline
 * record, store info and the chat login; it relies on jpushNotification, which initViews fills, to
 * open an audit screen, switch shop or, through YunXinLoginCallback, open a chat. onDestroy
 * removes the bus subscription and drops the fragment list.
 */
package com.elrolor.cjp.supplier;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elrolor.cjp.R;
import com.elrolor.cjp.ElroLorApplication;
import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.base.ErrorListener;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.entity.GetAddressListResultBean;
import com.elrolor.cjp.common.entity.MessageContent;
import com.elrolor.cjp.common.entity.SubscriptionBean;
import com.elrolor.cjp.common.manager.ActivityStack;
import com.elrolor.cjp.common.manager.ErrorSubscriber;
import com.elrolor.cjp.common.manager.RxBus;
import com.elrolor.cjp.common.manager.StoragePaths;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.common.view.BaseFragment;
import com.elrolor.cjp.common.view.BlackBaseActivity;
import com.elrolor.cjp.live.manager.YunXinUserInfoManager;
import com.elrolor.cjp.main.UserSessionManager;
import com.elrolor.cjp.main.NimMessageManager;
import com.elrolor.cjp.main.bean.JPushNotificationBean;
import com.elrolor.cjp.main.bean.SystemNotificationBean;
import com.elrolor.cjp.main.view.LoginPhoneActivity;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.purchases.PurchasesMainActivity;
import com.elrolor.cjp.purchases.homepage.adapter.FragmentViewPagerAdapter;
import com.elrolor.cjp.purchases.homepage.interfaces.OnTabChangeListener;
import com.elrolor.cjp.purchases.market.bean.StoreBean;
import com.elrolor.cjp.supplier.customer.CustomerFragment;
import com.elrolor.cjp.supplier.customer.OldCustomerAuditActivity;
import com.elrolor.cjp.supplier.marketing.MarketingFragment;
import com.elrolor.cjp.supplier.mine.SupplierMineFragment;
import com.elrolor.cjp.supplier.shop.fragment.ShopFragment;
import com.elrolor.cjp.supplier.shop.view.SupplierBottomNevgBar;
import com.elrolor.cjp.utils.LogUtils;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.ToastUtil;
import com.elrolor.cjp.widget.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The xUtils annotations supply the layout and the three views below, which the lifecycle methods
 * use.
 */
@ContentView(R.layout.layout_activity_supplier_main)
public class SupplierMainActivity extends BlackBaseActivity {
    @ViewInject(R.id.viewpager_main)
    private NoScrollViewPager mainViewPager;
    @ViewInject(R.id.bnb_home)
    private SupplierBottomNevgBar bottomNavBar;
    @ViewInject(R.id.tv_unread_point)
    private TextView unreadPoint;
    private FragmentViewPagerAdapter pagerAdapter;
    /**
     * The list order sets the tab indexes: 0 shop, 1 customer, 2 marketing, 3 mine. Index 1 is the
     * one the authority check, showCustomerTab and the CHANGE event use.
     */
    private List<BaseFragment> fragments;
    private ShopFragment shopFragment;
    private CustomerFragment customerFragment;
    private SupplierMineFragment mineFragment;
    private MarketingFragment marketingFragment;
    private Subscription busSubscription;
    private UserPrefs prefsManager;
    /**
     * Re-read from prefs key "purchash" on every back press; when it is non-empty, the exit hint
     * toast is not shown.
     */
    private String purchaseFlag;
    /**
     * Package-private so that YunXinLoginCallback can read the sender account (option) from it.
     */
    JPushNotificationBean jpushNotification;
    /**
     * From the extra "yunxin_notification"; only marks "flags" below.
     */
    SystemNotificationBean yunxinNotification;

    //获取启动本页面的标记
    private int launchFlags = 0;
    /**
     * Time of the last back press that did not exit; starting at 0 makes the first press always
     * count as a first press.
     */
    private long lastBackPressTime = 0;
    /**
     * Never changed in this class; initViews writes this -1 to prefs key "flag".
     */
    private int pendingFlag = -1;

    //默认显示tab
    private int defaultTabIndex = 1;

    @Override
    public String getName() {
        return SupplierMainActivity.class.getName();
    }

    @Override
    public boolean isBar() {
        return true;
    }

    @Override
    public void initViews() {
        // Registers this instance in the activity stack and closes any PurchasesMainActivity, so
        // the two home screens are not both open.
        ActivityStack.getInstance().supplierMainActivity = this;
        ActivityStack.getInstance().finishActivity(PurchasesMainActivity.class);
        NimMessageManager.getInstance().clearChattingAccount();
        prefsManager = UserPrefs.getInstance();
        prefsManager.saveLong(this, "flag", pendingFlag);
        if (getIntent() != null){
            // A missing "Flags" extra gives 0; only the value 1 changes anything, in the 401
            // handling below.
            launchFlags = getIntent().getIntExtra("Flags", 0);
            jpushNotification = getIntent().getParcelableExtra("notification");
            yunxinNotification = getIntent().getParcelableExtra("yunxin_notification");
            // Either kind of notification stores "FIRST" under prefs key "flags".
            if (jpushNotification != null || yunxinNotification != null){
                UserPrefs.getInstance().saveString(this, "flags", "FIRST");
            }
        }
        // Scrolling is turned off on the pager, so page changes come from the bottom bar listener,
        // showCustomerTab and the CHANGE bus event.
        mainViewPager.setScanScroll(false);

    }

    @Override
    public void bindEvents() {
        initPageListener();
        initBottomBarListener();
        //rxBus监听
        busSubscription = RxBus.getInstance()
                .toObservable(SubscriptionBean.RxBusSendBean.class)
                .subscribe(new Action1<SubscriptionBean.RxBusSendBean>() {
                    @Override
                    public void call(SubscriptionBean.RxBusSendBean sendBean) {
                        // Null events are ignored; otherwise the event type picks a branch.
                        if (null != sendBean) {
                            if (sendBean.type == SubscriptionBean.RE_LOGIN){
                                //登出云信
                                YunXinUserInfoManager.create().logoutYunXin();
                                // Skipped when the login screen is already the current activity,
                                // so a repeated RE_LOGIN does not start it again or close this
                                // screen.
                                if (!StringUtils.isContentEqual(ElroLorApplication.getInstance().getCurrentActivityName(), LoginPhoneActivity.class.getName())){
                                    try {
                                        // The content is cast to String. Other content throws, and
                                        // the catch keeps the redirect to login going.
                                        ToastUtil.show((String) sendBean.content);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                    Intent intent = new Intent(SupplierMainActivity.this, LoginPhoneActivity.class);
                                    intent.putExtra("type", 5);
                                    // With REORDER_TO_FRONT, an existing LoginPhoneActivity in the
                                    // task is brought forward instead of a new one being created.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                    startActivity(intent);
                                    SupplierMainActivity.this.finish();
                                }
                            }else if (sendBean.type == SubscriptionBean.ISFIRST) {
                            }else if (sendBean.type == SubscriptionBean.CHANGE) {
                                // Moves both the bar and the pager to defaultTabIndex, which is 1,
                                // the customer tab.
                                bottomNavBar.setSelect(defaultTabIndex);
                                mainViewPager.setCurrentItem(defaultTabIndex);
                            }else if (sendBean.type == SubscriptionBean.EXIT){
                                finish();
                            }else if (sendBean.type == SubscriptionBean.ERROR_401){
                                // The content must be a MessageContent here. Its type_ code picks
                                // the handling: "2" and "4" go to login with no toast, and "0",
                                // "1", "3", "5", "7" and "8" show the message and go to login. Any
                                // other code leaves this screen open.
                                MessageContent msg = (MessageContent) sendBean.content;
                                if(msg.type_.equals("0")){
                                    LogUtils.logDebug("401", msg.content_);
                                    ToastUtil.show(msg.content_);
                                    Intent intent = new Intent(SupplierMainActivity.this, LoginPhoneActivity.class);
                                    intent.putExtra("type", 5);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                    startActivity(intent);
                                    finish();
                                }else if(msg.type_.equals("1")){
                                    LogUtils.logDebug("401", msg.content_);
                                    ToastUtil.show(msg.content_);
                                    Intent intent = new Intent(SupplierMainActivity.this, LoginPhoneActivity.class);
                                    intent.putExtra("type", 5);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                    startActivity(intent);
                                    finish();
                                }else if(msg.type_.equals("2")){
                                    LogUtils.logDebug("401", msg.content_);
                                    Intent intent = new Intent(SupplierMainActivity.this, LoginPhoneActivity.class);
                                    intent.putExtra("type", 5);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                    startActivity(intent);
                                    finish();
                                }else if(msg.type_.equals("3")){
                                    LogUtils.logDebug("401", msg.content_);
                                    ToastUtil.show(msg.content_);
                                    Intent intent = new Intent(SupplierMainActivity.this, LoginPhoneActivity.class);
                                    intent.putExtra("type", 5);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                    startActivity(intent);
                                    finish();
                                }else if(msg.type_.equals("4")){
                                    LogUtils.logDebug("401", msg.content_);
                                    Intent intent = new Intent(SupplierMainActivity.this, LoginPhoneActivity.class);
                                    intent.putExtra("type", 5);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                    startActivity(intent);
                                    finish();
                                }else if(msg.type_.equals("5")){
                                    LogUtils.logDebug("401", msg.content_);
                                    Intent intent = new Intent(SupplierMainActivity.this, LoginPhoneActivity.class);
                                    intent.putExtra("type", 5);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                    startActivity(intent);
                                    finish();
                                    ToastUtil.show(msg.content_);
                                }else if(msg.type_.equals("7")||msg.type_.equals("8")){
                                    LogUtils.logDebug("401", msg.content_);
                                    Intent intent = new Intent(SupplierMainActivity.this, LoginPhoneActivity.class);
                                    intent.putExtra("type", 5);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                    startActivity(intent);
                                    ToastUtil.show(msg.content_);
                                    finish();
                                }
                                if (sendBean.type == SubscriptionBean.FINISH_SUPPLIER)
                                    finish();
                                // Runs after any 401 type_, matched or not. When the screen was
                                // launched with Flags 1, it clears the stored nick_name and token,
                                // sets the activity counter to 1 and finishes.
                                if(launchFlags == 1){
                                    UserPrefs.getInstance().remove(ElroLorApplication.instance, "nick_name");
                                    UserPrefs.getInstance().remove(ElroLorApplication.instance, "token");
                                    ElroLorApplication.activityCounter = 1;
                                    finish();
                                }
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
        // Also hands the subscription to RxBus's own list of subscriptions.
        RxBus.getInstance().addSubscription(busSubscription);
    }

    @Override
    public void initData() {
        // The fragments must exist before the adapter is built from the list.
        initFragments();
        NimMessageManager.getInstance().applyPushSettings();
        pagerAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), fragments);
        mainViewPager.setAdapter(pagerAdapter);
            // On success, the region list is saved as JSON under "address_data". Failures are
            // ignored, so any saved value stays.
            ApiClient.getService(ApiService.class)
                    .analysisRegion()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<CJPResult<GetAddressListResultBean>>() {
                        @Override
                        public void call(CJPResult<GetAddressListResultBean> response) {
                            if (response.status == CJPResult.SUCCESS){
                                UserPrefs.getInstance().saveString(SupplierMainActivity.this, "address_data",
                                        new Gson().toJson(response.data.getData()));
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {

                        }
                    });
            // Sends recordOffline(1); its result and any error are ignored.
            ApiClient.getService(ApiService.class)
                    .recordOffline(1)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<CJPResult<Object>>() {
                        @Override
                        public void call(CJPResult<Object> resultObjectCJPResult) {

                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {

                        }
                    });


        //重新获取店铺信息
        loadStoreInfo();

        // A limit of 4 with four pages keeps every fragment alive after its first load, so
        // switching tabs does not rebuild them.
        mainViewPager.setOffscreenPageLimit(4);
        // A notification launch adds actions: type "1" opens the old-customer audit screen and
        // "9999" may switch shop. Every other type only does the chat login and the
        // chatting-account reset.
        if (jpushNotification != null){
            // Type "100" (a chat notice) opens the chat with the sender once YunXin is logged in.
            YunXinUserInfoManager.create().getYunXinInfoLogin(true, false,
                    StringUtils.isContentEqual(jpushNotification.getType(), "100") ? new YunXinLoginCallback(this) : null);
            NimMessageManager.getInstance().resetChattingAccount();
            if (StringUtils.isContentEqual(jpushNotification.getType(), "1")) {
                Intent intent1 = new Intent(this, OldCustomerAuditActivity.class);
                startActivity(intent1);
            }else if (StringUtils.isContentEqual(jpushNotification.getType(), "9999")){
                switchShopIfNeeded();
            }
        }else {
            // With no notification, the chatting account is reset and the chat login runs with no
            // callback.
            NimMessageManager.getInstance().resetChattingAccount();
            YunXinUserInfoManager.create().getYunXinInfoLogin(true, false, null);
        }
    }


    private void switchShopIfNeeded(){
        // Switches only when the notice carries a nonzero shop id different from the stored one.
        // For example, stored 12 and notice 15 switch; notice 12 or 0 does nothing.
        if (jpushNotification!=null && jpushNotification.getShopId()!=0 &&  UserPrefs.getInstance().getStoreId() != jpushNotification.getShopId()){
            ApiClient.getService(ApiService.class)
                    .switchShop(jpushNotification.getShopId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<CJPResult<StoreBean>>() {
                           @Override
                           public void call(CJPResult<StoreBean> result) {
                               // After a successful switch, the new store id is stored and store
                               // info, authority and the real flag are refreshed. YunXin is then
                               // logged out before logging in again, so the session follows the
                               // new shop.
                               if (result.status == CJPResult.SUCCESS) {
                                   UserSessionManager.getInstance().saveStoreId(SupplierMainActivity.this, result.data.getId_());
                                   loadStoreInfo();
                                   UserSessionManager.getInstance().saveAuthority(ElroLorApplication.getInstance(), result.data.getAuthority_());
                                   UserPrefs.getInstance().setReal(result.data.isReal_());
                                   YunXinUserInfoManager.create().logoutYunXin();
                                   YunXinUserInfoManager.create().getYunXinInfoLogin(true, false, null);
                               }
                           }
                       },
                            new ErrorSubscriber(new ErrorListener() {
                                @Override
                                public void cjpError(int resultCode) {

                                }
                            }));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Posts a type 133 event with empty content on every start, including returns from other
        // screens.
        RxBus.getInstance().post(SubscriptionBean.createSendBean(133, ""));

        // The prompt appears only when notifications are off and more than 72 hours (259,200,000
        // ms) have passed since "notifi_time". The stored default of 0 means the first check
        // always passes.
        if(!ToastUtil.isNotificationEnabled(this) && System.currentTimeMillis() - UserPrefs.getInstance().getLong(this, "notifi_time", 0) > 72*60*60*1000 ){
            // Because the dialog can't be cancelled, the user must press a button, and both
            // buttons stamp "notifi_time", which restarts the 72-hour wait.
            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setCancelable(false)
                    .setMessage("您没有开启通知权限，这可能会影响您接收客户的消息，是否开启？")
                    .setNeutralButton("知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            UserPrefs.getInstance().saveLong(SupplierMainActivity.this, "notifi_time", System.currentTimeMillis());
                        }
                    })
                    .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            UserPrefs.getInstance().saveLong(SupplierMainActivity.this, "notifi_time", System.currentTimeMillis());
                            // The package: URI points the app-details settings screen at this app,
                            // where notifications can be turned on.
                            Uri packageUri = Uri.parse("package:com.elrolor.cjp");
                            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                                    packageUri);
                            startActivity(intent);
                        }
                    })
                    .show();
        }

    }


    private void initFragments() {
        fragments = new ArrayList<>();
        shopFragment = new ShopFragment();
        customerFragment = new CustomerFragment();
        mineFragment = new SupplierMineFragment();
        marketingFragment = new MarketingFragment();
        fragments.add(shopFragment);
        fragments.add(customerFragment);
        fragments.add(marketingFragment);
        fragments.add(mineFragment);
        // The customer fragment gets the unread-dot view, which sits outside the pager.
        customerFragment.setUnreadView(unreadPoint);
    }

    private void initPageListener() {
        mainViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the bar in step when the page changes in code, as in showCustomerTab,
                // which sets only the pager.
                bottomNavBar.setSelect(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initBottomBarListener() {
        bottomNavBar.setOnChangeListener(new OnTabChangeListener() {
            @Override
            public void onChagne(int position) {
                // The customer tab needs client authority. Without it a toast is shown and neither
                // the bar nor the pager moves.
                if (position == 1) {
                    if (!UserSessionManager.getInstance().hasClientAuthority(SupplierMainActivity.this)) {
                        ToastUtil.show("权限不足");
                        return;
                    }
                }
                // If store info is not loaded yet, a new request starts. It runs in the
                // background, so the tab switch below does not wait for it.
                if(!UserPrefs.getInstance().isStoreInfoLoaded()){
                    loadStoreInfo();
                }
                bottomNavBar.setSelect(position);
                mainViewPager.setCurrentItem(position);
            }
        });
    }

    public void showCustomerTab(){
        // Does nothing while the pager is unset; the page listener then moves the bar to match.
        if(null != mainViewPager) mainViewPager.setCurrentItem(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Deletes temporary files when the home screen is destroyed.
        StoragePaths.getInstance().deleteTempFiles();
        if (busSubscription != null) {
            RxBus.getInstance().removeSubscription(busSubscription);
        }
        // Clears the list and drops the reference.
        fragments.clear();
        fragments = null;
    }

    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        // Read on each press, so a change to "purchash" made while this screen is open takes
        // effect on the next press.
        purchaseFlag = prefsManager.getString(SupplierMainActivity.this, "purchash");
        // Two presses at 1,000 ms and 1,500 ms are 500 ms apart, which is within 800, so the app
        // exits. At 1,000 and 2,000 the second press only restarts the wait.
        if(currentTime - lastBackPressTime > 800) {
            if(StringUtils.isEmpty(purchaseFlag)) {
                ToastUtil.show("再按一次退出超级批");
            }
            lastBackPressTime = currentTime;
        } else {
            // Closes every activity in the stack, then this one.
            ActivityStack.getInstance().finishAll();
            finish();
        }
    }

    public void loadStoreInfo(){
        // Uses the store id saved in prefs, so after a shop switch it must run after saveStoreId,
        // as it does there. On success it updates the group and real flags; errors go to
        // ErrorSubscriber with no listener.
        long id = UserPrefs.getInstance().getStoreId();
        ApiClient.getService(ApiService.class)
                .getShopById(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<StoreBean>>() {
                    @Override
                    public void call(CJPResult<StoreBean> result) {
                        if (result.status == CJPResult.SUCCESS) {
                            UserPrefs.getInstance().setGroup(result.data.is_group_);
                            UserPrefs.getInstance().setReal(result.data.isReal_());
                        }
                    }
                }, new ErrorSubscriber(null));
    }

}
