/*
 * Connects the NIM messaging SDK to the app through one lazily created instance that registers SDK
 * observers on demand and forwards each SDK event to the app's listeners. Incoming chat messages
 * are copied into MessageStore on an RxJava io thread. Custom notifications are parsed with Gson
 * into SystemNotificationBean, saved to a local xUtils table keyed by their time, and then passed
 * to system notification listeners. Unread counts, mark-read, listing and deletion all query that
 * same table. Push settings from UserPrefs either enable NIM mixed push and JPush with ring and
 * vibration defaults, or disable both.
 */
package com.elrolor.cjp.main;

import android.app.Notification;
import android.content.Context;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.mixpush.MixPushMessageHandler;
import com.netease.nimlib.sdk.mixpush.MixPushService;
import com.netease.nimlib.sdk.mixpush.NIMPushClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.elrolor.cjp.ElroLorApplication;
import com.elrolor.cjp.common.manager.DatabaseManager;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.main.bean.SystemNotificationBean;
import com.elrolor.cjp.main.bean.YSMessage;
import com.elrolor.cjp.main.helper.MessageStore;
import com.elrolor.cjp.main.view.MessageNotificationProcessActivity;
import com.elrolor.cjp.utils.LogUtils;
import com.elrolor.cjp.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 网易云信消息管理器
 * 处理消息接收、存储和通知
 */
public class NimMessageManager {
    // 单例模式
    private static class InstanceHolder {
        /**
         * The nested holder class is initialized only when getInstance first touches it, so the
         * manager is built once and only on demand.
         */
        public static final NimMessageManager INSTANCE = new NimMessageManager();
    }

    // 内部状态
    private Observer<List<IMMessage>> messageObserver;
    private Observer<CustomNotification> customNotificationObserver;
    private Observer<List<RecentContact>> recentContactObserver;
    /**
     * These flags stop a second SDK observer from being registered. The remove methods reset them
     * when the last listener goes, so a later add registers a new observer.
     */
    private boolean messageObserverRegistered = false;
    private boolean customNotificationObserverRegistered = false;
    private boolean recentContactObserverRegistered = false;
    /**
     * Set only through setContext; enablePush reads it just as a null check before registering the
     * push click handler.
     */
    private Context context;
    private Gson gson = new Gson();

    // 依赖管理
    private List<SystemNotificationListener> systemNotificationListeners;
    private List<MessageListener> messageListeners;
    /**
     * Unlike the other two listener lists, this one exists from construction, so it is never null.
     */
    private List<Observer<List<RecentContact>>> recentContactListeners = new ArrayList<>();
    private MessageStore messageRepository = MessageStore.getInstance();

    private NimMessageManager() {
    }

    /**
     * 获取单例实例
     */
    public static NimMessageManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public List<RecentContact> getRecentContacts() {
        // The blocking query runs on the caller's thread and returns the SDK's list directly.
        return NIMClient.getService(MsgService.class).queryRecentContactsBlock();
    }

    /**
     * 添加系统通知监听器
     */
    public void addSystemNotificationListener(SystemNotificationListener listener) {
        if (systemNotificationListeners == null) {
            systemNotificationListeners = new ArrayList<>();
        }
        systemNotificationListeners.add(listener);
        // After the add the size is at least one, so this branch always runs; the registered flag
        // makes repeated calls do nothing.
        if (systemNotificationListeners.size() > 0) {
            registerCustomNotificationObserver();
        }
    }

    /**
     * 添加消息监听器
     */
    public void addMessageListener(MessageListener listener) {
        if (messageListeners == null) {
            messageListeners = new ArrayList<>();
        }
        messageListeners.add(listener);
        if (messageListeners.size() > 0) {
            registerMessageObserver();
        }
    }

    /**
     * 设置应用上下文
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * 移除消息监听器
     */
    public void removeMessageListener(MessageListener listener) {
        // Removal goes by equals and drops one occurrence, so a listener added twice needs two
        // removes. When the list empties, the SDK observer is detached and the flag cleared so the
        // next add re-registers.
        if (listener != null && messageListeners != null && messageListeners.size() > 0) {
            messageListeners.remove(listener);
            if (messageListeners.size() == 0 && messageObserver != null) {
                messageObserverRegistered = false;
                NIMClient.getService(MsgServiceObserve.class).
                        observeReceiveMessage(messageObserver, false);
            }
        }
    }

