/*
 * Base screen for a live room: it inflates the subclass layout, keeps the screen on, binds the
 * bullet-screen and audience-avatar lists, and reads the room id and forecast id from the intent.
 * It then asks the NIM SDK to enter the chat room and registers five SDK observers. Incoming
 * chat-room messages are routed by attachment kind. Member-in and member-out notifications move
 * watchedCount. Goods attachments become product pop-ups or go-buy entries, and plain text in this
 * room becomes bullet-screen entries. After a successful enter, a Timer re-reads room info every
 * 20 s. Subclasses supply the layouts and the abstract hooks, and onDestroy undoes the observers,
 * requests and timer.
 */
package com.elrolor.cjp.live.view;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.adapter.SuperItemDecoration;
import com.elrolor.cjp.common.base.LiveApi;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.manager.ErrorSubscriber;
import com.elrolor.cjp.live.adapter.BulletScreenAdapter;
import com.elrolor.cjp.live.adapter.OnLineAudienceAdapter;
import com.elrolor.cjp.live.bean.CustomMessageBean;
import com.elrolor.cjp.live.bean.GoodsAttachment;
import com.elrolor.cjp.live.bean.LiveForecastDetail;
import com.elrolor.cjp.live.constant.MsgAttachmentType;
import com.elrolor.cjp.live.interfaces.ModuleProxy;
import com.elrolor.cjp.live.interfaces.SimpleCallback;
import com.elrolor.cjp.live.model.ChatRoomMemberCache;
import com.elrolor.cjp.live.model.LiveSession;
import com.elrolor.cjp.live.permission.MPermission;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.purchases.homepage.view.widget.DivItemDecoration;
import com.elrolor.cjp.supplier.goods.bean.GoodsListBean_S;
import com.elrolor.cjp.utils.LogUtils;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.ToastUtil;
import com.elrolor.cjp.widget.CircleCropTransformation;
import com.elrolor.cjp.widget.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.Subscription;

/**
 * <p>
 * Description:直播功能基类
 * <p>
 */

