/*
 * Runs the broadcaster side of a live room: it publishes the camera stream through
 * CapturePreviewController, which reports progress back through the CapturePreviewUi callbacks
 * here, and keeps the chat room named by the inherited roomId in step. Once room entry succeeds,
 * live permissions are requested, and a grant leads to joinChannel, which checks the network and
 * starts pushing; onStartLivingFinished then reports the start to the server. Ending runs from
 * finishLive through a confirmation dialog to tellServerFinish, whose reply feeds exitRoom, which
 * stops the stream, updates the room, clears the member cache and opens LiveFinishActivity. The
 * flags isStartLive, isPushing, canUse4GNetwork and isStart carry state between these asynchronous
 * callbacks.
 */
package com.elrolor.cjp.live.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.netease.LSMediaCapture.view.NeteaseGLSurfaceView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomUpdateInfo;
import com.elrolor.cjp.R;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.base.LiveApi;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.entity.ShareBean;
import com.elrolor.cjp.common.entity.SubscriptionBean;
import com.elrolor.cjp.common.manager.ActivityStack;
import com.elrolor.cjp.common.manager.DialogManager;
import com.elrolor.cjp.common.manager.RxBus;
import com.elrolor.cjp.common.manager.ShareManager;
import com.elrolor.cjp.common.photovideo.upload.UploadManagerHelper;
import com.elrolor.cjp.live.bean.GoodsAttachment;
import com.elrolor.cjp.live.bean.LiveDetailBean;
import com.elrolor.cjp.live.bean.LiveForecastDetail;
import com.elrolor.cjp.live.bean.LiveShareBean;
import com.elrolor.cjp.live.interfaces.IFunctionResult;
import com.elrolor.cjp.live.liveStreaming.CapturePreviewContract;
import com.elrolor.cjp.live.liveStreaming.CapturePreviewController;
import com.elrolor.cjp.live.liveStreaming.NetworkUtils;
import com.elrolor.cjp.live.liveStreaming.PublishParam;
import com.elrolor.cjp.live.manager.RoomManager;
import com.elrolor.cjp.live.model.AnchorFunctionProxy;
import com.elrolor.cjp.live.model.ChatRoomMemberCache;
import com.elrolor.cjp.live.permission.MPermission;
import com.elrolor.cjp.live.permission.annotation.OnMPermissionDenied;
import com.elrolor.cjp.live.permission.annotation.OnMPermissionGranted;
import com.elrolor.cjp.live.permission.annotation.OnMPermissionNeverAskAgain;
import com.elrolor.cjp.live.permission.util.MPermissionUtil;
import com.elrolor.cjp.live.view.widget.ImageTextViticalButton;
import com.elrolor.cjp.live.view.widget.SetCoverView;
import com.elrolor.cjp.main.view.LoginPhoneActivity;
import com.elrolor.cjp.purchases.findgood.view.widget.SharePopup;
import com.elrolor.cjp.purchases.homepage.view.widget.ContentPopupWindow;
import com.elrolor.cjp.supplier.goods.bean.GoodsListBean_S;
import com.elrolor.cjp.utils.LogUtils;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.ToastUtil;
import com.elrolor.cjp.widget.LoadingDialog;
import com.elrolor.cjp.widget.ElroLorEditText;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;

import rx.Subscription;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The activity passes itself to both AnchorFunctionProxy and CapturePreviewController, so it is
 * the IFunctionResult and the CapturePreviewUi they are built with.
 */
public class AnchorActivity extends LiveBaseActivity implements IFunctionResult, CapturePreviewContract.CapturePreviewUi {

    private static final String TAG = "AnchorActivity";

    /**
     * Intent extra key; start always sets it to false, because this screen is the anchor's side.
     */
    public static final String IS_AUDIENCE = "is_audience";

    private AnchorFunctionProxy mFunctionProxy;

    private NeteaseGLSurfaceView mSurfaceView;//视频图像

    private ImageTextViticalButton mButtonChangeCamera;
    private ImageTextViticalButton mButtonAddGoods;

    private CapturePreviewController controller;