    /**
     * 移除最近联系人监听器
     */
    public void removeRecentContactListener(Observer<List<RecentContact>> observer) {
        if (observer != null && recentContactListeners != null && recentContactListeners.size() > 0) {
            recentContactListeners.remove(observer);
            if (recentContactListeners.size() == 0 && recentContactObserver != null) {
                recentContactObserverRegistered = false;
                NIMClient.getService(MsgServiceObserve.class).
                        observeRecentContact(recentContactObserver, false);
            }
        }
    }

    /**
     * 移除系统通知监听器
     */
    public void removeSystemNotificationListener(SystemNotificationListener listener) {
        // The custom notification observer stays registered after the last listener is removed, so
        // notifications are still parsed and saved, just not forwarded.
        if (listener != null && systemNotificationListeners != null && systemNotificationListeners.size()
                > 0) {
            systemNotificationListeners.remove(listener);
        }
    }

    /**
     * 添加最近联系人监听器
     */
    public void addRecentContactListener(Observer<List<RecentContact>> observer) {
        // Duplicates are kept, so an observer added twice gets each event twice.
        recentContactListeners.add(observer);
        registerRecentContactObserver();
    }

    /**
     * 注册最近联系人观察者
     */
    private void registerRecentContactObserver() {
        // The first call builds one forwarding observer for all recent-contact listeners; later
        // calls do nothing while the flag is set.
        if (!recentContactObserverRegistered) {
            recentContactObserver = new Observer<List<RecentContact>>() {
                @Override
                public void onEvent(List<RecentContact> recentContacts) {
                    if (recentContactListeners != null && recentContactListeners.size() > 0) {
                        for (Observer<List<RecentContact>> listener : recentContactListeners) {
                            listener.onEvent(recentContacts);
                        }
                    }
                }
            };
            NIMClient.getService(MsgServiceObserve.class).
                    observeRecentContact(recentContactObserver, true);
            recentContactObserverRegistered = true;
        }
    }

    /**
     * 通知最近联系人列表变更
     */
    public void notifyRecentContactListeners() {
        if (recentContactListeners != null && recentContactListeners.size() > 0) {
            for (Observer<List<RecentContact>> listener : recentContactListeners) {
                // Listeners get null here instead of a contact list, so each one must handle a
                // null argument.
                listener.onEvent(null);
            }
        }
    }

    /**
     * 注册自定义通知观察者
     */
    public void registerCustomNotificationObserver() {
        if (!customNotificationObserverRegistered) {
            customNotificationObserver = new Observer<CustomNotification>() {
                @Override
                public void onEvent(CustomNotification cnt) {
                    LogUtils.logInfo("MessageReceiveService", "receive a notification by system " + cnt.getContent());
                    handleCustomNotification(cnt);
                }
            };
            NIMClient.getService(MsgServiceObserve.class).
                    observeCustomNotification(customNotificationObserver, true);
            customNotificationObserverRegistered = true;
        }
    }