public abstract class LiveBaseActivity
        extends AppCompatActivity
        implements ModuleProxy {
    /**
     * Intent extra keys read by parseIntent; the forecast id is a long where 0 means absent.
     */
    public static final String EXTRA_ROOM_ID = "ROOM_ID";//直播间的id
    public static final String EXTRA_URL = "EXTRA_URL";//直播推流信息
    public static final String EXTRA_CREATOR = "EXTRA_CREATOR";//是否是直播拥有者
    public static final String LIVE_FORECAST_ID = "LIVE_FORECAST_ID";//直播预告id
    private static final String TAG = LiveBaseActivity.class.getName();
    /**
     * Delay and period in milliseconds for the Timer in fetchOnlineCount: the first fetch runs 20
     * s after updateUI, then one runs every 20 s.
     */
    private static final int FETCH_ONLINE_PEOPLE_COUNTS_DELTA = 20000;
    /**
     * Log tag for the timing lines that measure the synchronous work of findViews, enterRoom and
     * processMemberEnter.
     */
    protected static final String TAG_METHOD_TIME = "MethodTimePrint";
    protected static final String EXTRA_MEETING_NAME = "EXTRA_MEETING_NAME";//云会议名称
    /**
     * requestLivePermission asks for these three together under LIVE_PERMISSION_REQUEST_CODE.
     */
    protected static final String[] LIVE_PERMISSIONS = {
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE};
    protected final int LIVE_PERMISSION_REQUEST_CODE = 100;
    protected static final String AVATAR_DEFAULT = "avatar_default";
    protected ImageView mImageViewClose;
    protected ImageView mImageViewShare;
    protected CircleImageView mImageViewMasterAvatar;
    protected String roomId;
    protected String url;
    protected boolean isCreator;
    protected long liveId;
    /**
     * Avatars for the top strip; refreshAvatar replaces this with the cache's online list, trimmed
     * to the last watchedCount entries.
     */
    protected List<ChatRoomMember> onlineAudienceList;//观众
    protected RecyclerView mRecyclerViewBulletScreen;
    protected boolean isOnMic = false;
    protected boolean isMeOnMic = false;
    protected boolean isBeautyOpen = true;
    protected LiveForecastDetail mLiveForecastDetail;
    protected ChatRoomInfo roomInfo;
    /**
     * Newest-first message list; findViews recreates it and hands it to BulletScreenAdapter, and
     * addMessageToList then edits it and notifies the adapter.
     */
    protected List<CustomMessageBean> bulletScreenMessages = new ArrayList<>();
    /**
     * Shown as "N人观看"; set from the server count on enter and on each poll, and moved by one on
     * every member-in or member-out notification.
     */
    protected int watchedCount = 0;
    protected String meetingName;//云会议名
    protected String masterNick;
    protected int style;
    /**
     * Static, so the one main-looper Handler created lazily in getHandler is shared by all
     * instances of every subclass.
     */
    private static Handler handler;
    private BulletScreenAdapter mAdapterMessage;
    private OnLineAudienceAdapter mAdapterAvatar;
    private TextView mTextViewOnlineNumber;
    private EditText messageEditText;
    private Timer timer;
    /**
     * Pending enter request; onLoginDone clears it in every callback, and onDestroy aborts it only
     * if it is still pending.
     */
    private AbortableFuture<EnterChatRoomResultData> enterRequest;
    private RecyclerView mRecyclerViewOnlineAvatar;
    private TextView mTextViewCompanyName;
    /**
     * Kept so onDestroy can unsubscribe and stop a late forecast result from reaching a destroyed
     * activity.
     */
    private Subscription forecastSubscription;

    /**
     * Page size for the member history fetched right after entering the room.
     */
    private static final int FETCH_USERS_LIMIT = 20;

    /**
     * Called from the enter callback after updateUI and initParam have run.
     */
    protected abstract void enterRoomSuccess();

    /**
     * Receives the SDK failure code, or -1 when the enter request threw.
     */
    protected abstract void enterRoomFail(int code);

    /**
     * Called only when the member lookup succeeds; nick falls back to the account when the nick is
     * empty.
     */
    protected abstract void userEnterRoom(String account, String nick);

    protected abstract void receiveGoodsBullet(GoodsListBean_S goodsBean);//弹出商品弹幕

    protected abstract int getActivityLayout();

    protected abstract int getLayoutId();

    protected abstract void initParam();

    protected abstract void onConnected();

    protected abstract void onDisconnected();

    protected abstract void abnormalFinishLive(String message);

    /**
     * Order matters: the layout must exist before findViews, and parseIntent must set roomId
     * before enterRoom uses it. Observers are registered only after the enter request has been
     * issued.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayout());
        // Keeps the display awake for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        findViews();
        parseIntent();
        initData();
        enterRoom();//进入聊天室
        registerObservers(true);//注册相关监听
    }

    /**
     * On Lollipop and later, content is laid out under a transparent status bar; the action bar is
     * hidden on all versions.
     */
    protected void initData() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//设置沉浸式状态栏
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        getSupportActionBar().hide();
    }

    protected void parseIntent() {
        roomId = getIntent().getStringExtra(EXTRA_ROOM_ID);
        url = getIntent().getStringExtra(EXTRA_URL);
        isCreator = getIntent().getBooleanExtra(EXTRA_CREATOR, false);
        liveId = getIntent().getLongExtra(LIVE_FORECAST_ID, 0L);
        // A missing extra yields 0, so only a positive id triggers the detail request.
        if (liveId > 0) {
            getForecastDetail(liveId);
        }
        // Stored in the cache because createMessage reads the room id back from there.
        ChatRoomMemberCache.getInstance().saveRoomId(roomId);
    }

    //获取直播详情
    private void getForecastDetail(long liveId) {
        // The request runs on the io scheduler and the result is delivered on the main thread. On
        // success the detail is stored and shown; any other status toasts the server message and
        // closes the screen. Stream errors go to ErrorSubscriber.
        forecastSubscription = ApiClient.getService(LiveApi.class).getLiveById(liveId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<LiveForecastDetail>>() {
                           @Override
                           public void call(CJPResult<LiveForecastDetail> result) {
                               if (result.status == CJPResult.SUCCESS) {
                                   mLiveForecastDetail = result.data;
                                   initRoomMessage(mLiveForecastDetail);
                               } else {
                                   ToastUtil.show("获取直播间信息失败，" + result.message);
                                   finish();
                               }
                           }
                       }, new ErrorSubscriber(null)
                );
    }

    //显示直播间信息
    protected void initRoomMessage(LiveForecastDetail mLiveForecastDetail) {
        // A null detail leaves the views untouched. The company name is overwritten only when it
        // is non-empty, so the layout's default text stays otherwise.
        if (mLiveForecastDetail != null) {
            ChatRoomMemberCache.getInstance().saveForecast(mLiveForecastDetail);
            setAnchorAvatar(mLiveForecastDetail.getShop_img_());
            if (StringUtils.isNotEmpty(mLiveForecastDetail.getShop_name_())) {
                mTextViewCompanyName.setText(mLiveForecastDetail.getShop_name_());
            }
        }
    }

    private void setAnchorAvatar(String str) {
        // Loads the shop image as a bitmap with no animation, circle-cropped, using the default
        // head both as placeholder and on error.
        Glide.with(this).load(str).asBitmap().dontAnimate()
                .placeholder(com.elrolor.cjp.R.drawable.common_icon_head_default)
                .error(com.elrolor.cjp.R.drawable.common_icon_head_default)
                .transform(new BitmapTransformation[]{new CircleCropTransformation(this)})
                .into(mImageViewMasterAvatar);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Teardown: unregisters the same observers, cancels the forecast request, aborts a pending
        // enter and cancels the timer to stop the 20 s polling. It then clears the member cache.
        super.onDestroy();
        registerObservers(false);
        if (forecastSubscription != null) {
            forecastSubscription.unsubscribe();
            forecastSubscription = null;
        }
        if (enterRequest != null) {
            enterRequest.abort();
            enterRequest = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        ChatRoomMemberCache.getInstance().clear();
    }

    protected void requestLivePermission() {
        MPermission.with(this)
                .addRequestCode(LIVE_PERMISSION_REQUEST_CODE)
                .permissions(LIVE_PERMISSIONS)
                .request();
    }

    /**
     * One method both adds and removes, passing the same flag to all five observers so
     * registration stays symmetric; it is called with true in onCreate and false in onDestroy.
     */
    private void registerObservers(boolean register) {
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(incomingChatRoomMsg, register);
        NIMClient.getService(ChatRoomServiceObserver.class).observeOnlineStatus(onlineStatus, register);
        NIMClient.getService(ChatRoomServiceObserver.class).observeKickOutEvent(kickOutObserver, register);
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotification, register);
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(userStatusObserver, register);
    }

    Observer<List<ChatRoomMessage>> incomingChatRoomMsg = new Observer<List<ChatRoomMessage>>() {
        @Override
        public void onEvent(List<ChatRoomMessage> messages) {
            // A null or empty batch is ignored.
            if (messages == null || messages.isEmpty()) {
                return;
            }
            for (ChatRoomMessage m : messages) {
                LogUtils.logDebug(TAG, m.getFromAccount() + "---" + m.getMsgType() + "---"
                        + m.getChatRoomMessageExtension() + "---" + m.getSessionId() + "---" + (m.getAttachment() == null));
                // Notification attachments are checked first. Member-in goes to
                // processMemberEnter, member-out decrements the count and logs the extension, and
                // other notification types are dropped.
                if (m != null && m.getAttachment() != null && m.getAttachment() instanceof ChatRoomNotificationAttachment) {
                    ChatRoomNotificationAttachment attachment = (ChatRoomNotificationAttachment) m.getAttachment();
                    if (attachment.getType() == NotificationType.ChatRoomMemberIn) {
                        processMemberEnter(m, attachment);
                    } else if (attachment.getType() == NotificationType.ChatRoomMemberExit) {
                        watchedCount--;
                        mTextViewOnlineNumber.setText(watchedCount + "人观看");
                        printAttachment(attachment.getExtension());
                    }
                } else if (m != null && m.getAttachment() != null) {
                    LogUtils.logDebug(TAG, "receive message attachment is goodsattachment : " + (m.getAttachment() instanceof GoodsAttachment));
                    if (m.getAttachment() instanceof GoodsAttachment) {//商品弹幕
                        final GoodsAttachment goodsAttachment = (GoodsAttachment) m.getAttachment();
                        if (goodsAttachment.getType() == MsgAttachmentType.TYPE_GOODS) {
                            receiveGoodsBullet(goodsAttachment.getGoods());
                        } else {
                            addMessageToList(new CustomMessageBean(CustomMessageBean.TYPE.TYPE_GO_BUY, m));
                        }
                    }
                } else if (StringUtils.isContentEqual(m.getSessionId(), roomId) && StringUtils.isNotEmpty(m.getContent())) {
                    addMessageToList(new CustomMessageBean(CustomMessageBean.TYPE.TYPE_TEXT_BULLET_SCREEN, m));
                }
            }
        }
    };

    /**
     * Inserts at index 0, newest first; a null message is ignored. Example: with 201 entries the
     * size is over 200, so indices 100 to 200 are cleared, leaving 100. The new message makes 101,
     * and the whole list is redrawn and scrolled to the top.
     */
    protected void addMessageToList(CustomMessageBean message) {
        if (message == null) {
            return;
        }
        // The test is strictly greater than 200, so the list can reach 201 entries before the next
        // add trims it.
        if (bulletScreenMessages.size() > 200) {
            bulletScreenMessages.subList(100, bulletScreenMessages.size()).clear();
            bulletScreenMessages.add(0, message);//添加头部
            mAdapterMessage.notifyDataSetChanged();
            mRecyclerViewBulletScreen.scrollToPosition(0);
        } else {
            bulletScreenMessages.add(0, message);//添加头部
            notifyMessageChange(0);
        }
    }

    /**
     * Custom notifications are only logged; nothing in the UI changes.
     */
    Observer<CustomNotification> customNotification = new Observer<CustomNotification>() {
        @Override
        public void onEvent(CustomNotification message) {
            if (message != null) {
                String content = message.getContent();
                try {
                    LogUtils.logDebug(TAG, "收到通知" + content);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * The count and label go up at once, before the member lookup. The lookup is asynchronous; on
     * success the subclass is told and the avatar strip refreshes. The enter entry is added to the
     * list whatever the lookup result, and the timing log covers only the synchronous part.
     */
    private void processMemberEnter(final ChatRoomMessage message, ChatRoomNotificationAttachment attachment) {
        long time = System.currentTimeMillis();
        printAttachment(attachment.getExtension());
        watchedCount++;
        mTextViewOnlineNumber.setText(watchedCount + "人观看");
        ChatRoomMemberCache.getInstance().getChatRoomMember(roomId,
                message.getFromAccount(),
                new SimpleCallback<ChatRoomMember>() {
                    @Override
                    public void onResult(boolean success, ChatRoomMember result) {
                        if (success) {
                            userEnterRoom(result.getAccount(),
                                    StringUtils.isNotEmpty(result.getNick()) ? result.getNick() : result.getAccount());
                            refreshAvatar();
                        }
                    }
                });
        addMessageToList(new CustomMessageBean(CustomMessageBean.TYPE.TYPE_ENTER, message));
        LogUtils.logDebug(TAG_METHOD_TIME, "processMemberEnter : " + (System.currentTimeMillis() - time) + "ms");
    }

    /**
     * Keeps the newest watchedCount members. Example: the cache holds 30 and watchedCount is 12,
     * so the sublist covers positions 18 to 29. A list no longer than the count is shown whole.
     */
    private void refreshAvatar() {
        onlineAudienceList = ChatRoomMemberCache.getInstance().getOnlineMemberList();
        if (onlineAudienceList != null && onlineAudienceList.size() > watchedCount) {
            onlineAudienceList = onlineAudienceList.subList(onlineAudienceList.size() - watchedCount, onlineAudienceList.size());
        }
        mAdapterAvatar.setData(onlineAudienceList);
    }

    /**
     * Signals a single insertion, then scrolls to that position only if the adapter now holds an
     * item there.
     */
    private void notifyMessageChange(int iPostion) {
        mAdapterMessage.notifyItemInserted(iPostion);
        if (mAdapterMessage.getItemCount() > iPostion) {
            mRecyclerViewBulletScreen.scrollToPosition(iPostion);
        }
    }

    /**
     * Debug-logs each key and value of a notification extension; a null map is skipped.
     */
    private void printAttachment(Map<String, Object> map) {
        if (map != null) {
            Set<String> keys = map.keySet();
            if (keys != null) {
                Iterator<String> it = keys.iterator();
                while (it.hasNext()) {
                    String key = it.next();
                    LogUtils.logDebug(TAG, "receive extension key = " + key + ", values = "
                            + map.get(key));
                }
            }
        }
    }

    /**
     * LOGINED calls onConnected. UNLOGIN calls onDisconnected, as does NET_BROKEN when the SDK
     * will still auto-login. CONNECTING and LOGINING are only logged, and any other status is
     * ignored.
     */
    Observer<ChatRoomStatusChangeData> onlineStatus = new Observer<ChatRoomStatusChangeData>() {
        @Override
        public void onEvent(ChatRoomStatusChangeData status) {
            if (status.status == StatusCode.CONNECTING) {
                LogUtils.logDebug(TAG, "连接中。。。");
            } else if (status.status == StatusCode.UNLOGIN) {
                onOnlineStatusChanged(false);
                LogUtils.logDebug(TAG, "登出");
            } else if (status.status == StatusCode.LOGINING) {
                LogUtils.logDebug(TAG, "登录中...");
            } else if (status.status == StatusCode.LOGINED) {
                onOnlineStatusChanged(true);
                LogUtils.logDebug(TAG, "已登录");
            } else if (!status.status.wontAutoLogin() && status.status == StatusCode.NET_BROKEN) {
                onOnlineStatusChanged(false);
                LogUtils.logDebug(TAG, "当前网络不可用");
            }
        }
    };

    /**
     * Maps the connection flag onto the two subclass hooks.
     */
    protected void onOnlineStatusChanged(boolean isConnected) {
        if (isConnected) {
            onConnected();
        } else {
            onDisconnected();
        }
    }

    /**
     * Account-level status: any code where the SDK will not auto-login again shows a toast and
     * leaves the room through clearChatRoom.
     */
    Observer<StatusCode> userStatusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode code) {
            if (code.wontAutoLogin()) {
                ToastUtil.show("登录失效");
                clearChatRoom();
            }
        }
    };

    protected void findViews() {
        // The lists are created here, before being handed to the adapters below.
        bulletScreenMessages = new ArrayList<>();//屏幕滚动聊天
        onlineAudienceList = new ArrayList<>();//顶部头像
        long time = System.currentTimeMillis();
        mImageViewMasterAvatar = findView(com.elrolor.cjp.R.id.master_head);
        mTextViewCompanyName = findView(com.elrolor.cjp.R.id.master_company_name);
        mImageViewShare = findView(com.elrolor.cjp.R.id.iv_share);
        mImageViewClose = findView(com.elrolor.cjp.R.id.iv_close);
        mRecyclerViewOnlineAvatar = findView(com.elrolor.cjp.R.id.recv_online_audience_avatar);
        mRecyclerViewBulletScreen = findView(com.elrolor.cjp.R.id.recv_message);
        mTextViewOnlineNumber = findView(com.elrolor.cjp.R.id.tv_online_audience_number);

        mAdapterMessage = new BulletScreenAdapter(this);
        mRecyclerViewBulletScreen.setAdapter(mAdapterMessage);
        // reverseLayout is true, so position 0 is drawn at the bottom. The newest-first list
        // therefore shows the latest message at the bottom edge, and scrolling to 0 keeps it in
        // view.
        mRecyclerViewBulletScreen.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true));
        mRecyclerViewBulletScreen.addItemDecoration(new DivItemDecoration(6, false, true));
        mAdapterMessage.setMessages(bulletScreenMessages);

        mAdapterAvatar = new OnLineAudienceAdapter(this);
        mRecyclerViewOnlineAvatar.setAdapter(mAdapterAvatar);
        mRecyclerViewOnlineAvatar.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerViewOnlineAvatar.addItemDecoration(new SuperItemDecoration.Builder().spacing(8.0F).orientation(1).vertical(true).build());
        mAdapterAvatar.setData(onlineAudienceList);
        LogUtils.logDebug(TAG_METHOD_TIME, "findViews : " + (System.currentTimeMillis() - time) + "ms");
    }

    /**
     * An empty roomId sends no request and calls no hook. On success the steps run in order: clear
     * the pending request, store the room info, read meetingName, update the count and start
     * polling, then initParam and enterRoomSuccess. Last, up to 20 earlier members are fetched
     * from this member's enter time. Failure and exception both clear the request and call
     * enterRoomFail.
     */
    public void enterRoom() {
        if (!StringUtils.isEmpty((CharSequence) roomId)) {
            long time = System.currentTimeMillis();
            EnterChatRoomData data = new EnterChatRoomData(roomId);
            setEnterRoomExtension(data);
            enterRequest = NIMClient.getService(ChatRoomService.class).enterChatRoom(data);
            enterRequest.setCallback(new RequestCallback<EnterChatRoomResultData>() {
                @Override
                public void onSuccess(EnterChatRoomResultData result) {
                    onLoginDone();
                    roomInfo = result.getRoomInfo();
                    ChatRoomMember member = result.getMember();
                    // Tags the returned member with the room id from the room info.
                    member.setRoomId(roomInfo.getRoomId());
                    Map<String, Object> extension = roomInfo.getExtension();
                    getLiveMode(extension);
                    updateUI();
                    initParam();
                    enterRoomSuccess();
                    //获取历史在线用户
                    ChatRoomMemberCache.getInstance().fetchRoomMembers(roomInfo.getRoomId(), member.getEnterTime(), FETCH_USERS_LIMIT, null);
                }

                @Override
                public void onFailed(int code) {
                    onLoginDone();
                    enterRoomFail(code);
                }

                @Override
                public void onException(Throwable exception) {
                    onLoginDone();
                    exception.printStackTrace();
                    enterRoomFail(-1);
                }
            });
            LogUtils.logDebug(TAG_METHOD_TIME, "enterRoom : " + (System.currentTimeMillis() - time) + "ms");
        }
    }

    /**
     * Empty by default; subclasses can fill the enter data before the request is sent.
     */
    protected void setEnterRoomExtension(EnterChatRoomData data) {
    }

    /**
     * Reads the meeting name from the room extension; a missing key or a null map leaves
     * meetingName as it was.
     */
    private void getLiveMode(Map<String, Object> extension) {
        if (extension != null) {
            if (extension.containsKey("meetingName")) {
                meetingName = (String) extension.get("meetingName");
            }
        }
    }

    private void onLoginDone() {
        enterRequest = null;
    }

    /**
     * Without room info nothing changes and polling is never started.
     */
    protected void updateUI() {
        if (roomInfo != null) {
            watchedCount = roomInfo.getOnlineUserCount();
            mTextViewOnlineNumber.setText(watchedCount + "人观看");
            fetchOnlineCount();
        }
    }

    /**
     * The timer is reused if it exists, and each call schedules another task. On success, roomInfo
     * and watchedCount are replaced by the server values and the label and avatar strip are
     * refreshed. Failures and exceptions are only logged, so the last count stays on screen.
     */
    private void fetchOnlineCount() {//拉取房间信息，每隔20s获取一次
        if (timer == null) {
            timer = new Timer();
        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                NIMClient.getService(ChatRoomService.class).fetchRoomInfo(roomId)
                        .setCallback(new RequestCallback<ChatRoomInfo>() {
                            @Override
                            public void onSuccess(ChatRoomInfo result) {
                                LogUtils.logDebug(TAG, "fetch room info success, 在线人数:" + result.getOnlineUserCount());
                                roomInfo = result;
                                watchedCount = roomInfo.getOnlineUserCount();
                                mTextViewOnlineNumber.setText(watchedCount + "人观看");
                                refreshAvatar();
                            }

                            @Override
                            public void onFailed(int code) {
                                LogUtils.logDebug(TAG, "fetch room info failed:" + code);
                            }

                            @Override
                            public void onException(Throwable exception) {
                                LogUtils.logDebug(TAG, "fetch room info exception:" + exception);
                            }
                        });
            }
        }, FETCH_ONLINE_PEOPLE_COUNTS_DELTA, FETCH_ONLINE_PEOPLE_COUNTS_DELTA);
    }

    /**
     * Each kick-out reason maps to its own message for the subclass's abnormal finish; any other
     * reason gets a generic retry message.
     */
    Observer<ChatRoomKickOutEvent> kickOutObserver = new Observer<ChatRoomKickOutEvent>() {
        @Override
        public void onEvent(ChatRoomKickOutEvent chatRoomKickOutEvent) {
            switch (chatRoomKickOutEvent.getReason()) {
                case CHAT_ROOM_INVALID:
                    abnormalFinishLive("直播已结束");
                    break;
                case KICK_OUT_BY_MANAGER:
                    abnormalFinishLive("您已被踢出直播间");
                    break;
                case KICK_OUT_BY_CONFLICT_LOGIN:
                    abnormalFinishLive("您已断开连接，请重新登录");
                    break;
                default:
                    abnormalFinishLive("您的直播出现异常，请重试");
                    break;
            }
        }
    };

    /**
     * Runs the leave hook first, then closes the screen.
     */
    private void clearChatRoom() {
        doLeaveAVChatRoom();
        finish();
    }

    /**
     * Only logs by default; subclasses override this to leave their audio or video session.
     */
    protected void doLeaveAVChatRoom() {
        LogUtils.logDebug(TAG, "doLeaveAVChatRoom");

    }

    /**
     * The false argument sends this as a first send rather than a resend. The message is echoed
     * locally only after server success, and only when isNormalMessage holds. Code 13004 is shown
     * as a mute; other codes are shown raw. The return value is always true because the outcome
     * arrives later.
     */
    @Override
    public boolean sendMessage(final ChatRoomMessage msg) {
        NIMClient.getService(ChatRoomService.class).sendMessage(msg, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                if (isNormalMessage(msg)) {
                    addMessageToList(new CustomMessageBean(CustomMessageBean.TYPE.TYPE_TEXT_BULLET_SCREEN, msg));
                }
            }

            @Override
            public void onFailed(int code) {
                if (code == 13004) {
                    ToastUtil.showToast("用户被禁言", Toast.LENGTH_SHORT);
                } else {
                    ToastUtil.showToast("消息发送失败：code:" + code, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onException(Throwable exception) {
                exception.printStackTrace();
                ToastUtil.show("消息发送失败!");
            }
        });
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Unchecked cast: a view of another type throws ClassCastException where the result is
     * assigned.
     */
    protected <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    protected final Handler getHandler() {
        if (handler == null) {
            handler = new Handler(getMainLooper());
        }
        return handler;
    }

    /**
     * Builds a text message for the room id held in the cache. The remote extension {"type":
     * memberType value} is set only when the current audience account is found locally with a
     * member type; otherwise the message carries no extension.
     */
    protected ChatRoomMessage createMessage(int type, String content) {
        ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomTextMessage(ChatRoomMemberCache.getInstance().getRoomId(), content);
        Map<String, Object> map = new HashMap<String, Object>();
        ChatRoomMember chatRoomMember = ChatRoomMemberCache.getInstance().getChatRoomMemberLocal(ChatRoomMemberCache.getInstance().getRoomId(),
                LiveSession.getAudienceAcount());
        if (chatRoomMember != null && chatRoomMember.getMemberType() != null) {
            map.put("type", chatRoomMember.getMemberType().getValue());
            message.setRemoteExtension(map);
        }
        return message;
    }

    //是否是普通消息
    protected boolean isNormalMessage(IMMessage msg) {
        // True for a non-null message that lacks an attachment or lacks a remote extension. For
        // example, a createMessage text carrying a "type" extension has no attachment and so
        // counts as normal.
        return msg != null && (msg.getAttachment() == null || msg.getRemoteExtension() == null);
    }
}
