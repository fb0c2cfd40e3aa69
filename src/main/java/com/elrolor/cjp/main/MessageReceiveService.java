/*
 * Long-running background service that receives system notifications and turns them into
 * status-bar notices. Each start command hands the service to NimMessageManager and refreshes the
 * token on an io thread, unless a token is already valid or a refresh is running. The first start
 * command also creates the notification channel, registers a notification listener and an
 * online-status observer, and binds the device to JPush under an alias. The listener maps message
 * types 1, 2 and 3 to notices that open different screens, shaped by the user's notification
 * preferences, and onDestroy removes both registrations. GrayInnerService is a separate service
 * that goes foreground and stops at once.
 */
package com.elrolor.cjp.main;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.elrolor.cjp.R;
import com.elrolor.cjp.ElroLorApplication;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.live.view.LiveListActivity;
import com.elrolor.cjp.main.helper.MessageStore;
import com.elrolor.cjp.main.bean.SystemNotificationBean;
import com.elrolor.cjp.network.TokenValidator;
import com.elrolor.cjp.purchases.sample.SampleDetailActivity;
import com.elrolor.cjp.supplier.customer.OldCustomerAuditActivity;
import com.elrolor.cjp.utils.DisplayUtils;
import com.elrolor.cjp.utils.LogUtils;
import com.elrolor.cjp.utils.StringUtils;