    private SharePopup mShareView;
    /**
     * Set true only when live permissions are granted, and set back to false in exitRoom;
     * finishLive uses it to decide between asking for confirmation and leaving at once.
     */
    private boolean isStartLive = false;
    /**
     * True from onStartLivingFinished until onStopLivingFinished; exitRoom stops the stream only
     * while this is set, so a stream that never started is not touched.
     */
    private boolean isPushing = false;
    /**
     * Remembers that the user accepted streaming over mobile data, so later joinChannel calls skip
     * the prompt.
     */
    private boolean canUse4GNetwork = false;
    /**
     * Registered with RxBus in bindEvents and removed again in onDestroy; both steps use this same
     * reference.
     */
    private Subscription mSubscription;
    /**
     * True between onStart and onStop; showConfirmDialog shows nothing while it is false.
     */
    private boolean isStart = false;
    /**
     * Request code handed to LiveGoodsActivity; its result comes back through onActivityResult,
     * which forwards it to mFunctionProxy.
     */
    private static final int REQUEST_ADD_GOODS = 3;

    private SetCoverView mSetCoverView;
    private String mLiveCover;

    /**
     * Stays null until createShareInfo succeeds; showShareView refuses to open the share popup
     * while it is null.
     */
    private ShareBean mLiveShareBean;

    private View rootView;

    /**
     * Sets the four extras this screen reads: the audience flag, the room id, the forecast id and
     * the publish parameters under "extra_params".
     */
    public static void start(Context context, String roomId, PublishParam param, long liveForecastId) {
        Intent intent = new Intent(context, AnchorActivity.class);
        intent.putExtra(IS_AUDIENCE,false);//是否是观众模式
        intent.putExtra("ROOM_ID", roomId);
        intent.putExtra("LIVE_FORECAST_ID",liveForecastId);
        intent.putExtra("extra_params", param);
        context.startActivity(intent);
    }

    @Override
    protected void initParam() {

    }

    @Override
    protected int getActivityLayout() {
        return R.layout.layout_anchor_activity;
    }

    @Override
    protected int getLayoutId() {
        return R.id.live_layout;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = findView(R.id.live_layout);
        mFunctionProxy = new AnchorFunctionProxy(this);
        mSurfaceView = (NeteaseGLSurfaceView) findView(R.id.video_render);
        mButtonChangeCamera = (ImageTextViticalButton) findView(R.id.itvb_change_camera);
        mButtonAddGoods = (ImageTextViticalButton) findView(R.id.itvb_add_goods);
        // The controller must exist before handleIntent runs, since that is a call on it with the
        // launch intent built by start.
        controller = getCaptureController();
        controller.handleIntent(getIntent());
        bindEvents();

        // The login check runs after all views and the bus subscription are set up; if the chat
        // client is not logged in, it opens LoginPhoneActivity with type 5 and finishes this
        // screen.
        if (NIMClient.getStatus() != StatusCode.LOGINED) {
            ToastUtil.show("您已断开连接，请重新登录");
            Intent intent = new Intent(this, LoginPhoneActivity.class);
            intent.putExtra("type",5);
            startActivity(intent);
            finish();
        }
    }

