/*
 * Acts as the launch screen: it shows an optional banner, counts down three seconds, then chooses
 * the next screen. initViews keeps any parameters parsed from the launch Uri. initData loads the
 * banner and posts message 1002, which reposts itself each second. When the count ends or skip is
 * tapped, GuideActivity opens if isLoggedIn is true; otherwise checkNetwork runs. checkNetwork
 * either starts a version check, answered through onVersionChecked or cjpError, or clears stored
 * session keys when offline. Every path reaches routeNext, which picks a target from the link
 * parameters or the stored "flag" value, and each target finishes this activity.
 */
package com.elrolor.cjp.main.view;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrolor.cjp.R;
import com.elrolor.cjp.ElroLorApplication;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.common.view.BaseActivity;
import com.elrolor.cjp.live.view.AudienceActivity;
import com.elrolor.cjp.main.MessageReceiveService;
import com.elrolor.cjp.main.UserSessionManager;
import com.elrolor.cjp.main.bean.AppVersionBean;
import com.elrolor.cjp.main.callback.VersionCallback;
import com.elrolor.cjp.main.helper.ExternalOpenParams;
import com.elrolor.cjp.main.helper.NavigationHelper;
import com.elrolor.cjp.main.login.CheckUpdatePresenter;
import com.elrolor.cjp.network.TokenValidator;
import com.elrolor.cjp.purchases.PurchasesMainActivity;
import com.elrolor.cjp.purchases.homepage.entity.BannerBean;
import com.elrolor.cjp.utils.DisplayUtils;
import com.elrolor.cjp.utils.LogUtils;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.TimeUtil;
import com.elrolor.cjp.utils.ToastUtil;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import rx.functions.Action1;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@ContentView(R.layout.layout_activity_splash)
public class SplashActivity extends BaseActivity implements VersionCallback {

    /**
     * Shows the banner image; tapping it opens PurchasesMainActivity with the banner under
     * "adver", which is null if the banner has not loaded yet.
     */
    @ViewInject(R.id.iv_avatar)
    private ImageView avatarView;
    /**
     * Displays the remaining seconds and acts as the skip button. It is visible only once a
     * non-null banner has arrived.
     */
    @ViewInject(R.id.tv_countdown)
    private TextView countdownView;

    private NavigationHelper bannerManager;

    private BannerBean adBanner;

    @Override
    public String getName() {
        return SplashActivity.class.getName();
    }

    @Override
    public boolean isBar() {
        return false;
    }

    /**
     * Filled from UserPrefs.isFirstStart() in initData; true sends the end of the countdown to
     * GuideActivity instead of checkNetwork.
     */
    boolean isLoggedIn = false;

    @Override
    public void initViews() {
        if (getIntent() != null){
            Uri uri = getIntent().getData();
            LogUtils.logDebug("SplashActivity","Uri is null "+(uri == null));
            if (uri != null){
                // routeNext reads index 0 as a numeric live id and indices 1 and 2 as the room and
                // stream arguments for AudienceActivity.start.
                linkParams = ExternalOpenParams.parseExternalParams(uri);
            }
        }
        bannerManager = new NavigationHelper(this);
    }