import java.util.Set;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MessageReceiveService extends Service {

    /**
     * Guards the one-time setup in onStartCommand, so repeated start() calls do not register the
     * listeners or set the alias again.
     */
    private boolean initialized = false;
    /**
     * True after a refresh succeeds and reset in onDestroy; while it is true, start commands skip
     * the refresh.
     */
    private boolean tokenValid = false;

    /**
     * Set when the refresh begins on the io thread and cleared once its result reaches the main
     * thread, so a start command arriving in between does not begin a second refresh.
     */
    private boolean refreshingToken = false;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is started, never bound, so no binder is returned.
        return null;
    }

    /**
     * @desp: 启动当前服务方法
     */
    public static void start() {
        // Uses the application instance as context, so callers need no Context of their own; if
        // the service is already running, only onStartCommand runs again.
        Intent intent = new Intent(ElroLorApplication.getInstance(), MessageReceiveService.class);
        ElroLorApplication.getInstance().startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flag, int startId) {
        // Set on every start command, not only the first.
        NimMessageManager.getInstance().setContext(this);
        if (!tokenValid && !refreshingToken) {
            Observable.create(new Observable.OnSubscribe<Boolean>() {
                @Override
                public void call(Subscriber<? super Boolean> subscriber) {
                    LogUtils.logDebug("MessageReceiveService", "onStartCommand refreshToken");
                    refreshingToken = true;
                    // refreshToken runs synchronously on the io scheduler; its Boolean is
                    // delivered on the main thread, where both flags are updated.
                    subscriber.onNext(TokenValidator.refreshToken());
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean success) {
                            // A false result leaves tokenValid false, so the next start command
                            // tries the refresh again.
                            if (success) {
                                tokenValid = true;
                            }
                            refreshingToken = false;
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                        }
                    });
        }
        if (!initialized) {
            // The channel is created before the listener is registered, so notices posted by the
            // listener on API 26 and later find their channel.
            prepareState();
            registerListeners();
            NimMessageManager.getInstance().registerCustomNotificationObserver();
            // Set before the alias call; a failed alias is retried by aliasCallback, not by a
            // later start command.
            initialized = true;
            setJPushAlias();
        }
        return super.onStartCommand(intent, flag, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both fields are still null if the service is destroyed before its first start command,
        // hence the checks.
        if (messageListener != null) {
            NimMessageManager.getInstance().removeSystemNotificationListener(messageListener);
        }
        if (onlineStatusObserver != null) {
            NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(onlineStatusObserver, false);
        }
        tokenValid = false;
    }

    /**
     * Channel id shared with GrayInnerService, which creates the same channel.
     */
    private static final String CHANNEL_ID = "message_notice";

    private void prepareState() {
        // Notification channels exist only from API 26; on older systems NotificationCompat
        // ignores the builder's channel id.
        if (Build.VERSION.SDK_INT >= 26) {
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "消息通知", NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    private MessageStore messageHelper;
    private NimMessageManager.SystemNotificationListener messageListener;
    private Observer<StatusCode> onlineStatusObserver;

    /**
     * Removes any listener from an earlier call first, so at most one listener from this service
     * stays attached.
     */
    private void registerListeners() {
        if (messageListener != null) {
            NimMessageManager.getInstance().removeSystemNotificationListener(messageListener);
        }
        messageHelper = MessageStore.getInstance();
        messageListener = new NimMessageManager.SystemNotificationListener() {
            @Override
            public void income(SystemNotificationBean message) {
                // Nothing is shown when the user has notifications turned off; message types other
                // than 1, 2 and 3 are ignored.
                if (UserPrefs.getInstance().isOpenNotification()) {
                    // Type 2 is a live-broadcast preview: a fixed title, the message title
                    // embedded in the text, and a tap opens LiveListActivity.
                    if (message.getType() == 2) {
                        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        Intent intent = new Intent(MessageReceiveService.this, LiveListActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Request code 0 with no update flag; the intent carries no extras, so
                        // reusing an existing PendingIntent changes nothing.
                        PendingIntent pendingIntent = PendingIntent.getActivity(MessageReceiveService.this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(MessageReceiveService.this, CHANNEL_ID)
                                .setSmallIcon(R.drawable.ic_launcher)
                                .setContentTitle("直播预告通知")
                                .setContentText("您关注的直播" + message.getTitle() + "即将开播，点击查看详情")
                                .setContentIntent(pendingIntent)
                                .setAutoCancel(true)
                                .setWhen(System.currentTimeMillis());
                        // Sound and vibration follow the preferences. Both on gives DEFAULT_ALL,
                        // only ring gives DEFAULT_SOUND, only vibrate gives DEFAULT_VIBRATE, and
                        // both off sets no defaults at all.
                        if (UserPrefs.getInstance().isNotificationVibrate() && UserPrefs.getInstance().isNotificationRing()) {
                            builder.setDefaults(Notification.DEFAULT_ALL);
                        } else {
                            if (UserPrefs.getInstance().isNotificationRing()) {
                                builder.setDefaults(Notification.DEFAULT_SOUND);
                            } else if (UserPrefs.getInstance().isNotificationVibrate()) {
                                builder.setDefaults(Notification.DEFAULT_VIBRATE);
                            }
                        }

                        // Every type posts under id 1, so a new notice replaces the one currently
                        // shown, whatever its type.
                        notificationManager.notify(1, builder.build());
                    } else if (message.getType() == 1) {
                        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        Intent intent = new Intent(MessageReceiveService.this, OldCustomerAuditActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        PendingIntent pendingIntent = PendingIntent.getActivity(MessageReceiveService.this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(MessageReceiveService.this, CHANNEL_ID)
                                .setSmallIcon(R.drawable.ic_launcher)
                                .setContentTitle(message.getTitle())
                                .setContentText(message.getContent())
                                .setContentIntent(pendingIntent)
                                .setAutoCancel(true)
                                .setWhen(System.currentTimeMillis());
                        if (UserPrefs.getInstance().isNotificationVibrate() && UserPrefs.getInstance().isNotificationRing()) {
                            builder.setDefaults(Notification.DEFAULT_ALL);
                        } else {
                            if (UserPrefs.getInstance().isNotificationRing()) {
                                builder.setDefaults(Notification.DEFAULT_SOUND);
                            } else if (UserPrefs.getInstance().isNotificationVibrate()) {
                                builder.setDefaults(Notification.DEFAULT_VIBRATE);
                            }
                        }

                        notificationManager.notify(1, builder.build());
                    } else if (message.getType() == 3) {
                        // Type 3 needs an option object with a non-zero sample_, or no notice is
                        // posted. An empty title or content falls back to a fixed text, and the
                        // content fallback names the sample.
                        if (message.getOptionObject()!=null&&message.getOptionObject().sample_!=0) {
                            Intent skip_intent = new Intent(MessageReceiveService.this,SampleDetailActivity.class);
                            skip_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            skip_intent.putExtra("sampleId",message.getOptionObject().sample_);
                            NotificationManager skip_notification_manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                            // FLAG_UPDATE_CURRENT matters here. With request code 0 and the same
                            // target activity, Android reuses an existing PendingIntent, and only
                            // this flag replaces its sampleId extra with the new one.
                            PendingIntent skip_pending_intent = PendingIntent.getActivity(MessageReceiveService.this,0,skip_intent,PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                            NotificationCompat.Builder skip_notify_builder = new NotificationCompat.Builder(MessageReceiveService.this, CHANNEL_ID)
                                    .setSmallIcon(R.drawable.ic_launcher)
                                    .setContentTitle(StringUtils.isEmpty(message.getTitle())?"挂样活动开始通知":message.getTitle())
                                    .setContentText(StringUtils.isEmpty(message.getContent())?("您关注的样品" + message.getOptionObject().name_ + "已开始"):message.getContent())
                                    .setContentIntent(skip_pending_intent)
                                    .setAutoCancel(true)
                                    .setWhen(System.currentTimeMillis());
                            if (UserPrefs.getInstance().isNotificationVibrate() && UserPrefs.getInstance().isNotificationRing()) {
                                skip_notify_builder.setDefaults(Notification.DEFAULT_ALL);
                            } else {
                                if (UserPrefs.getInstance().isNotificationRing()) {
                                    skip_notify_builder.setDefaults(Notification.DEFAULT_SOUND);
                                } else if (UserPrefs.getInstance().isNotificationVibrate()) {
                                    skip_notify_builder.setDefaults(Notification.DEFAULT_VIBRATE);
                                }
                            }

                            skip_notification_manager.notify(1, skip_notify_builder.build());
                        }
                    }
                }
            }


        };
        NimMessageManager.getInstance().addSystemNotificationListener(messageListener);
        // The observer is kept in a field so onDestroy can unregister it; true registers it.
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(onlineStatusObserver = new Observer<StatusCode>() {
            @Override
            public void onEvent(StatusCode status) {
                LogUtils.logInfo("MessageReceiveService", "User status changed to: " + status);

                // On LOGINED, NimMessageManager notifies its recent-contact listeners.
                if (status == StatusCode.LOGINED) {
                    NimMessageManager.getInstance().notifyRecentContactListeners();
                }

                if (status.wontAutoLogin()) {
                    if (status == StatusCode.NET_BROKEN) {
                    }
                }
            }

        }, true);
    }

    /**
     * desp:将当前手机绑定到极光推送
     */
    private void setJPushAlias() {
        //设置别名
        JPushInterface.setAliasAndTags(getApplicationContext(), DisplayUtils.getDeviceId(this).replaceAll(":", ""), null, aliasCallback);
    }

    /**
     * Receives the JPush alias result. Code 0 is logged as success, 6002 (a timeout) schedules
     * setJPushAlias again after a minute, and any other code is only logged. The retry passes this
     * same callback, so it repeats each time 6002 comes back.
     */
    private final TagAliasCallback aliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    LogUtils.logInfo("MessageReceiveService", "Set tag and alias success");
                    break;
                case 6002:
                    LogUtils.logInfo("MessageReceiveService", "Failed to set alias and tags due to timeout. Try again after 60s.");
                    // 1000 * 60 = 60000 ms, counted on the io scheduler; setJPushAlias then runs
                    // on the main thread.
                    Observable.timer(1000 * 60, TimeUnit.MILLISECONDS, Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<Long>() {
                                @Override
                                public void call(Long aLong) {
                                    setJPushAlias();
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {

                                }
                            });
                    break;

                default:
                    LogUtils.logInfo("MessageReceiveService", "Failed with errorCode = " + code);
            }
        }
    };

    // 以前台方式启动后立即停止
    public static class GrayInnerService extends Service {
        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            // Creates the channel itself, so this service does not depend on the outer one having
            // run first; creating an existing channel again has no effect.
            if (Build.VERSION.SDK_INT >= 26) {
                ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                        new NotificationChannel(CHANNEL_ID, "消息通知", NotificationManager.IMPORTANCE_DEFAULT));
            }
            // Enters the foreground with id 1002 and a bare notification, then leaves it at once,
            // removing the notification (true), and stops itself.
            startForeground(1002, new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .build());
            stopForeground(true);
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        @Nullable
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }
}