    /**
     * 处理自定义通知
     */
    private void handleCustomNotification(CustomNotification cnt) {
        // Notifications with no content are ignored without any logging.
        if (cnt != null && cnt.getContent() != null) {
            String content = cnt.getContent();
            SystemNotificationBean bean = null;
            // Malformed JSON is caught and only printed; bean stays null and the notification is
            // dropped without saving or forwarding.
            try {
                // 解析JSON
                bean = gson.fromJson(content, new com.google.gson.reflect.TypeToken<SystemNotificationBean>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (bean != null) {
                // The time is overwritten with the SDK notification time because
                // saveSystemNotification uses it as the duplicate key. The readed flag is always
                // reset to false, so a repeat delivery marks the stored row unread again.
                bean.setTime(cnt.getTime());
                bean.setReaded(false);
                // 保存到数据库
                saveSystemNotification(bean);
                // 通知监听器
                if (systemNotificationListeners != null && systemNotificationListeners.size() > 0) {
                    for (SystemNotificationListener listener : systemNotificationListeners) {
                        listener.income(bean);
                    }
                }
            }
        }
    }

    /**
     * 保存系统通知到数据库
     */
    private void saveSystemNotification(SystemNotificationBean bean) {
        // Duplicates are found by equal time only. For example, a second notification with time
        // 1000 copies the existing row's id and saveOrUpdate overwrites that row, so the table
        // keeps one row per time even if the contents differ.
        try {
            // 避免重复保存
            SystemNotificationBean existBean = DatabaseManager.getInstance().getDb().
                    selector(SystemNotificationBean.class).
                    where("time", "=", bean.getTime()).findFirst();
            if (existBean == null) {
                DatabaseManager.getInstance().save(bean);
            } else {
                bean.setId(existBean.getId());
                DatabaseManager.getInstance().getDb().saveOrUpdate(bean);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取未读消息总数
     */
    public int getUnreadCount(int type) {
        // When not logged in this returns 0 even if the local table holds unread system
        // notifications.
        if (NIMClient.getStatus() != StatusCode.LOGINED) {
            // 未登录，返回0
            return 0;
        }
        // The SDK total is added to the local unread rows of the type. For example, 3 unread chat
        // messages plus 2 unread type-1 rows gives 5; the long count is cast to int.
        return type == 1 ?
                NIMClient.getService(MsgService.class).getTotalUnreadCount() + (int) getSystemUnreadCount(1) :
                NIMClient.getService(MsgService.class).getTotalUnreadCount() + (int) getSystemUnreadCount(2);
    }

    /**
     * 获取系统通知未读数
     */
    public long getSystemUnreadCount(int type) {
        // Counts rows with read_status 0 and the given type. A DbException leaves the result at 0,
        // which callers cannot tell apart from no unread rows.
        long unreadCount = 0;
        try {
            unreadCount = DatabaseManager.getInstance().getDb().
                    selector(SystemNotificationBean.class).
                    where("read_status", "=", 0).
                    and("type", "=", type).count();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return unreadCount;
    }

    /**
     * 将系统通知标记为已读
     */
    public void markSystemNotificationsRead(int type) {
        try {
            // A single bulk update sets read_status to 1 on every unread row of the given type.
            DatabaseManager.getInstance().getDb().update(
                    SystemNotificationBean.class,
                    WhereBuilder.b("read_status", "=", 0).
                            and("type", "=", type),
                    new KeyValue("read_status", 1));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册消息观察者
     */
    private void registerMessageObserver() {
        // Each batch is handed to the store first and then to every listener, in the order they
        // were added.
        if (!messageObserverRegistered) {
            messageObserver = new Observer<List<IMMessage>>() {
                @Override
                public void onEvent(List<IMMessage> imMessages) {
                    // This call only schedules the save on the io scheduler and returns, so
                    // listeners are usually called before the messages are stored.
                    handleIncomingMessages(imMessages);
                    // 通知监听器
                    if (messageListeners != null && messageListeners.size() > 0) {
                        for (MessageListener listener : messageListeners) {
                            listener.income(imMessages);
                        }
                    }
                }
            };
            NIMClient.getService(MsgServiceObserve.class).
                    observeReceiveMessage(messageObserver, true);
            messageObserverRegistered = true;
        }
    }

    /**
     * 处理接收到的消息
     */
    private void handleIncomingMessages(List<IMMessage> imMessages) {
        if (imMessages != null && imMessages.size() != 0) {
            // Each message is mapped and saved inside map, on the io thread set by subscribeOn;
            // results are logged on the main thread. An exception ends the stream, so in a batch
            // of three where the second save throws, only the first is saved and the failure is
            // logged once.
            Observable.from(imMessages).map(new Func1<IMMessage, Boolean>() {
                @Override
                public Boolean call(IMMessage imMessage) {
                    LogUtils.logDebug("YunXinMessageManager", "收到新消息 " +
                            "sessionId : " + imMessage.getSessionId() + "\n" +
                            "uuid : " + imMessage.getUuid() + "\n" +
                            "content : " + imMessage.getContent());
                    YSMessage ysMessage = new YSMessage();
                    // SDK fields map onto the stored form: content to body, uuid to msgidClient,
                    // sender account and nick as given, and session id to the recipient.
                    ysMessage.body = imMessage.getContent();
                    ysMessage.msgidClient = imMessage.getUuid();
                    ysMessage.fromAccount = imMessage.getFromAccount();
                    ysMessage.to = imMessage.getSessionId();
                    ysMessage.fromNick = imMessage.getFromNick();
                    messageRepository.saveMessage(ysMessage);
                    return true;
                }

            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean aBoolean) {
                    LogUtils.logDebug("YunXinMessageManager", "save message success");
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    LogUtils.logDebug("YunXinMessageManager", "save message fail " + throwable.getMessage());
                }
            });
        }
    }

    /**
     * 通知消息监听器（传入null）
     */
    public void notifyMessageListenersOfNull() {
        // Listeners receive null rather than a message list, so MessageListener implementations
        // must accept null.
        if (messageListeners != null && messageListeners.size() > 0) {
            for (MessageListener listener : messageListeners) {
                listener.income(null);
            }
        }
    }

    /**
     * 消息历史查询回调接口
     */
    public interface QueryCallback {
        /**
         * success is true only for result code 200 with a non-null list; on failure messages may
         * be null.
         */
        void onResult(boolean success, List<IMMessage> messages);
    }

    /**
     * 查询消息历史
     */
    public void queryMessageHistory(String sessionId, IMMessage anchor, final QueryCallback callback) {
        // Any code other than 200, or a null result, reports failure, and the exception from the
        // SDK is not passed on. The callback must be non-null, since it is called unconditionally.
        queryMessageList(sessionId, anchor, new RequestCallbackWrapper<List<IMMessage>>() {
            @Override
            public void onResult(int code, List<IMMessage> result, Throwable exception) {
                if (code == 200 && result != null) {
                    callback.onResult(true, result);
                } else {
                    callback.onResult(false, result);
                }
            }
        });
    }

    /**
     * 查询消息历史
     */
    private void queryMessageList(String account, IMMessage anchor, RequestCallbackWrapper<List<IMMessage>> callback) {
        // With no anchor, an empty P2P message stamped with the current time becomes the anchor,
        // so the first page is the 20 most recent messages. Passing the oldest message of a page
        // fetches the next older page.
        if (anchor == null) {
            anchor = MessageBuilder.createEmptyMessage(account, SessionTypeEnum.P2P, System.currentTimeMillis());
        }
        // The query runs asynchronously and looks toward older messages from the anchor, at most
        // 20 per call.
        NIMClient.getService(MsgService.class).
                queryMessageListEx(anchor, QueryDirectionEnum.QUERY_OLD, 20, false).
                setCallback(callback);
    }

    /**
     * 获取系统通知列表
     */
    public List<SystemNotificationBean> getSystemNotifications() {
        // Only type 2 rows are returned, newest time first; a DbException makes the result null.
        List<SystemNotificationBean> notifications = null;
        try {
            notifications = DatabaseManager.getInstance().getDb().
                    selector(SystemNotificationBean.class).
                    where("type", "=", 2).
                    orderBy("time", true).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return notifications;
    }

    /**
     * 删除系统通知
     */
    public void deleteSystemNotifications(int type) {
        try {
            // Every row of the given type is deleted, whether read or not.
            DatabaseManager.getInstance().getDb().delete(
                    SystemNotificationBean.class,
                    WhereBuilder.b("type", "=", type));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据uuid查询本地消息
     */
    public List<IMMessage> queryMessagesByUuid(String uuid) {
        // The single uuid is wrapped in a one-element list for the blocking lookup, which runs on
        // the caller's thread.
        List<String> uuidList = new ArrayList<String>();
        uuidList.add(uuid);
        return NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(uuidList);
    }

    /**
     * 将当前聊天对象设为 all
     */
    public void clearChattingAccount() {
        // Uses the literal account "all" with SessionTypeEnum.None, unlike resetChattingAccount,
        // which passes the SDK's MSG_CHATTING_ACCOUNT_NONE constant.
        NIMClient.getService(MsgService.class).setChattingAccount("all", SessionTypeEnum.None);
    }

    /**
     * 设置当前聊天对象
     */
    public void setChattingAccount(String account) {
        // Marks the given account as the current peer-to-peer chat session in the SDK.
        NIMClient.getService(MsgService.class).setChattingAccount(account, SessionTypeEnum.P2P);
    }

    /**
     * 重置当前聊天对象
     */
    public void resetChattingAccount() {
        NIMClient.getService(MsgService.class).
                setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
    }

    /**
     * 更新通知设置
     */
    public void updateNotificationConfig(boolean ring, boolean vibration) {
        // A fresh config replaces the previous one on each call, and tapping a NIM status bar
        // notification opens MessageNotificationProcessActivity.
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        config.notificationEntrance = MessageNotificationProcessActivity.class;
        config.ring = ring;
        config.vibrate = vibration;
        NIMClient.updateStatusBarNotificationConfig(config);
        // 极光推送
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(ElroLorApplication.getInstance());
        // When both ring and vibration are off, only the default lights are used.
        if (ring && !vibration)
            builder.notificationDefaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;
        else if (!ring && vibration)
            builder.notificationDefaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
        else if (ring && vibration)
            builder.notificationDefaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND
                    | Notification.DEFAULT_LIGHTS;
        else
            builder.notificationDefaults = Notification.DEFAULT_LIGHTS;
        // The builder is registered under id 1. For example, ring on and vibration off gives
        // DEFAULT_SOUND with DEFAULT_LIGHTS, while both on combine all three defaults.
        JPushInterface.setPushNotificationBuilder(1, builder);
    }

    /**
     * 启用推送
     */
    private void enablePush() {
        // enable(true) completes asynchronously. Success shows a toast, turns NIM notifications
        // on, and, when a context was set, registers a click handler that reports every click as
        // handled. Failure still turns notifications on, and an exception is ignored.
        NIMClient.getService(MixPushService.class).
                enable(true).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void t) {
                ToastUtil.show("设置成功");
                NIMClient.toggleNotification(true);
                if (context != null) {
                    NIMPushClient.registerMixPushMessageHandler(new MixPushMessageHandler() {
                        @Override
                        public boolean onNotificationClicked(Context context, Map<String, String> payload) {
                            return true;
                        }
                    });
                }
            }

            @Override
            public void onFailed(int code) {
                NIMClient.toggleNotification(true);
            }

            @Override
            public void onException(Throwable throwable) {
            }
        });
        // JPush resumes right away, without waiting for the NIM result above.
        JPushInterface.resumePush(ElroLorApplication.getInstance());
    }

    /**
     * 禁用推送
     */
    private void disablePush() {
        // NIM status bar notifications, NIM mixed push and JPush are all switched off; the
        // enable(false) result is not observed.
        NIMClient.toggleNotification(false);
        NIMClient.getService(MixPushService.class).enable(false);
        JPushInterface.stopPush(ElroLorApplication.getInstance());
    }

    /**
     * 应用推送设置
     */
    public void applyPushSettings() {
        // All three preferences are read on every call, so this can be called again after the user
        // changes a setting.
        boolean isOpen = UserPrefs.getInstance().isOpenNotification();
        boolean isRing = UserPrefs.getInstance().isNotificationRing();
        boolean isVibrate = UserPrefs.getInstance().isNotificationVibrate();
        // When notifications are off, the ring and vibration preferences are ignored and the
        // existing config is left as it was.
        if (isOpen) {
            enablePush();
            updateNotificationConfig(isRing, isVibrate);
        } else {
            disablePush();
        }
    }

    /**
     * 系统通知监听器接口
     */
    public interface SystemNotificationListener {
        /**
         * The bean arrives already saved, with its time set from the notification and marked
         * unread.
         */
        void income(SystemNotificationBean bean);
    }

    /**
     * 消息监听器接口
     */
    public interface MessageListener {
        /**
         * messages is null when the call comes from notifyMessageListenersOfNull.
         */
        void income(List<IMMessage> messages);
    }
}
