package com.elrolor.cjp;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.elrolor.cjp.common.manager.ContactManager;
import com.elrolor.cjp.common.manager.DatabaseManager;
import com.elrolor.cjp.common.manager.ShareManager;
import com.elrolor.cjp.common.manager.StoragePaths;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.config.UrlConstants;
import com.elrolor.cjp.live.bean.YunXinUser;
import com.elrolor.cjp.live.model.CustomAttachParser;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.utils.ProcessUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.umeng.analytics.MobclickAgent;

import org.xutils.x;

import cn.jpush.android.api.JPushInterface;

public class ElroLorApplication extends Application {

    public static ElroLorApplication instance;

    /** 登录页计数：非0表示已有登录页 */
    public static int sessionCounter = 0;
    public static int activityCounter = 0;

    private Activity currentActivity;

    public static ElroLorApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        UserPrefs.getInstance().init(this);
        x.Ext.init(this);
        DatabaseManager.getInstance().initDb();
        StoragePaths.init(this);
        ShareManager.getInstance().init(this);
        ContactManager.getInstance().init(this);

        // 服务器地址：切换过的地址优先
        UrlConstants.serverUrl = UserPrefs.getInstance().getUrl();
        ApiClient.setBaseUrl(UrlConstants.serverUrl);

        // 云信：已保存的账号自动登录
        YunXinUser account = UserPrefs.getInstance().getAccount();
        NIMClient.init(this, account == null ? null : new LoginInfo(account.acc_id, account.acc_token), null);
        if (getPackageName().equals(ProcessUtils.getCurrentProcessName(this))) {
            NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
        }

        JPushInterface.init(this);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        MobclickAgent.setCatchUncaughtExceptions(false);
        com.elrolor.cjp.common.crash.AppConfig.init(this);

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                currentActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }
        });
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public String getCurrentActivityName() {
        return currentActivity == null ? "" : currentActivity.getClass().getName();
    }

    public boolean shouldShowGroupBuyDialog(Activity activity) {
        return false;
    }

    public void showGroupBuyDialog(Activity activity) {
    }
}
