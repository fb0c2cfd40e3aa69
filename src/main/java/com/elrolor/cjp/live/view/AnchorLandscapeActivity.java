/*
 * Runs the broadcaster side of a live stream. onCreate builds a CapturePreviewController from the
 * launch intent. When enterRoomSuccess is called, live permissions are requested, and a grant
 * starts the push through joinChannel. Ending a started live goes through a confirm dialog, the
 * endLive server call, a room-extension update and the LiveFinishActivity screen. The flags
 * isStartLive, isPushing and canUse4GNetwork are shared by the permission handlers, the
 * controller's push callbacks and this finish path. Side features are share links, goods messages
 * sent into the chat room, and a title/cover popup that uploads an image before saving both on the
 * server.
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
import com.elrolor.cjp.widget.ElroLorEditText;
import com.elrolor.cjp.widget.LoadingDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Acts as the IFunctionResult target for AnchorFunctionProxy, which receives image picks, and as
 * the CapturePreviewUi for the controller; onCreate passes itself to both.
 */
public class AnchorLandscapeActivity extends LiveBaseActivity implements IFunctionResult, CapturePreviewContract.CapturePreviewUi {

    /**
     * Intent extra key for the audience flag; start always writes false under it.
     */
    public static final String IS_AUDIENCE = "is_audience";
    /**
     * Request code handed to LiveGoodsActivity.startThis when the add-goods button opens the goods
     * list.
     */
    private static final int REQUEST_ADD_GOODS = 3;
    private static final String TAG = "AnchorActivity";

    private NeteaseGLSurfaceView mSurfaceView;

    private ImageTextViticalButton mButtonChangeCamera;
    private ImageTextViticalButton mButtonAddGoods;

    private CapturePreviewController controller;

