package com.elrolor.cjp;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.os.Bundle;

import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.manager.ContactManager;
import com.elrolor.cjp.common.manager.DatabaseManager;
import com.elrolor.cjp.common.manager.DialogManager;
import com.elrolor.cjp.common.manager.ShareManager;
import com.elrolor.cjp.common.manager.StoragePaths;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.config.UrlConstants;
import com.elrolor.cjp.live.bean.YunXinUser;
import com.elrolor.cjp.live.model.CustomAttachParser;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.purchases.findgood.entity.GoodsDetailBean;
import com.elrolor.cjp.purchases.findgood.view2.GroupGoodsDetailStartActivity;
import com.elrolor.cjp.utils.PriceUtils;
import com.elrolor.cjp.utils.ProcessUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.umeng.analytics.MobclickAgent;

import org.xutils.x;

import cn.jpush.android.api.JPushInterface;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ElroLorApplication extends Application {

    public static ElroLorApplication instance;

    /** 登录页计数：非0表示已有登录页 */
    public static int sessionCounter = 0;
    public static int activityCounter = 0;

    private Activity currentActivity;

    /** 拼团弹窗最后查过的剪贴板文字，同一次复制只弹一次 */
    private String checkedClipText;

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

    /** 剪贴板里有还没查过的文字：可能是别人分享的拼团链接 */
    public boolean shouldShowGroupBuyDialog(Activity activity) {
        CharSequence text = ((ClipboardManager) activity.getSystemService(CLIPBOARD_SERVICE)).getText();
        return text != null && text.length() > 0 && !text.toString().equals(checkedClipText);
    }

    /** 查一次剪贴板的文字：是拼团链接就弹窗显示其商品，按钮进入拼团详情；别的回答不显示 */
    public void showGroupBuyDialog(final Activity activity) {
        checkedClipText = ((ClipboardManager) activity.getSystemService(CLIPBOARD_SERVICE)).getText().toString();
        ApiClient.getService(ApiService.class).decryptGroup(checkedClipText)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<GoodsDetailBean>>() {
                    @Override
                    public void call(final CJPResult<GoodsDetailBean> result) {
                        if (result.status != CJPResult.SUCCESS || result.data == null || activity.isFinishing()) return;
                        DialogManager.getInstance().createBuilder(activity)
                                .setTitle("拼团")
                                .setMessage(result.data.name_ + "\n¥" + PriceUtils.formatPrice(result.data.price_))
                                .setLeftText("取消")
                                .setRightText("去拼团")
                                .setClickListener(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            GroupGoodsDetailStartActivity.start(activity, result.data.id_, 0, false);
                                        }
                                        dialog.dismiss();
                                    }
                                })
                                .create().show();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }
}