    private void bindEvents() {
        mImageViewShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareView();
            }
        });
        // A bus event of type 401 leaves the chat room, clears its member cache and finishes,
        // without telling the server the live has ended; errors on the stream are ignored.
        mSubscription = RxBus.getInstance().toObservable(SubscriptionBean.RxBusSendBean.class)
                .subscribe((SubscriptionBean.RxBusSendBean bean) -> {
                    if (bean.type == 401){
                        //收到该事件时退出直播间
                        NIMClient.getService(ChatRoomService.class).exitChatRoom(roomId);
                        clearChatRoom();
                        finish();
                    }
                },(Throwable e)->{

                });
        RxBus.getInstance().addSubscription(mSubscription);
    }

    /**
     * With no share data yet, it shows a toast and starts a new request, so the user has to tap
     * again. The popup is built once and reused, and its listeners read mLiveShareBean when
     * clicked, so a later refresh is picked up.
     */
    private void showShareView() {
        if (null == mLiveShareBean) {
            ToastUtil.show("获取分享链接失败，请稍后重试");
            //重新请求
            createShareInfo();
            return;
        }
        if (null == mShareView) {
            mShareView = new SharePopup(this, "把直播分享到", new SharePopup.ShareActionListener() {
                @Override
                public void shareWeChat() {
                    ShareManager.getInstance().shareWeChat(mLiveShareBean,true);
                }

                @Override
                public void shareWeChatCycle() {
                    ShareManager.getInstance().shareWeChat(mLiveShareBean,false);
                }

                @Override
                public void shareQq() {
                    ShareManager.getInstance().shareToQq(mLiveShareBean);
                }

                @Override
                public void shareSms() {
                    // The SMS body is the title and the URL joined by one space, passed with an
                    // empty second argument.
                    String content = mLiveShareBean.title_ + " " + mLiveShareBean.url_;
                    ShareManager.getInstance().sendSms(content,"");
                }

            });
        }
        mShareView.show(rootView);
    }

    @Override
    protected void findViews() {
        super.findViews();
    }

    @Override
    protected void onConnected() {
        LogUtils.logDebug(TAG, "onConnected");
    }


    @Override
    protected void onDisconnected() {
        LogUtils.logDebug(TAG, "onDisconnected");
    }

    @Override
    protected void enterRoomSuccess() {
        // Permissions are requested only after entering the room succeeds, so pushing never starts
        // before the room exists.
        requestLivePermission();
    }

    @Override
    protected void enterRoomFail(int code) {
        //被拉入黑名单，就不能再进这个群
        LogUtils.logError(TAG, "进入房间失败 : " + code);
        // Code 13003 gets the blacklist message and any other code gets a generic one; the
        // activity finishes in both cases.
        if (code == 13003){
            ToastUtil.show("你已被拉入黑名单，不能再进入");
        }
        else
            ToastUtil.show("进入直播房间失败");
        this.finish();
    }

    @Override
    protected void userEnterRoom(String account, String nick) {

    }

    @Override
    protected void abnormalFinishLive(String msg) {
        // Shows the message, then takes the same server end path as a normal end, but skips the
        // confirmation dialog.
        ToastUtil.show(msg);
        tellServerFinish();
    }

    @Override
    protected void receiveGoodsBullet(GoodsListBean_S goods) {

    }


    @Override
    protected void updateUI() {
        // The base class update runs first, then the close, camera and add-goods buttons get their
        // listeners.
        super.updateUI();
        mImageViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishLive();
            }
        });

        mButtonChangeCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeCamera();
            }
        });

        //添加商品
        mButtonAddGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the goods picker for this liveId; each goods item the picker sends through
                // onSendGoods is broadcast to the room as a chat message.
                LiveGoodsActivity.startThis(AnchorActivity.this, liveId, 2, false, REQUEST_ADD_GOODS, new LiveGoodsActivity.SendGoodsProxy() {
                    @Override
                    public void onSendGoods(GoodsListBean_S goods) {
                        // Builds a custom message for roomId that carries the goods in a
                        // GoodsAttachment, so receivers can read it back from the attachment.
                        final ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomCustomMessage(roomId, new GoodsAttachment(goods));
                        RoomManager.sendChatRoomGoodsMessage(message, new RequestCallback() {
                            @Override
                            public void onSuccess(Object o) {
                                ToastUtil.show("弹幕发送成功");
                                // After a send succeeds, logs whether the message still holds a
                                // GoodsAttachment.
                                if (message.getAttachment() != null){
                                    LogUtils.logDebug(TAG,"attachment is goodsAttachment "+(message.getAttachment() instanceof GoodsAttachment));
                                }else
                                    LogUtils.logDebug(TAG,"attachment is null ");
                            }

                            @Override
                            public void onFailed(int i) {
                                ToastUtil.show("发送失败!");
                            }

                            @Override
                            public void onException(Throwable throwable) {
                                ToastUtil.show("发送失败!");
                            }
                        });
                    }

                    @Override
                    public void onGoBuy(long id) {

                    }
                });
            }
        });
    }

    //开始切换摄像头
    private void changeCamera(){
        controller.switchCam();
    }

    /**
     * Request code 100 matches addRequestCode(100) in requestLivePermission and the denied and
     * never-ask annotations below; MPermission finds these methods by that code.
     */
    @OnMPermissionGranted(100)
    public void onLivePermissionGranted() {
        isStartLive = true;
        joinChannel();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private CapturePreviewController getCaptureController() {
        return new CapturePreviewController(this,this);
    }

    /**
     * There are three cases: with no network it only shows a toast; on mobile data without prior
     * consent it asks first; otherwise it starts the stream at once. For example, a first call on
     * mobile data shows the dialog, and after the user taps the confirm button the next call goes
     * straight to liveStartStop.
     */
    protected void joinChannel()
    {
        if (!NetworkUtils.isNetworkConnected())
        {
            ToastUtil.show("无网络,请检查网络设置后重新直播");
        }
        else if(!canUse4GNetwork && NetworkUtils.getNetworkType() == NetworkUtils.NETWORK_TYPE_MOBILE)
        {
            String msg = "正在使用手机流量,是否开始直播?";
            showConfirmDialog(null, msg, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The controller is told mobile data is allowed, the stream starts, and the
                    // flag is recorded so the prompt is not shown again; cancelling leaves the
                    // stream unstarted.
                    controller.canUse4GNetwork(true);
                    controller.liveStartStop();
                    canUse4GNetwork = true;
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
        }
        else
        {
            controller.liveStartStop();
        }
    }

    protected void showConfirmDialog(String title, String message, DialogInterface.OnClickListener onPositiveBtListener, DialogInterface.OnClickListener onNegativeBtnListener) {
        // Returns without showing anything when the activity is stopped or finishing. The dialog
        // cannot be cancelled, so the user must press a button, and the negative button is added
        // only when a listener is given.
        if(!isStart || isFinishing()){
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);

        builder.setPositiveButton("确定",onPositiveBtListener);
        if (onNegativeBtnListener != null)
        {
            builder.setNegativeButton(R.string.cancel,onNegativeBtnListener);
        }
        builder.setCancelable(false);
        builder.show();
    }

    @OnMPermissionDenied(100)
    public void onLivePermissionDenied() {
        // Lists the denied live permissions in the toast; no stream is started.
        ToastUtil.show("您拒绝了权限" + MPermissionUtil.toString(MPermission.getDeniedPermissions(this, LIVE_PERMISSIONS)) + "，无法开启直播");
    }

    @OnMPermissionNeverAskAgain(100)
    public void onLivePermissionDeniedAsNeverAskAgain() {
        // Names the permissions blocked with never-ask-again and sends the user to system
        // settings; permissions denied only this time are appended as ones to grant next time.
        List<String> deniedPermissionsWithoutNeverAskAgain = MPermission.getDeniedPermissionsWithoutNeverAskAgain(this, LIVE_PERMISSIONS);
        List<String> neverAskAgainPermissions = MPermission.getNeverAskAgainPermissions(this, LIVE_PERMISSIONS);
        StringBuilder sb = new StringBuilder();
        sb.append("无法开启直播，请到系统设置页面开启权限");
        sb.append(MPermissionUtil.toString(neverAskAgainPermissions));
        if (deniedPermissionsWithoutNeverAskAgain != null && !deniedPermissionsWithoutNeverAskAgain.isEmpty()) {
            sb.append(",下次询问请授予权限").append(MPermissionUtil.toString(deniedPermissionsWithoutNeverAskAgain));
        }
        ToastUtil.show(sb.toString());
    }

    @Override
    protected void requestLivePermission() {
        MPermission.with(this)
                .addRequestCode(100)
                .permissions(LIVE_PERMISSIONS)
                .request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // MPermission dispatches the result to the annotated methods above before the base class
        // handles it.
        MPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // Back behaves exactly like the close button.
        finishLive();
    }

    private void finishLive(){
        // Before the live has started, it leaves the room and finishes at once; after that, it
        // asks for confirmation first.
        if (isStartLive)//开播后退出才显示对话框
            logoutChatRoom();
        else {
            NIMClient.getService(ChatRoomService.class).exitChatRoom(roomId);
            clearChatRoom();
            finish();
        }
    }

    /**
     * 退出直播间之前告诉服务器结束直播
     */
    private void  tellServerFinish(){
        // The response data is parsed as JSON with viewCount and orderCount. For example,
        // {"viewCount":25,"orderCount":3} gives exitRoom(25,3). A missing key, a non-success
        // status or a network error all fall back to exitRoom(), so the screen is always left.
        ApiClient.getService(LiveApi.class).endLive(liveId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<String>>() {
                    @Override
                    public void call(CJPResult<String> base) {
                        if (base.status == CJPResult.SUCCESS){
                            try {
                                JSONObject jsonObject = new JSONObject(base.data);
                                int viewCount = jsonObject.getInt("viewCount");
                                int orderCount = jsonObject.getInt("orderCount");
                                exitRoom(viewCount,orderCount);
                            } catch (JSONException e) {
                                exitRoom();
                                e.printStackTrace();
                            }
                        }else
                            exitRoom();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        exitRoom();
                    }
                });
    }

    /**
     * The stream is stopped only while pushing, then the room info is updated and the member cache
     * cleared before the summary screen opens.
     */
    private void exitRoom(int viewCount,int orderCount){
        isStartLive = false;
        if (isPushing) {
            controller.liveStartStop();
        }
        doUpdateRoomInfo();
        clearChatRoom();
        // Any existing LiveFinishActivity is finished first, so the new one started here with the
        // fresh counts is the one shown.
        ActivityStack.getInstance().finishActivity(LiveFinishActivity.class.getName());
        Intent intent = new Intent(this, LiveFinishActivity.class);
        intent.putExtra("EXTRA_WATCHED",viewCount);
        intent.putExtra("EXTRA_BUYED",orderCount);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    private void exitRoom(){
        // Fallback used when the server gives no counts: the summary shows a view count of 1 and
        // an order count of 0.
        exitRoom(1,0);
    }


    private void logoutChatRoom() {
        // Only which == -1, the value of DialogInterface.BUTTON_POSITIVE, goes on to end the live;
        // any other button just closes the dialog.
        DialogManager.getInstance()
                .createBuilder(this)
                .setTitle("结束本次直播")
                .setCancelable(true)
                .setMessage("确定要结束直播吗？")
                .setRightText("确定")
                .setLeftText("取消")
                .setClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which == -1) {
                            doCompletelyFinish();
                        }
                    }
                })
                .create()
                .show();

    }

    private void clearChatRoom() {
        // Drops the cached members kept for roomId; every exit path in this activity calls it.
        ChatRoomMemberCache.getInstance().clearRoomCache(roomId);
    }

    private void doCompletelyFinish() {
        tellServerFinish();
    }

    private void doUpdateRoomInfo() {
        // Puts {"type": -1} both in the room's extension and in the notify extension, with
        // notification on, so room members are told of the update; the result is only logged.
        ChatRoomUpdateInfo info = new ChatRoomUpdateInfo();
        Map<String, Object> extension = new HashMap<>(1);
        extension.put("type",-1);
        info.setExtension(extension);
        NIMClient.getService(ChatRoomService.class).updateRoomInfo(roomId, info, true, extension).setCallback(
                new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {

                        LogUtils.logDebug(TAG, "leave room, update room info success");
                    }

                    @Override
                    public void onFailed(int code) {
                        LogUtils.logDebug(TAG, "leave room, update room info failed, code:" + code);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        exception.printStackTrace();
                    }
                }
        );
    }

    @Override
    protected void onDestroy() {
        // Dismisses any loading dialog still open, closes a LiveGoodsActivity left in the stack
        // and unregisters the bus subscription made in bindEvents.
        LoadingDialog.dismiss();
        super.onDestroy();
        ActivityStack.getInstance().finishActivity(LiveGoodsActivity.class.getName());
        RxBus.getInstance().removeSubscription(mSubscription);
    }

    private void dropQueue() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // isStart is set before createShareInfo, and share data is requested again each time the
        // screen becomes visible.
        isStart = true;
        createShareInfo();
    }

    /**
     * 获取虚拟按钮的高度
     */
    private int getNavigationBarHeight(){
        // Looks up the system "navigation_bar_height" dimension by name in the "android" package
        // and returns it in pixels.
        Resources resources = getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        //获取NavigationBar的高度
        return resources.getDimensionPixelSize(resourceId);
    }


    private void showAddCoverWindow() {
        // Builds a bottom popup to edit the title and cover, filled in with the forecast title and
        // any cover already chosen; the add-cover area hands off to mFunctionProxy, whose result
        // arrives in onSelectImage.
        View view = View.inflate(this, R.layout.view_popup_add_cover, null);
        ContentPopupWindow mPopuWindow = new ContentPopupWindow(this).withContentView(view);// 创建POPUPWINDOW
        ImageView ivCLose = (ImageView) view.findViewById(R.id.iv_close_popupwindow);
        ImageView ivSubmit = (ImageView) view.findViewById(R.id.iv_submit);
        ElroLorEditText ysetTitle = (ElroLorEditText) view.findViewById(R.id.yset_title);

        if (mLiveForecastDetail != null && StringUtils.isNotEmpty(mLiveForecastDetail.getTitle_())) {
            ysetTitle.setText(mLiveForecastDetail.getTitle_());
        }

        mSetCoverView = (SetCoverView) view.findViewById(R.id.scv_cover);
        // The cover view's height is the screen width less 23dp, times 0.43, plus 23dp again. For
        // example, with a 1080px screen and 23dp = 69px, this is (1080 - 69) * 0.43 + 69 = 503.73,
        // which is cast to 503.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.getScreenWidth(), (int) ((DensityUtil.getScreenWidth() - DensityUtil.dip2px(23)) * 0.43 + DensityUtil.dip2px(23)));
        mSetCoverView.setLayoutParams(layoutParams);
        if (StringUtils.isNotEmpty(mLiveCover)) {
            mSetCoverView.setImage(mLiveCover);
        }

        mPopuWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        mSetCoverView.setOnAddCoverClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFunctionProxy.setCover();
            }
        });

        ivCLose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopuWindow.dismiss();
            }
        });

        ivSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the text typed in the popup together with whatever cover mLiveCover holds
                // at the moment of the click.
                modifyTitleCover(ysetTitle.getTextString(), mLiveCover);
            }
        });
    }

    private void modifyTitleCover(final String title, final String cover) {
        // Both title and cover must be non-empty. Otherwise the user gets a toast and nothing is
        // uploaded. When both are set, the cover file is uploaded first and the server is updated
        // only with the value the upload returns.
        if (StringUtils.isEmpty(title)) {
            ToastUtil.show("请输入标题");
            return;
        }
        if (StringUtils.isEmpty(cover)) {
            ToastUtil.show("请选择封面");
            return;
        }
        LoadingDialog.create(this).setMessage("上传中").show();
        UploadManagerHelper.getInstance().uploadFile(cover, new UploadManagerHelper.UploadCallbackAdapter() {
            @Override
            public void onError(Throwable errorException) {
                errorException.printStackTrace();
                ToastUtil.show("上传封面失败");
                resetCover();
            }

            @Override
            public void onComplete(int phpCode, String image) {
                // The loading dialog opened above stays open until the server step answers.
                modifyTitleCoverToServer(title, image);
            }

            @Override
            public void onUploadFail(int errorCode, int phpErrorResCode) {
                ToastUtil.show("上传封面失败");
                resetCover();
            }
        });

    }

    private void modifyTitleCoverToServer(final String title, final String cover) {
        // On success, mLiveCover takes the uploaded value, so a later submit reuses it. On a
        // failed status or an error, resetCover runs instead. The loading dialog is dismissed in
        // both cases.
        ApiClient.getService(LiveApi.class).modifyTitleOrCover(liveId, title, cover)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<LiveForecastDetail>>() {
                    @Override
                    public void call(CJPResult<LiveForecastDetail> liveForecastDetailCJPResult) {
                        LoadingDialog.dismiss();
                        if (liveForecastDetailCJPResult.status == CJPResult.SUCCESS) {
                            AnchorActivity.this.mLiveCover = cover;
                            ToastUtil.show("设置成功");
                        } else {
                            ToastUtil.show("设置失败");
                            resetCover();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LoadingDialog.dismiss();
                        ToastUtil.show("设置失败");
                        resetCover();
                    }
                });
    }

    private void resetCover() {
        if (StringUtils.isNotEmpty(mLiveCover) && !mLiveCover.startsWith("http://")) {
            mLiveCover = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The base class handles the result first, then every result is forwarded to the proxy,
        // including REQUEST_ADD_GOODS.
        mFunctionProxy.onActivityReslult(requestCode, resultCode, data);
    }

    @Override
    public Activity getThisContext() {
        return this;
    }

    @Override
    public void onSelectImage(String imagePath) {
        // The chosen path is stored even when the cover view does not exist yet; the popup reads
        // it later through mLiveCover.
        this.mLiveCover = imagePath;
        if (mSetCoverView != null)
            mSetCoverView.setImage(mLiveCover);
    }

    @Override
    public void onSelectGoods(List<GoodsListBean_S> goodsList) {

    }

    @Override
    public void setStartBtnClickable(boolean clickable) {

    }

    @Override
    public void checkInitVisible(PublishParam params) {

    }

    @Override
    public void setSurfaceView(boolean isLarge) {
    }

    /**
     * 设置预览尺寸
     *
     * @param isSwitchCamera 是否为摄像头切换产生
     */
    @Override
    public void setPreviewSize(boolean isSwitchCamera, int w, int h) {
        // The view's size keeps the preview's aspect ratio. For example, a 1280x720 preview on a
        // 1080px-wide screen gets full width and a height of 1080 * 720 / 1280 = 607. A 720x1280
        // preview on a 1920px-tall screen gets full height and a width of 1920 * 720 / 1280 =
        // 1080. Integer division truncates.
        if (w > h) {
            // 横屏
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.getScreenWidth() * h / w);
            mSurfaceView.setLayoutParams(layoutParams);
        } else {
            // 竖屏
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    DensityUtil.getScreenHeight() * w / h, ViewGroup.LayoutParams.MATCH_PARENT);
            mSurfaceView.setLayoutParams(layoutParams);
        }
        if (isSwitchCamera)
            mSurfaceView.setPreviewSize(w, h);
        else
            mSurfaceView.setPreviewSize(w, h);
    }

    @Override
    public View getDisplaySurfaceView(boolean filterSeekBarVisible) {
        return filterSeekBarVisible ? mSurfaceView : mSurfaceView;
    }

    @Override
    public void onStartLivingFinished() {
        LogUtils.logDebug(TAG, "onStartLivingFinished");
        LoadingDialog.dismiss();
        isPushing = true;
        controller.setFilterStrength(2);
        tellStartLiving(liveId);
    }

    @Override
    public void onStopLivingFinished() {
        LogUtils.logDebug(TAG, "onStopLivingFinished");
        // Cleared here so exitRoom does not try to stop a stream that has already stopped.
        isPushing = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleared after the base onStop, so from now on showConfirmDialog shows nothing.
        isStart = false;
    }

    @Override
    public void setAudioBtnState(boolean on) {
        LogUtils.logDebug(TAG, "setAudioBtnState isPlay : " + on);
    }

    @Override
    public void setVideoBtnState(boolean on) {
        LogUtils.logDebug(TAG, "setVideoBtnState isPlay : " + on);
    }

    /**
     * 设置滤镜浓度seek的可见性
     */
    @Override
    public void setFilterSeekBarVisible(boolean visible) {
        LogUtils.logDebug(TAG, "setFilterSeekBarVisible visible : " + visible);
    }

    @Override
    public void showAudioAnimate(boolean enable) {

    }

    @Override
    public void onDisconnect() {
        // The same liveStartStop call that starts the stream in joinChannel and stops it in
        // exitRoom is issued here.
        controller.liveStartStop();
        LogUtils.logDebug(TAG, "onDisconnect");
    }


    @Override
    public void normalFinish() {
        LogUtils.logDebug(TAG, "normalFinish");
    }

    @Override
    public void onStartInit() {
        LogUtils.logDebug(TAG, "onStartInit");
        // This dialog is dismissed in onStartLivingFinished, or in onDestroy if the start never
        // completes.
        LoadingDialog.create(this).setMessage("准备中").show();
    }

    @Override
    public void onCameraPermissionError() {
        // The dialog has only a confirm button, which finishes the screen; like all confirm
        // dialogs here, it is shown only while the activity is started.
        showConfirmDialog("无法打开相机", "可能没有相关的权限,请开启权限后重试", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AnchorActivity.this.finish();
            }
        }, null);
    }

    @Override
    public void onAudioPermissionError() {
        showConfirmDialog("无法开启录音", "可能没有相关的权限,请开启权限后重试", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AnchorActivity.this.finish();
            }
        }, null);
    }

    @Override
    public void shouldCollapseInputPanel() {

    }

    @Override
    public void onLiveStopByAdmin() {
        // Stops the stream and finishes without calling endLive and without opening the summary
        // screen.
        controller.liveStartStop();
        ToastUtil.show("直播已被结束");
        finish();
    }

    @Override
    public void startFail(String errorLog) {
        // The error log is not used; the screen simply closes.
        finish();
    }

    private void createShareInfo(){
        // Errors are ignored and a non-success status leaves mLiveShareBean as it was, so a failed
        // request is retried by the next onStart or by tapping share.
        ApiClient.getService(ApiService.class).createLiveShare(liveId,"G")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<LiveShareBean>>() {
                    @Override
                    public void call(CJPResult<LiveShareBean> cjpResult) {
                        if (cjpResult.status == CJPResult.SUCCESS){
                            mLiveShareBean = cjpResult.data;
                        }
                    }
                },(Throwable e)->{});
    }

    //告诉服务器开始直播
    public void tellStartLiving(long id){
        // An id of 0 skips the request; the server's reply and any error are both ignored.
        if (id == 0)
            return;
        ApiClient.getService(LiveApi.class)
                .startLive(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((CJPResult<LiveDetailBean> cjpResult) ->{

                },throwable -> {

                });
    }
}