    /**
     * Packs the room id, the live id under "LIVE_FORECAST_ID" and the publish parameters under
     * "extra_params" into the intent; controller.handleIntent later reads this same intent in
     * onCreate.
     */
    public static void start(Context context, String roomId, PublishParam params,long liveId) {
        Intent intent = new Intent(context, AnchorLandscapeActivity.class);
        intent.putExtra(IS_AUDIENCE, false);
        intent.putExtra("ROOM_ID", roomId);
        intent.putExtra("LIVE_FORECAST_ID",liveId);
        intent.putExtra("extra_params", params);
        context.startActivity(intent);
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
    protected void initParam() {
    }

    private View rootView;
    private AnchorFunctionProxy mFunctionProxy;
    private SharePopup mShareView;
    private ShareBean mLiveShareBean;
    private Subscription mSubscription;

    /**
     * Views are looked up before the controller is built, because controller callbacks such as
     * setPreviewSize write to mSurfaceView.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rootView = findView(R.id.live_layout);
        mFunctionProxy = new AnchorFunctionProxy(this);

        mSurfaceView = (NeteaseGLSurfaceView) findView(R.id.video_render);

        mButtonChangeCamera = (ImageTextViticalButton) findView(R.id.itvb_change_camera);
        mButtonAddGoods = (ImageTextViticalButton) findView(R.id.itvb_add_goods);


        controller = getCaptureController();
        controller.handleIntent(getIntent());
        bindEvents();
        // When the chat SDK is not in the LOGINED state, the login screen opens with type 5 and
        // this activity finishes; the controller has already been given the intent by then.
        if (NIMClient.getStatus() != StatusCode.LOGINED) {
            ToastUtil.show("您已断开连接，请重新登录");
            final Intent intent = new Intent(this, LoginPhoneActivity.class);
            intent.putExtra("type", 5);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Registers the share click and an RxBus listener; mSubscription is added to RxBus here and
     * removed again in onDestroy.
     */
    private void bindEvents() {
        mImageViewShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareView();
            }
        });
        // The error action is empty, so a failing event stream only stops delivery and shows
        // nothing to the user.
        mSubscription = RxBus.getInstance().toObservable(SubscriptionBean.RxBusSendBean.class).subscribe(new Action1<SubscriptionBean.RxBusSendBean>() {
                            @Override
                            public void call(SubscriptionBean.RxBusSendBean rxBusSendBean) {
                                // Event type 401 leaves the chat room, clears the member cache and
                                // closes directly, with no confirm dialog and no endLive call.
                                if (rxBusSendBean.type == 401) {
                                    NIMClient.getService(ChatRoomService.class).exitChatRoom(roomId);
                                    clearChatRoom();
                                    finish();
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                            }
                        });

        RxBus.getInstance().addSubscription(mSubscription);
    }

    /**
     * When the share info has not loaded yet, the user gets a toast and createShareInfo is
     * retried, so the next tap can succeed.
     */
    private void showShareView() {
        if (mLiveShareBean == null) {
            ToastUtil.show("获取分享链接失败，请稍后重试");
            createShareInfo();
            return;
        }
        // The popup is built once and reused; its listeners read mLiveShareBean when a button is
        // tapped, so a bean refreshed in onStart is picked up.
        if (mShareView == null)
            mShareView = new SharePopup(AnchorLandscapeActivity.this, "把直播分享到", new SharePopup.ShareActionListener() {
                @Override
                public void shareWeChat() {
                    ShareManager.getInstance().shareWeChat(mLiveShareBean, true);
                }

                @Override
                public void shareWeChatCycle() {
                    ShareManager.getInstance().shareWeChat(mLiveShareBean, false);
                }

                @Override
                public void shareQq() {
                    ShareManager.getInstance().shareToQq(mLiveShareBean);
                }

                @Override
                public void shareSms() {
                    // The SMS body is the share title and url joined by one space.
                    ShareManager.getInstance().sendSms(mLiveShareBean.title_+" "+mLiveShareBean.url_, "");
                }
            });
        mShareView.show(rootView);


    }

    @Override
    protected void findViews() {
        super.findViews();

    }

    @Override
    protected void onConnected() {
        LogUtils.logWarn(TAG, "onConnected");
    }

    @Override
    protected void onDisconnected() {
        LogUtils.logWarn(TAG, "onDisconnected");
    }

    /**
     * Room entry success is the trigger for the permission request, and a grant then leads to
     * onLivePermissionGranted.
     */
    @Override
    protected void enterRoomSuccess() {
        requestLivePermission();

    }

    @Override
    protected void enterRoomFail(int code) {
        LogUtils.logError(TAG, "进入房间失败 : " + code);

        // Code 13003 gets the blacklist message and every other code the generic failure text;
        // either way the activity finishes.
        if (code == 13003) {
            ToastUtil.show("你已被拉入黑名单，不能再进入");
        } else {
            ToastUtil.show("进入直播房间失败");
        }
        finish();
    }

    @Override
    protected void userEnterRoom(String account, String nick) {

    }

    /**
     * An abnormal end skips the confirm dialog and goes straight to the server end call, which
     * always ends in exitRoom.
     */
    @Override
    protected void abnormalFinishLive(String msg) {
        ToastUtil.show(msg);
        tellServerFinish();
    }

    @Override
    protected void receiveGoodsBullet(GoodsListBean_S data) {

    }

    /**
     * The close button and onBackPressed both route through finishLive, so they behave the same.
     */
    @Override
    protected void updateUI() {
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

        mButtonAddGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the goods list with liveId, mode 2, false and REQUEST_ADD_GOODS; each
                // goods item the user sends comes back through onSendGoods.
                LiveGoodsActivity.startThis(AnchorLandscapeActivity.this, liveId, 2, false, REQUEST_ADD_GOODS, new LiveGoodsActivity.SendGoodsProxy() {
                    @Override
                    public void onSendGoods(GoodsListBean_S goodsTransParent) {
                        // Wraps the goods in a GoodsAttachment custom message addressed to roomId;
                        // the success callback reads this same message object to log its
                        // attachment type.
                        ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomCustomMessage(roomId, new GoodsAttachment(goodsTransParent));
                        RoomManager.sendChatRoomGoodsMessage(message, new RequestCallback() {
                            @Override
                            public void onSuccess(Object param) {
                                ToastUtil.show("弹幕发送成功");
                                if (message.getAttachment() != null) {
                                    LogUtils.logWarn(TAG, "attachment is goodsAttachment " + (message.getAttachment() instanceof GoodsAttachment));
                                } else {
                                    LogUtils.logWarn(TAG, "attachment is null ");
                                }
                            }

                            @Override
                            public void onFailed(int code) {
                                ToastUtil.show("发送失败!");
                            }

                            @Override
                            public void onException(Throwable exception) {
                                ToastUtil.show("发送失败!");
                            }
                        });
                    }

                    @Override
                    public void onGoBuy(long dataId) {

                    }
                });
            }
        });
    }




    private void changeCamera() {
        controller.switchCam();
    }

    /**
     * Request code 100 matches requestLivePermission. isStartLive is set before the push starts,
     * so from now on close and back show the end dialog even if joinChannel starts nothing.
     */
    @OnMPermissionGranted(
            value = 100
    )
    public void onLivePermissionGranted() {
        isStartLive = true;
        joinChannel();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private CapturePreviewController getCaptureController() {
        return new CapturePreviewController(this, this);
    }

    /**
     * Picks one of three cases. With no network it only shows a toast. On mobile data, while
     * canUse4GNetwork is false, it asks first. Otherwise it starts the push at once.
     */
    protected void joinChannel() {
        if(!NetworkUtils.isNetworkConnected()){
            ToastUtil.show("无网络,请检查网络设置后重新直播");
        } else if (!canUse4GNetwork && NetworkUtils.getNetworkType() == NetworkUtils.NETWORK_TYPE_MOBILE) {
            showConfirmDialog(null,
                    "正在使用手机流量,是否开始直播?", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Confirming tells the controller that mobile data is allowed, starts
                            // the push, and remembers the choice, so later calls skip this dialog.
                            controller.canUse4GNetwork(true);
                            controller.liveStartStop();
                            canUse4GNetwork = true;
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                        }
                    });
        } else {
            controller.liveStartStop();
        }
    }

    /**
     * Nothing is shown while the activity is finishing. The dialog cannot be cancelled by touch,
     * so a button must be pressed. The cancel button is only added when a finish listener is
     * given, and the permission-error dialogs pass null to get a single button.
     */
    protected void showConfirmDialog(String title, String msg, DialogInterface.OnClickListener confirm, DialogInterface.OnClickListener finish) {
        if (!AnchorLandscapeActivity.this.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(AnchorLandscapeActivity.this);
            builder.setTitle(title);
            builder.setMessage(msg);
            builder.setPositiveButton("确定", confirm);
            if (finish != null) {
                builder.setNegativeButton(R.string.cancel, finish);
            }
            builder.setCancelable(false);
            builder.show();
        }
    }

    /**
     * The toast lists only the live permissions that are still denied.
     */
    @OnMPermissionDenied(100)
    public void onLivePermissionDenied() {
        ToastUtil.show("您拒绝了权限" + MPermissionUtil.toString(MPermission.getDeniedPermissions(this, LIVE_PERMISSIONS)) + "，无法开启直播");
    }

    @OnMPermissionNeverAskAgain(
            value = 100
    )
    public void onLivePermissionDeniedAsNeverAskAgain() {
        // Splits the denied permissions into those marked never-ask-again, which must be enabled
        // in system settings, and the rest, which the next request can still ask for.
        List<String> shouldBeRequest = MPermission.getDeniedPermissionsWithoutNeverAskAgain(this, LIVE_PERMISSIONS);
        List<String> deniedPermissions = MPermission.getNeverAskAgainPermissions(this, LIVE_PERMISSIONS);
        StringBuilder b = new StringBuilder();
        b.append("无法开启直播，请到系统设置页面开启权限").append(MPermissionUtil.toString(deniedPermissions));
        if (shouldBeRequest != null && !shouldBeRequest.isEmpty()) {
            b.append(",下次询问请授予权限").append(MPermissionUtil.toString(shouldBeRequest));
        }

        ToastUtil.show(b.toString());
    }

    @Override
    protected void requestLivePermission() {
        // Code 100 ties this request to the three annotated handlers above.
        MPermission.with(this).addRequestCode(100).permissions(LIVE_PERMISSIONS).request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // MPermission dispatches the result to the annotated handlers before the framework's own
        // handling runs.
        MPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    public void onBackPressed() {
        finishLive();
    }

    /**
     * After permissions were granted, the user must confirm in a dialog that leads to the server
     * end call. Before that, the room is left, the cache cleared and the activity closed with no
     * server call.
     */
    private void finishLive() {
        if (isStartLive) {
            logoutChatRoom();
        } else {
            NIMClient.getService(ChatRoomService.class).exitChatRoom(roomId);
            clearChatRoom();
            finish();
        }
    }

    /**
     * Every outcome ends in exitRoom. On success the figures come from the response; a non-success
     * status, a JSON error or a network error falls back to exitRoom(). For example, data
     * {"viewCount":12,"orderCount":3} shows 12 viewers and 3 orders on the finish screen.
     */
    private void tellServerFinish() {
        ApiClient.getService(LiveApi.class).endLive(liveId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<String>>() {
                    @Override
                    public void call(CJPResult<String> result) {
                        if (result.status == CJPResult.SUCCESS) {
                            try {
                                // The result data is a JSON string; a missing key makes getInt
                                // throw and takes the fallback branch.
                                JSONObject object = new JSONObject(result.data);
                                int viewCount = object.getInt("viewCount");
                                int orderCount = object.getInt("orderCount");
                                exitRoom(viewCount, orderCount);
                            } catch (JSONException e) {
                                exitRoom();
                                e.printStackTrace();
                            }
                        } else {
                            exitRoom();
                        }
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
     * The order matters. isStartLive is cleared first so a later back press cannot reopen the end
     * dialog. The stream is stopped if it is running, the room extension is updated and the member cache is
     * cleared. Only then is the finish screen shown and this activity closed.
     */
    private void exitRoom(int arg1, int arg2) {
        // Later back presses see false here and take the direct-exit branch of finishLive.
        isStartLive = false;
        if (isPushing) {
            isPushing = false;
            controller.liveStartStop();
        }
        doUpdateRoomInfo();
        clearChatRoom();
        // Any LiveFinishActivity already on the stack is closed first, so only the new one with
        // fresh numbers remains.
        ActivityStack.getInstance().finishActivity(LiveFinishActivity.class.getName());
        Intent intent = new Intent(this, LiveFinishActivity.class);
        // The viewer count goes under EXTRA_WATCHED and the order count under EXTRA_BUYED for the
        // finish screen.
        intent.putExtra("EXTRA_WATCHED", arg1);
        intent.putExtra("EXTRA_BUYED", arg2);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    /**
     * Used when the server figures are not available; it passes 1 viewer and 0 orders.
     */
    private void exitRoom() {
        exitRoom(1, 0);
    }

    /**
     * A modal end-live dialog; only the end path reaches doCompletelyFinish.
     */
    private void logoutChatRoom() {
        DialogManager.getInstance()
                .createBuilder(this)
                .setTitle("结束本次直播") //  设置标题
                .setCancelable(false)  //  设置是否为模态弹窗
                .setMessage((CharSequence) "确定要结束直播吗？")  //  设置弹窗的显示内容
                .setRightText("确定")  //  设置确认按钮的文字
                .setLeftText("取消") //  设置取消按钮的文字
                .setClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // -1 is the value of DialogInterface.BUTTON_POSITIVE; any other button
                        // only dismisses the dialog and the live continues.
                        if (which == -1) {
                            doCompletelyFinish();
                        }
                    }
                })
                .create()
                .show(); //  创建并显示弹窗
    }

    /**
     * Drops the cached members for roomId; every exit path calls it.
     */
    private void clearChatRoom() {
        ChatRoomMemberCache.getInstance().clearRoomCache(roomId); //  清空成员缓存
    }

    private void doCompletelyFinish() {
        tellServerFinish();
    }

    /**
     * Writes {"type": -1} as the room extension and sends the same map as the notify extension
     * with notification on. The result is only logged, so a failure does not stop the exit.
     */
    private void doUpdateRoomInfo() {
        ChatRoomUpdateInfo updateInfo = new ChatRoomUpdateInfo();
        Map<String, Object> notifyExtension = new HashMap<>(1);
        notifyExtension.put("type", -1);
        updateInfo.setExtension(notifyExtension);
        NIMClient.getService(ChatRoomService.class).updateRoomInfo(roomId, updateInfo, true, notifyExtension).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                LogUtils.logWarn(TAG, "leave room, update room info success");
            }

            @Override
            public void onFailed(int code) {
                LogUtils.logWarn(TAG, "leave room, update room info failed, code:" + code);
            }

            @Override
            public void onException(Throwable exception) {
                exception.printStackTrace();
            }
        });
    }

    /**
     * The loading dialog is dismissed before super.onDestroy. Any open LiveGoodsActivity is closed
     * and the RxBus subscription from bindEvents is released.
     */
    @Override
    protected void onDestroy() {
        LoadingDialog.dismissDialog();
        super.onDestroy();
        ActivityStack.getInstance().finishActivity(LiveGoodsActivity.class.getName());
        RxBus.getInstance().removeSubscription(mSubscription);
    }

    private void dropQueue() {
    }

    /**
     * isStart tracks visibility together with onStop. The share info is requested again each time
     * the screen starts, so showShareView usually has a bean ready.
     */
    @Override
    protected void onStart() {
        super.onStart();
        isStart = true;
        createShareInfo();

    }


    /**
     * Reads the system dimen "navigation_bar_height"; if the lookup returns 0,
     * getDimensionPixelSize throws Resources.NotFoundException.
     */
    private int getNavigationBarHeight() {
        Resources resources = getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * mSetCoverView exists only after the cover popup has been shown. mLiveCover holds either a
     * local path from onSelectImage or the value saved on the server.
     */
    private SetCoverView mSetCoverView;
    private String mLiveCover;

    /**
     * The popup prefills the title from mLiveForecastDetail when it has one, and shows mLiveCover
     * if it is set.
     */
    private void showAddCoverWindow() {
        final View popupView = View.inflate(this, R.layout.view_popup_add_cover, null);
        final ContentPopupWindow popuWindow = new ContentPopupWindow(this)
                .withContentView(popupView);
        ImageView closeIv = (ImageView) popupView.findViewById(R.id.iv_close_popupwindow);
        ImageView sureIv = (ImageView) popupView.findViewById(R.id.iv_submit);
        final ElroLorEditText mTitleYset = (ElroLorEditText) popupView.findViewById(R.id.yset_title);
        if (mLiveForecastDetail != null && StringUtils.isNotEmpty((CharSequence) mLiveForecastDetail.getTitle_()))
            mTitleYset.setText(mLiveForecastDetail.getTitle_());
        mSetCoverView = (SetCoverView) popupView.findViewById(R.id.scv_cover);
        // Cover height is (screen width - dip2px(23)) * 0.43 + dip2px(23). For example, with width
        // 1080 and dip2px(23) = 69, that is 1011 * 0.43 + 69 = 503.73, cast to 503 px.
        mSetCoverView.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.getScreenWidth(), (int) ((DensityUtil.getScreenWidth() - DensityUtil.dip2px(23)) * 0.43 + DensityUtil.dip2px(23))));
        if (StringUtils.isNotEmpty((CharSequence) mLiveCover)) mSetCoverView.setImage(mLiveCover);
        popuWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        mSetCoverView.setOnAddCoverClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The proxy runs the picker; the result returns through onActivityResult and then
                // onSelectImage, which fills mLiveCover.
                mFunctionProxy.setCover();
            }
        });
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popuWindow.dismiss();
            }
        });
        sureIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submits the current text and whatever cover is in mLiveCover at tap time.
                modifyTitleCover(mTitleYset.getTextString(), mLiveCover);
            }
        });

    }

    /**
     * The title is checked before the cover, so an empty title is reported first. Only when both
     * are present does the loading dialog show and the upload start.
     */
    private void modifyTitleCover(final String title, final String cover) {
        if (StringUtils.isEmpty((CharSequence) title)) {
            ToastUtil.show("请输入标题");
        } else if (StringUtils.isEmpty((CharSequence) cover)) {
            ToastUtil.show("请选择封面");
        } else {
            LoadingDialog.create(this).setText("上传中").show();
            UploadManagerHelper.getInstance().uploadFile(cover, new UploadManagerHelper.UploadCallbackAdapter() {
                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    ToastUtil.show("上传封面失败");
                    resetCover();
                }

                @Override
                public void onComplete(int id, String json) {

                    // The upload's json string is sent as the cover value, and the title saved
                    // with it is the one captured at submit time.
                    modifyTitleCoverToServer(title, json);
                }

                @Override
                public void onUploadFail(int statusCode, int responseCode) {

                    ToastUtil.show("上传封面失败");
                    resetCover();
                }
            });
        }
    }

    /**
     * On success mLiveCover takes the uploaded value. On failure or error resetCover runs; both
     * paths close the loading dialog.
     */
    private void modifyTitleCoverToServer(String title, final String cover) {
        ApiClient.getService(LiveApi.class).modifyTitleOrCover(liveId, title, cover)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<LiveForecastDetail>>() {
                    @Override
                    public void call(CJPResult<LiveForecastDetail> result) {
                        LoadingDialog.dismissDialog();
                        if (result.status == CJPResult.SUCCESS) {
                            mLiveCover = cover;
                            ToastUtil.show("设置成功");
                        } else {
                            ToastUtil.show("设置失败");
                            resetCover();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LoadingDialog.dismissDialog();
                        ToastUtil.show("设置失败");
                        resetCover();
                    }
                });
    }

    private void resetCover() {
        if (StringUtils.isNotEmpty((CharSequence) mLiveCover) && !mLiveCover.startsWith("http://")) mLiveCover = null;
    }


    /**
     * Forwards every result to the proxy, which handles the cover picker and can call
     * onSelectImage.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mFunctionProxy.onActivityReslult(requestCode, resultCode, data);
    }

    @Override
    public Activity getThisContext() {
        return this;
    }

    /**
     * Stores the picked path; the popup view is updated only if the popup has already been
     * created.
     */
    @Override
    public void onSelectImage(String path) {
        mLiveCover = path;
        if (mSetCoverView != null) mSetCoverView.setImage(mLiveCover);
    }

    @Override
    public void onSelectGoods(List<GoodsListBean_S> data) {

    }

    //******************************************************推流回调***************************************************************************************



    @Override
    public void setStartBtnClickable(boolean isClickAble) {

    }

    @Override
    public void checkInitVisible(PublishParam params) {


    }

    @Override
    public void setSurfaceView(boolean isPortrait) {

    }




    /**
     * A wider-than-tall preview fills the width and scales the height. For example, 1280x720 on a
     * 1080 px wide screen gives 1080 * 720 / 1280 = 607 px. Otherwise the view fills the height
     * and scales the width from the screen height. The integer division needs a nonzero preview
     * width and height.
     */
    @Override
    public void setPreviewSize(boolean portrait, int mPreviewWidth, int mPreviewHeight) {
        if (mPreviewWidth > mPreviewHeight) {
            mSurfaceView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.getScreenWidth() * mPreviewHeight / mPreviewWidth));
        } else {
            mSurfaceView.setLayoutParams(new RelativeLayout.LayoutParams(DensityUtil.getScreenHeight() * mPreviewWidth / mPreviewHeight, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
        if (portrait){
            mSurfaceView.setPreviewSize(mPreviewWidth,mPreviewHeight);
        }else{
            mSurfaceView.setPreviewSize(mPreviewWidth,mPreviewHeight);
        }
    }

    @Override
    public View getDisplaySurfaceView(boolean isPortrait) {
        // Both orientations use the single surface view.
        return isPortrait?mSurfaceView:mSurfaceView;
    }

    /**
     * Closes the "preparing" dialog opened in onStartInit. Setting isPushing lets exitRoom stop
     * the stream later. The filter strength is set to 2 and the server is told the live has begun.
     */
    @Override
    public void onStartLivingFinished() {
        LogUtils.logWarn(TAG, "onStartLivingFinished");
        LoadingDialog.dismissDialog();
        isPushing = true;
        controller.setFilterStrength(2);
        tellStartLiving(liveId);
    }

    @Override
    public void onStopLivingFinished() {
        LogUtils.logWarn(TAG, "onStopLivingFinished");
        isPushing = false;
    }

    /**
     * isStartLive is set on permission grant and cleared in exitRoom, and it chooses the
     * finishLive branch. isPushing follows the push callbacks. canUse4GNetwork remembers the
     * mobile-data consent. isStart follows onStart and onStop.
     */
    private boolean isStartLive = false;
    private boolean isPushing = false;
    private boolean canUse4GNetwork = false;
    private boolean isStart = false;



    @Override
    protected void onStop() {
        super.onStop();
        isStart = false;
    }

    @Override
    public void setAudioBtnState(boolean enabled) {
        LogUtils.logWarn(TAG, "setAudioBtnState isPlay : " + enabled);
    }

    @Override
    public void setVideoBtnState(boolean enabled) {
        LogUtils.logWarn(TAG, "setVideoBtnState isPlay : " + enabled);
    }

    @Override
    public void setFilterSeekBarVisible(boolean visible) {
        LogUtils.logWarn(TAG, "setFilterSeekBarVisible visible : " + visible);
    }

    @Override
    public void showAudioAnimate(boolean isShowAnim) {

    }

    /**
     * On disconnect the controller's start/stop call runs and the push is marked as stopped.
     */
    @Override
    public void onDisconnect() {
        controller.liveStartStop();
        isPushing = false;
        LogUtils.logWarn(TAG, "onDisconnect");
    }

    @Override
    public void normalFinish() {
        LogUtils.logWarn(TAG, "normalFinish");
    }

    /**
     * This dialog is closed in onStartLivingFinished or onDestroy.
     */
    @Override
    public void onStartInit() {
        LogUtils.logWarn(TAG, "onStartInit");
        LoadingDialog.create(this).setText("准备中").show();
    }

    /**
     * A single-button dialog, since the cancel listener is null; confirming closes the activity.
     */
    @Override
    public void onCameraPermissionError() {
        showConfirmDialog("无法打开相机",
                "可能没有相关的权限,请开启权限后重试", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                }, null);
    }

    /**
     * Same single-button pattern as the camera error, but for the microphone.
     */
    @Override
    public void onAudioPermissionError() {

        showConfirmDialog("无法开启录音",
                "可能没有相关的权限,请开启权限后重试", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                }, null);
    }


    /**
     * An admin stop stops the stream and closes the activity without the endLive call or the
     * room-extension update.
     */
    @Override
    public void onLiveStopByAdmin() {
        this.controller.liveStartStop();
        ToastUtil.show("直播已被结束");
        this.finish();
    }



    /**
     * The failure message is not shown; the activity just closes.
     */
    @Override
    public void startFail(String msg) {
        finish();
    }

    @Override
    public void shouldCollapseInputPanel() {

    }

    /**
     * Success stores the share bean. A failed status or an error leaves the previous value in
     * place, and showShareView retries when it is still null.
     */
    private void createShareInfo() {
        ApiClient.getService(ApiService.class).createLiveShare(liveId, "G")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<LiveShareBean>>() {
                    @Override
                    public void call(CJPResult<LiveShareBean> result) {
                        if (result.status == CJPResult.SUCCESS) {
                            mLiveShareBean = result.data;
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    /**
     * 通知后台开始直播
     */
    public void tellStartLiving(long numberId) {
        // A zero id skips the server call; the response and any error are ignored.
        if (numberId != 0)
            ApiClient.getService(LiveApi.class).startLive(numberId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<CJPResult<LiveDetailBean>>() {
                        @Override
                        public void call(CJPResult<LiveDetailBean> liveDetailBeanCJPResult) {
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                        }
                    });
    }
}