    @Override
    public void bindEvents() {

        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dropping the pending tick stops the countdown, so it cannot navigate a second
                // time after this tap.
                handler.removeMessages(1002);
                Intent intent = new Intent(SplashActivity.this, PurchasesMainActivity.class);
                intent.putExtra("adver", adBanner);
                startActivity(intent);
                finish();
            }
        });

        countdownView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same cancel as the banner tap, then the same choice the countdown would make at
                // zero.
                handler.removeMessages(1002);
                if (!isLoggedIn){
                    checkNetwork();
                }else{
                    goToGuide();
                }
            }
        });

    }

    @Override
    public void initData() {
        NavigationHelper.loadBanner(new NavigationHelper.BannerCallback() {
            @Override
            public void getResult(BannerBean banner) {
                adBanner = banner;
                // A null banner hides the skip label, leaving only the timed path. A non-null one
                // loads img_ with the welcome drawable as placeholder.
                if (adBanner != null){
                    countdownView.setVisibility(View.VISIBLE);
                    Glide.with(SplashActivity.this)
                            .load(adBanner.img_)
                            .asBitmap()
                            .placeholder(R.drawable.welcome_android)
                            .centerCrop()
                            .into(avatarView);
                }else {
                    countdownView.setVisibility(View.GONE);
                }
            }
        });
        isLoggedIn = UserPrefs.getInstance().isFirstStart();
        countdown = 3;
        countdownView.setText("跳过(" + countdown + ")");
        // The first tick comes after one second. Starting from 3 the label reads 2, then 1, and
        // the third tick reaches 0 and navigates, about three seconds after start.
        handler.sendEmptyMessageDelayed(1002,1000);
    }


    /**
     * Created during field initialization, so it runs on the thread that builds the activity.
     * MessageReceiveService.start() is called on every message it handles, including each
     * countdown tick.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            MessageReceiveService.start();
            switch (msg.what) {
                case 1002:
                    countdown--;
                    if (countdown == 0){
                        // Reset before navigating so a later tick starts again from 3 rather than
                        // going negative.
                        countdown = 3;
                        if (!isLoggedIn){
                            checkNetwork();
                        }else{
                            goToGuide();
                        }
                    }else{
                        countdownView.setText("跳过(" + countdown + ")");
                        handler.sendEmptyMessageDelayed(1002,1000);
                    }
                    break;
                default:
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onDestroy() {
        // Clears every pending tick so nothing navigates after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private int countdown = 3;


    /**
     * Values stored as a long under "flag": 1 opens purchases, -1 opens automatic login, and 0 or
     * any other value opens BeginActivity.
     */
    private int flagGuide = 1;
    private int flagLogin = -1;
    private int flagNone = 0;
    private long savedFlag = flagNone;

    private void checkNetwork(){
        UserPrefs pPrefs = UserPrefs.getInstance();
        // routeNext reads "flag" again itself, so resets made by onVersionChecked or cjpError take
        // effect there.
        savedFlag = pPrefs.getLong(this, "flag", 0);

        if (isNetworkAvailable(this)){
            // 网络可用，检查版本更新
            versionChecker = new CheckUpdatePresenter(this);
            versionChecker.checkAppVersion();
        }else {
            // 网络不可用，清除登录信息并提示
            pPrefs.saveLong(this, "flag", flagNone);
            UserPrefs.getInstance().remove(this,"token");
            UserPrefs.getInstance().remove(this,"store_id");
            UserPrefs.getInstance().remove(this,"nick_name");
            ToastUtil.show("网络无法连接，请检查网络设置");
            routeNext();
        }
    }

    private CheckUpdatePresenter versionChecker;

    private AppVersionBean appVersion = null;

    /**
     * Set only by onVersionChecked; goToBegin passes it with appVersion as the "hasNew" and
     * "version" extras.
     */
    private boolean needUpdate = false;

    private List<String> linkParams;

    private void routeNext(){
        savedFlag = UserPrefs.getInstance().getLong(this, "flag", flagNone);
        // 通过外部链接打开时直接进入直播间
        if (linkParams != null && linkParams.size() > 2){
            Observable.create(new Observable.OnSubscribe<Boolean>() {
                @Override
                public void call(Subscriber<? super Boolean> subscriber) {
                    // With no stored refresh token the result is false at once; otherwise it is
                    // whatever TokenValidator.refreshToken() returns.
                    if (!StringUtils.isNotEmpty(UserPrefs.getInstance().getString(ElroLorApplication.instance,"refesh_token"))){
                        subscriber.onNext(false);
                    }else{
                        subscriber.onNext(TokenValidator.refreshToken());
                    }
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean result) {
                            if (result){
                                // A non-numeric id at index 0 throws NumberFormatException, which
                                // clears the link parameters and falls back to the login screen.
                                try {
                                    AudienceActivity.start(SplashActivity.this,linkParams.get(1),linkParams.get(2),Long.parseLong(linkParams.get(0)));
                                    ExternalOpenParams.clearParams();
                                    finish();
                                }catch (NumberFormatException e){
                                    ExternalOpenParams.clearParams();
                                    goToLogin();
                                    e.printStackTrace();
                                }
                            }else {
                                // A failed or missing refresh clears the session token before
                                // showing login.
                                UserSessionManager.getInstance().clearToken();
                                goToLogin();
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            throwable.printStackTrace();
                            goToLogin();
                        }
                    });
            return;
        }

        if (savedFlag == flagGuide){
            goToPurchases();
        }else if (savedFlag == flagLogin){
            goToLoginAuto();
        }else {
            goToBegin(needUpdate, appVersion);
        }
    }

    private void goToLogin(){
        startActivity(new Intent(this,LoginPhoneActivity.class));
        finish();
    }

    /**
     * The version extra is added only when a bean exists, while "hasNew" is always sent.
     */
    private void goToBegin(boolean needUpdate, AppVersionBean bean){
        Intent intent = new Intent(this, BeginActivity.class);
        if (bean != null){
            intent.putExtra("version", bean);
        }
        intent.putExtra("hasNew",needUpdate);
        startActivity(intent);
        finish();
    }

    private void goToGuide(){
        startActivity(new Intent(SplashActivity.this, GuideActivity.class));
        finish();
    }

    @Override
    public void onVersionChecked(boolean networkValid, boolean hasNewVersion, AppVersionBean mVersionBean) {
        // "new_version" gets a label built from the server version, or from the installed version
        // name when no bean came back.
        UserPrefs.getInstance().setHasNewVersion(hasNewVersion);
        appVersion = mVersionBean;
        if (mVersionBean != null){
            if (hasNewVersion){
                UserPrefs.getInstance().saveString(this,"new_version", "可更新到 V"+mVersionBean.version_);
            }else {
                UserPrefs.getInstance().saveString(this,"new_version", "已是最新版本 V"+ mVersionBean.version_);
            }
        }else {
            UserPrefs.getInstance().saveString(this,"new_version", "已是最新版本 V"+ DisplayUtils.getVersionName(this));
        }

        // The prompt decision is made only when the network was valid, a newer version exists and
        // the bean is present. Otherwise needUpdate keeps its previous value.
        if (networkValid && hasNewVersion && mVersionBean != null){
            String lastTipTime = UserPrefs.getInstance().getString(this, "update_tip");
            //需要更新时，删除阻止标识
            if (mVersionBean.need_update_){
                UserPrefs.getInstance().saveString(this,"update_tip","");
            }

            // If the user ignored the prompt earlier today, no prompt is requested. For an empty
            // or older time, needUpdate becomes true and the flag resets to 0, so routeNext opens
            // BeginActivity with the version.
            if (StringUtils.isNotEmpty(lastTipTime) && TimeUtil.isToday(lastTipTime)){
                needUpdate = false;
            }else{
                needUpdate = true;
                UserPrefs.getInstance().saveLong(this,"flag", flagNone);
            }

        }

        routeNext();
    }

    @Override
    public void cjpError(int code) {
        // On a version-check error the flag resets to 0, so without link parameters the next
        // screen is BeginActivity.
        UserPrefs.getInstance().saveLong(this,"flag", flagNone);
        routeNext();
    }

    /**
     * Returns false for a null context or when there is no active network; otherwise it returns
     * that network's isAvailable().
     */
    public boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager =  (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo nwi = connectivityManager.getActiveNetworkInfo();
            if (nwi != null){
                return  nwi.isAvailable();
            }
            return false;
        }
        return false;
    }

    private void goToPurchases(){
        startActivity(new Intent(SplashActivity.this, PurchasesMainActivity.class));
        finish();
    }

    private void goToLoginAuto(){
        Intent intent = new Intent(SplashActivity.this, LoginPhoneActivity.class);
        // These extras set this path apart from goToLogin, which starts the same screen with no
        // extras.
        intent.putExtra("type",1);
        intent.putExtra("auto",true);
        startActivity(intent);
        finish();
    }

}
