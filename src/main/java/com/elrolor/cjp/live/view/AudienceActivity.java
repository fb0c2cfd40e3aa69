/*
 * Plays a live stream for a viewer and joins the matching chat room, with a chat input, a goods
 * strip, sharing and a floating mini player. Callers go through start, which checks the login
 * token and either offers a login dialog or launches this screen. Playback is built once, after
 * the phone-state permission is granted in onCreate or again after the room is entered.
 * NEVideoController reports buffering, errors, completion and video size back through the PlayerUi
 * callbacks. When the viewer leaves for a shop or goods page, onStop moves the video into an
 * overlay window, and onStart moves it back.
 */
package com.elrolor.cjp.live.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.netease.neliveplayer.NELivePlayer;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.elrolor.cjp.R;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.network.TokenValidator;
import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.base.LiveApi;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.manager.DialogManager;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.common.manager.ShareManager;
import com.elrolor.cjp.common.manager.ActivityStack;
import com.elrolor.cjp.live.bean.BaseLiveBean;
import com.elrolor.cjp.live.bean.CustomMessageBean;
import com.elrolor.cjp.live.bean.GoodsAttachment;
import com.elrolor.cjp.live.bean.LiveForecastDetail;
import com.elrolor.cjp.live.bean.LiveShareBean;
import com.elrolor.cjp.live.interfaces.SimpleCallback;
import com.elrolor.cjp.live.liveplayer.NEVideoController;
import com.elrolor.cjp.live.liveplayer.NEVideoView;
import com.elrolor.cjp.live.liveplayer.PlayerContract;
import com.elrolor.cjp.live.manager.RoomManager;
import com.elrolor.cjp.live.model.ChatRoomMemberCache;
import com.elrolor.cjp.live.permission.MPermission;
import com.elrolor.cjp.live.permission.annotation.OnMPermissionDenied;
import com.elrolor.cjp.live.permission.annotation.OnMPermissionGranted;
import com.elrolor.cjp.live.permission.util.MPermissionUtil;
import com.elrolor.cjp.live.view.widget.ImageTextViticalButton;
import com.elrolor.cjp.main.view.LoginPhoneActivity;
import com.elrolor.cjp.purchases.findgood.view2.GoodsDetailActivity;
import com.elrolor.cjp.purchases.findgood.view2.ShopActivity;
import com.elrolor.cjp.purchases.findgood.view.widget.SharePopup;
import com.elrolor.cjp.supplier.goods.bean.GoodsListBean_S;
import com.elrolor.cjp.utils.LogUtils;
import com.elrolor.cjp.utils.PriceUtils;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.ProcessUtils;
import com.elrolor.cjp.utils.ToastUtil;
import com.elrolor.cjp.widget.LoadingDialog;

import org.xutils.common.util.DensityUtil;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AudienceActivity extends LiveBaseActivity implements PlayerContract.PlayerUi {

    /**
     * Links the permission request to the methods annotated with the same code. The annotations
     * need a constant expression, which this final field with a literal value is.
     */
    private final int BASIC_PERMISSION_REQUEST_CODE = 110;
    private static final int REQUEST_INPUT_MESSAGE = 153;
    private static final String TAG = AudienceActivity.class.getSimpleName();

    NEVideoController mediaPlayController;
    private RelativeLayout mVideoLayoutBig, mVideoLayoutSmall, mRelativeLayoutLoadFailed, mBulletScreenLayout;
    private LinearLayout mLayoutShopInfo;

    private ImageView closeBtn;
    private View rootView;
    private SharePopup mShareView;
    private TextView mTextViewInput;

    /**
     * showSmallWindwo is true while the video sits in the overlay. toGoodsDetail is set when
     * leaving for a shop or goods page. loadFailedViewShowing mirrors the failure panel. isInit is
     * true once the player exists.
     */
    private boolean showSmallWindwo = false, toGoodsDetail = false, loadFailedViewShowing = false, isInit = false;
    private NEVideoView videoView;

    private WindowManager mWindowManager;
    private View mWindowsView;
    private TextView mTextViewLoadAgain;

    //房间商品横条
    private ImageTextViticalButton mButtonGoods;
    private View layoutGoodsBullet;
    private ImageView mImageViewGoodsBulletImage, mImageViewGoodsBulletClose;
    private TextView mTextViewGoodsBulletName, mTextViewGoodsBulletPrice;

    /**
     * Goods shown in the strip, kept so a tap on the strip can open its detail page. Null while no
     * goods is being shown.
     */
    private GoodsListBean_S currentGoods;

    @Override
    protected int getActivityLayout() {
        return R.layout.layout_activity_audience;
    }

    @Override
    protected int getLayoutId() {
        return R.id.live_layout;
    }

    /**
     * Entry point from an Activity. An expired token shows a two-button dialog, and only the
     * positive button opens the phone login screen. Otherwise the room opens straight away.
     */
    public static void start(Activity context, String roomId, String url, long liveId) {
        if (TokenValidator.isTokenExpired(UserPrefs.getInstance().getToken())) {
            DialogManager.getInstance().createBuilder(context)
                    .setTitle("提示")
                    .setCancelable(true)
                    .setMessage("您还未登录或登录已过期，重\n新登录后可收看，是否登录")
                    .setLeftText("取消")
                    .setRightText("立即登录")
                    .setClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                Intent intent = new Intent(context, LoginPhoneActivity.class);
                                context.startActivity(intent);
                            }
                        }
                    }).create().show();
        } else {
            gotoAudienceActivity(context, roomId, url, liveId);
        }
    }

    /**
     * Same flow as the Activity overload, but the dialog is built on the fragment's host activity
     * and the login screen is started from the fragment.
     */
    public static void start(final Fragment context, String roomId, String url, long liveId) {
        if (TokenValidator.isTokenExpired(UserPrefs.getInstance().getToken())) {
            DialogManager.getInstance().createBuilder(context.getActivity())
                    .setTitle("提示")
                    .setCancelable(true)
                    .setMessage("您还未登录或登录已过期，重新登\n录后可收看，是否登录")
                    .setLeftText("取消")
                    .setRightText("立即登录")
                    .setClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                Intent intent = new Intent(context.getContext(), LoginPhoneActivity.class);
                                context.startActivity(intent);
                            }
                        }
                    }).create().show();
        } else {
            gotoAudienceActivity(context.getContext(), roomId, url, liveId);
        }
    }

    /**
     * REORDER_TO_FRONT brings an existing instance of this screen to the front instead of stacking
     * a second one. Returning from the floating window relies on this.
     */
    private static void gotoAudienceActivity(Context context, String roomId, String url, long liveId) {
        Intent intent = new Intent();
        intent.setClass(context, AudienceActivity.class);
        intent.putExtra("ROOM_ID", roomId);
        intent.putExtra("EXTRA_URL", url);
        intent.putExtra("LIVE_FORECAST_ID", liveId);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Timing is only logged. initViews must run before bindEvents because the shop info layout
        // it binds is looked up there.
        long t = System.currentTimeMillis();
        initViews();
        bindEvents();
        requestBasicPermission();
        LogUtils.logDebug("MethodTimePrint", "onCreate : " + (System.currentTimeMillis() - t) + "ms");
    }

    @Override
    protected void initParam() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mediaPlayController != null) {
            mediaPlayController.onActivityResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * A room whose status is paused shows the failure panel at once instead of waiting for the
     * player to fail.
     */
    @Override
    protected void initRoomMessage(LiveForecastDetail roomMessage) {
        super.initRoomMessage(roomMessage);
        if (roomMessage != null && roomMessage.getStatus_() == BaseLiveBean.STATUS_PAUSE) {
            liveLoadFailed();
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    protected void onDestroy() {
        LoadingDialog.dismiss();
        // Player, chat room and overlay are torn down only if the player was ever built. Otherwise
        // mediaPlayController is still null.
        if (isInit) {
            doLeaveAVChatRoom();
            mediaPlayController.onActivityDestroy();
            // The overlay may already have been removed by initBigView, so it is removed only
            // while still attached.
            if (mWindowsView != null && mWindowsView.isAttachedToWindow()) {
                mWindowManager.removeViewImmediate(mWindowsView);
            }
        }
        super.onDestroy();
        // The goods list screen is closed together with the live room.
        ActivityStack.getInstance().finishActivity(LiveGoodsActivity.class.getName());
        isInit = false;
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, leaves the chat room and closes the loading dialog.
        super.onBackPressed();
        finishLive();
    }

    /**
     * The avatar and the shop info block both open the same shop page.
     */
    private void bindEvents() {
        mImageViewShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShareView();
            }
        });
        mImageViewMasterAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToShop();
            }
        });
        mLayoutShopInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToShop();
            }
        });
    }

    /**
     * toGoodsDetail is set before leaving so that onStop shows the floating video while the shop
     * is open.
     */
    private void goToShop() {
        if (mLiveForecastDetail != null) {
            toGoodsDetail = true;
            Intent toShop = new Intent(AudienceActivity.this, ShopActivity.class);
            toShop.putExtra("shopId", mLiveForecastDetail.getShop_());
            startActivity(toShop);
        } else {
            ToastUtil.show("获取该店铺信息失败了，请稍候重试");
        }
    }

    /**
     * Without a share link, the link is requested again and the user taps share once more later.
     * The popup is built once and reused. Its listener reads mLiveShareBean at click time, so a
     * link refreshed in onStart is picked up.
     */
    private void showShareView() {
        if (mLiveShareBean == null) {
            ToastUtil.show("获取分享链接失败，请稍后重试");
            createShareInfo();
            return;
        }

        if (mShareView == null) {
            mShareView = new SharePopup(this, "把直播分享到", new SharePopup.ShareActionListener() {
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
                    // The text message carries the title and the link separated by a space.
                    ShareManager.getInstance().sendSms(mLiveShareBean.title_ + " " + mLiveShareBean.url_, "");
                }
            });
        }
        mShareView.show(rootView);
    }

    private void finishLive() {
        logoutChatRoom();
        LoadingDialog.dismiss();
    }

    /**
     * Leaving the room runs exitChatRoom on the chat service, then leaves the AV room, clears this
     * room's cached members and finishes.
     */
    private void logoutChatRoom() {
        NIMClient.getService(ChatRoomService.class).exitChatRoom(roomId);
        clearChatRoom();
    }

    private void clearChatRoom() {
        doLeaveAVChatRoom();
        ChatRoomMemberCache.getInstance().clearRoomCache(roomId);
        finishActivity();
    }

    @Override
    protected void onConnected() {

    }

    @Override
    protected void onDisconnected() {

    }

    /**
     * 首次调用时初始化拉流播放
     */
    private void fetchLiveUrl() {
        // The permission callback can arrive twice, from onCreate and from enterRoomSuccess, so
        // isInit stops a second player from being built.
        if (!isInit) {
            initAudienceParam();
        }
    }

    private void initAudienceParam() {
        // The flag is set before anything else so that a re-entrant call cannot build a second
        // player.
        isInit = true;
        long t = System.currentTimeMillis();
        videoView = findView(R.id.video_view);
        videoView.setVisibility(View.VISIBLE);
        // The activity is passed both as the context and as the PlayerUi that receives playback
        // callbacks. The stream address comes from url.
        mediaPlayController = new NEVideoController(this, this, videoView, null, url, 3, true, false);
        mediaPlayController.initVideo();
        LogUtils.logDebug("MethodTimePrint", "initAudienceParam : " + (System.currentTimeMillis() - t) + "ms");
    }

    protected void initViews() {
        long t = System.currentTimeMillis();
        rootView = findView(R.id.live_layout);

        closeBtn = findView(R.id.iv_close);
        mTextViewInput = findView(R.id.tv_input);
        mButtonGoods = findView(R.id.itvb_live_goods);
        layoutGoodsBullet = findView(R.id.layout_goods_bullet);
        mImageViewGoodsBulletImage = findView(R.id.iv_bullet_goods_mainimg);
        mImageViewGoodsBulletClose = findView(R.id.iv_goods_bullet_close);
        mTextViewGoodsBulletName = findView(R.id.tv_bullet_goods_name);
        mTextViewGoodsBulletPrice = findView(R.id.tv_bullet_goods_price);

        mVideoLayoutBig = findView(R.id.video_layout);
        mRelativeLayoutLoadFailed = findView(R.id.rl_load_failed);
        mTextViewLoadAgain = findView(R.id.tv_load_again);
        mBulletScreenLayout = findView(R.id.ll_bullet_screen);

        mLayoutShopInfo = findView(R.id.ll_anchor_information);

        closeBtn.setOnClickListener(buttonClickListener);
        mTextViewInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sent text is wrapped with createMessage and sent to the room. The reported soft
                // keyboard height becomes the bottom padding of the message area, so messages stay
                // above the keyboard.
                InputActivity.start(AudienceActivity.this, null, new InputActivity.InputActivityProxy() {
                    @Override
                    public void onSendMessage(String message) {
                        sendMessage(createMessage(1, message));
                    }

                    @Override
                    public void onSofeInputSize(int height) {
                        // Padding is only reset when the height changes, which avoids a relayout
                        // for every repeated report.
                        if (mBulletScreenLayout.getPaddingBottom() != height) {
                            mBulletScreenLayout.setPadding(0, 0, 0, height);
                        }
                    }
                });
            }
        });
        mButtonGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The goods list opens with the current orientation so it can lay itself out to
                // match. A buy tap goes to the same detail path as the goods strip.
                boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                LiveGoodsActivity.startThis(AudienceActivity.this, liveId, 3, isLandscape, 0,
                        new LiveGoodsActivity.SendGoodsProxy() {
                            @Override
                            public void onSendGoods(GoodsListBean_S goods) {

                            }

                            @Override
                            public void onGoBuy(long goodsId) {
                                goToGoodsDetail(goodsId);
                            }
                        });
            }
        });
        mImageViewGoodsBulletClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutGoodsBullet.setVisibility(View.GONE);
            }
        });
        layoutGoodsBullet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentGoods != null)
                    goToGoodsDetail(currentGoods.getId_());
            }
        });
        // Retry shows a loading dialog, hides the failure panel and restarts the same stream. The
        // dialog is closed later by showLoading(false) or by a new failure.
        mTextViewLoadAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoadingDialog.create(AudienceActivity.this).setMessage("加载中").show();
                hideLoadFailedView();
                mediaPlayController.restart();
            }
        });
        LogUtils.logDebug("MethodTimePrint", "initViews : " + (System.currentTimeMillis() - t) + "ms");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // RelativeLayout.LayoutParams.removeRule exists only from API 17, so older devices keep
        // the layout from the XML.
        if (Build.VERSION.SDK_INT >= 17) {
            // In landscape the goods strip moves to the bottom right, and the message list stops
            // sitting below it, with a 296dp right margin so it does not overlap the strip.
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                LogUtils.logDebug(TAG, "current screen is landscape");
                RelativeLayout.LayoutParams sparams = (RelativeLayout.LayoutParams) layoutGoodsBullet.getLayoutParams();
                RelativeLayout.LayoutParams bparams = (RelativeLayout.LayoutParams) mRecyclerViewBulletScreen.getLayoutParams();
                sparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                sparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutGoodsBullet.setLayoutParams(sparams);
                bparams.removeRule(RelativeLayout.BELOW);
                bparams.rightMargin = DensityUtil.dip2px(296f);
                mRecyclerViewBulletScreen.setLayoutParams(bparams);
            } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                LogUtils.logDebug(TAG, "current screen is protarait");
                // In portrait the strip's anchoring rules are dropped, and the message list goes
                // back below the strip with a 100dp right margin.
                RelativeLayout.LayoutParams sparams = (RelativeLayout.LayoutParams) layoutGoodsBullet.getLayoutParams();
                RelativeLayout.LayoutParams bparams = (RelativeLayout.LayoutParams) mRecyclerViewBulletScreen.getLayoutParams();
                sparams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                sparams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutGoodsBullet.setLayoutParams(sparams);
                bparams.addRule(RelativeLayout.BELOW, R.id.layout_goods_bullet);
                bparams.rightMargin = DensityUtil.dip2px(100f);
                mRecyclerViewBulletScreen.setLayoutParams(bparams);
            }
        }
    }


    /**
     * Only the close button is routed here. It leaves the chat room, which also finishes the
     * screen.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_close:
                    logoutChatRoom();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * True between showLoading(true) and showLoading(false). onStop checks it so the floating
     * window is not shown while buffering.
     */
    private boolean isLoading;

    /**
     * Exact reverse of liveLoadFailed: the failure panel is hidden and the message area shown
     * again.
     */
    private void hideLoadFailedView() {
        mRelativeLayoutLoadFailed.setVisibility(View.GONE);
        loadFailedViewShowing = false;
        mBulletScreenLayout.setVisibility(View.VISIBLE);
    }

    private void goToGoodsDetail(long goodsId) {
        // The flag makes onStop move the video into the floating window while the detail page is
        // open.
        toGoodsDetail = true;
        Intent intent = new Intent(AudienceActivity.this, GoodsDetailActivity.class);
        intent.putExtra("goodsId", goodsId);
        intent.putExtra("liveId", liveId);
        startActivity(intent);
        // The room is told the viewer is heading to buy through a custom goods attachment. The
        // local message list gets the bubble only after the send succeeds, and a failed send shows
        // nothing.
        final ChatRoomMessage message = ChatRoomMessageBuilder
                .createChatRoomCustomMessage(roomId, new GoodsAttachment("正在去购买的路上..."));
        RoomManager.sendChatRoomGoodsMessage(message, new RequestCallback() {
            @Override
            public void onSuccess(Object param) {
                addMessageToList(new CustomMessageBean(CustomMessageBean.TYPE.TYPE_GO_BUY, message));
            }

            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable exception) {
            }
        });
    }

    @Override
    protected void updateUI() {
        super.updateUI();
        // The host's nickname is filled in asynchronously from the member cache. masterNick keeps
        // its previous value if the lookup fails.
        ChatRoomMemberCache.getInstance().fetchMember(roomId, roomInfo.getCreator(), new SimpleCallback<ChatRoomMember>() {
            @Override
            public void onResult(boolean success, ChatRoomMember result) {
                if (success) {
                    masterNick = result.getNick();
                }
            }
        });
    }

    /**
     * The result arrives through onRequestPermissionsResult, which hands it to MPermission.
     * MPermission then calls the method annotated with the matching code.
     */
    private void requestBasicPermission() {
        MPermission.with(this)
                .addRequestCode(BASIC_PERMISSION_REQUEST_CODE)
                .permissions(Manifest.permission.READ_PHONE_STATE)
                .request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        MPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @OnMPermissionGranted(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionSuccess() {
        fetchLiveUrl();
    }

    @OnMPermissionDenied(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionFailed() {
        // Without the permission the stream is never started, so the screen closes.
        finishActivity();
        ToastUtil.show("授权失败");
    }

    /**
     * Code 100 handles the permissions for starting a broadcast, which have no action on the
     * viewer side. Only a denial shows a toast.
     */
    @OnMPermissionGranted(100)
    public void onLivePermissionGranted() {
    }

    @OnMPermissionDenied(100)
    public void onLivePermissionDenied() {
        ToastUtil.showToast("您拒绝了权限" + MPermissionUtil.toString(MPermission.
                getDeniedPermissions(this, LIVE_PERMISSIONS)) + "，无法开启直播", Toast.LENGTH_SHORT);
    }

    @Override
    protected void enterRoomSuccess() {
        addLiveWatchedCount();
        requestBasicPermission();
    }

    private void addLiveWatchedCount() {
        // The result is ignored and errors are only printed, so a failed count never affects
        // playback.
        ApiClient.getService(LiveApi.class).addLiveViewCount(liveId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<Object>>() {
                    @Override
                    public void call(CJPResult<Object> result) {

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    @Override
    protected void enterRoomFail(int code) {
        // Each known failure code gets its own toast, and any other code gets a general retry
        // message. The screen closes in every case.
        if (code == 404) {
            ToastUtil.show("直播房间不存在");
        } else if (code == 403) {
            ToastUtil.show("无权限");
        } else if (code == 500) {
            ToastUtil.show("服务器出错了，请稍后重试");
        } else if (code == 13001) {
            ToastUtil.show("当前连接状态异常，请重新登录后重试");
        } else if (code == 13002) {
            ToastUtil.show("直接房间暂无法进入");
        } else if (code == 13003) {
            ToastUtil.show("您已被禁止进入当前房间");
        } else if (code == 1000) {
            ToastUtil.show("您的连接已断开，请重新登录后重试");
        } else {
            ToastUtil.show("暂无法进入房间失败，请重试");
        }
        finish();
    }

    @Override
    protected void userEnterRoom(String account, String nick) {
    }

    @Override
    protected void abnormalFinishLive(String message) {
        liveLoadFailed();
    }

    private void finishActivity() {
        LoadingDialog.dismiss();
        finish();
    }

    @Override
    protected void receiveGoodsBullet(GoodsListBean_S goods) {
        this.currentGoods = goods;
        if (goods != null) {
            layoutGoodsBullet.setVisibility(View.VISIBLE);
            mTextViewGoodsBulletName.setText(goods.getName_());
            setBulletGoodsPriceText(goods.getPrice_());
            if (StringUtils.isNotEmpty(goods.getMain_img_())) {
                Glide.with(AudienceActivity.this)
                        .load(goods.getMain_img_())
                        .asBitmap()
                        .centerCrop()
                        .error(R.drawable.common_bg_goods_default)
                        .into(mImageViewGoodsBulletImage);
            }
        } else {
            layoutGoodsBullet.setVisibility(View.GONE);
        }
    }

    private void setBulletGoodsPriceText(double price) {
        // The label prefix takes the first three characters and is left uncolored, while
        // everything from index 3 on, including the currency sign and amount, is colored. The size
        // span covers the integer part of the amount.
        String xshijia = PriceUtils.formatPrice(price);
        String source = "直播价 ￥ " + xshijia;
        SpannableString spannableString = new SpannableString(source);
        // For a formatted price of "12.50", source is "直播价 ￥ 12.50" with length 11. The span then
        // runs from index 6 to 8 and enlarges only "12".
        if (xshijia.indexOf(".") > -1) {
            spannableString.setSpan(new AbsoluteSizeSpan(17, true), source.indexOf(xshijia), spannableString.length() - 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            spannableString.setSpan(new AbsoluteSizeSpan(17, true), source.indexOf(xshijia), spannableString.length() - xshijia.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_primary_f6a623)), 3, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mTextViewGoodsBulletPrice.setText(spannableString);
    }

    @Override
    public void onBufferingUpdate() {
    }

    @Override
    public void onSeekComplete() {
    }

    @Override
    public boolean onCompletion() {
        liveLoadFailed();
        return true;
    }

    private void liveLoadFailed() {
        LoadingDialog.dismiss();
        loadFailedViewShowing = true;
        mRelativeLayoutLoadFailed.setVisibility(View.VISIBLE);
        // Before the player exists there is no frame to clear. Only the last frame is cleared, and
        // the player is not released.
        if (mediaPlayController != null)
            mediaPlayController.clearDraw();
        mBulletScreenLayout.setVisibility(View.GONE);
    }

    @Override
    public boolean onError(String errMsg) {
        LogUtils.logDebug(TAG, "onError : " + errMsg);
        liveLoadFailed();
        // An error logs its message and shows the same failure panel as completion.
        return false;
    }

    @Override
    public void setFileName(String name) {
    }

    @Override
    public void showLoading(boolean isShow) {
        // The buffering dialog is suppressed while the failure panel is up, so the two never
        // overlap. Ending a load also hides any failure panel.
        if (isShow) {
            isLoading = true;
            if (!loadFailedViewShowing)
                LoadingDialog.create(this).setMessage("正在缓冲").show();
        } else {
            isLoading = false;
            hideLoadFailedView();
            LoadingDialog.dismiss();
        }
    }

    @Override
    public void showAudioAnimate(boolean isShow) {
    }

    @Override
    public void onVideoSizeChange(int width, int height) {
        // The screen follows the video's shape. 1280x720 requests landscape, while 720x1280, or
        // equal sides, requests portrait. A request is only made when the orientation differs,
        // which avoids needless configuration changes.
        if (width > height) {
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else {
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    @Override
    public void onPrepared(NELivePlayer mp) {
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        super.onStart();
        long t = System.currentTimeMillis();
        // Coming back from a shop or goods page moves the video out of the floating window into
        // the full layout. The share link is refreshed on every start.
        if (showSmallWindwo) {
            showSmallWindwo = false;
            initBigView();
        }
        createShareInfo();
        LogUtils.logDebug("MethodTimePrint", "onStart : " + (System.currentTimeMillis() - t) + "ms");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The floating window is only shown when the viewer left for a shop or goods page while
        // the stream was playing normally, not while it was failed or buffering.
        if (!toGoodsDetail || loadFailedViewShowing || isLoading) {
            return;
        }

        // Two status values from ProcessUtils lead to the floating window. Any other value tells
        // the user the overlay permission is missing, and the video stays where it is.
        int checkState = ProcessUtils.checkOpStatus(this, 24);
        if (checkState == 0) {
            showWindow();
            showSmallWindwo = true;
        } else if (checkState == 2) {
            showWindow();
            showSmallWindwo = true;
        } else {
            ToastUtil.show("暂无悬浮窗的权限，无法显示视频小窗口");
            DialogManager.showDialog(this, "提示", "暂无悬浮窗的权限，无法显\n示视频小窗口，请先开启悬浮窗显示权限");
            showSmallWindwo = false;
        }
    }

    /**
     * 显示自定义View
     * 方法中初始化WindowManager和实例化LayoutParams
     */
    public void showWindow() {
        mWindowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams mLayout = new WindowManager.LayoutParams();
        // From Android O, overlay windows must use TYPE_APPLICATION_OVERLAY. Earlier versions use
        // TYPE_PHONE.
        mLayout.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // Touches outside the small window pass through to the app behind it, and the window never
        // takes key focus.
        mLayout.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mLayout.format = PixelFormat.RGBA_8888;
        // Because the gravity is bottom-right, x and y are offsets from the right and bottom
        // edges. The move handler relies on this.
        mLayout.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        mLayout.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mLayout.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowsView = View.inflate(AudienceActivity.this, R.layout.view_window_andience_video, null);
        mVideoLayoutSmall = (RelativeLayout) mWindowsView.findViewById(R.id.video_layout_2);
        // The small video is a third of the screen's width and height divided by 3.5. On a
        // 1080x1920 screen that is 308x548 pixels.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int)(DensityUtil.getScreenWidth()/3.5f),(int)(DensityUtil.getScreenHeight()/3.5f));
        mVideoLayoutSmall.setLayoutParams(lp);
        // The video view is moved into the small layout before the window is added, so playback
        // keeps its surface.
        initSmallView();
        mWindowManager.addView(mWindowsView, mLayout);
        // 小窗口可拖动，轻点则返回直播间
        mWindowsView.setOnTouchListener(new View.OnTouchListener() {
            float mTouchStartX, mTouchStartY;
            float mTouchStartX1, mTouchStartY1;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The first pair tracks the last position for dragging. The second pair
                        // keeps the touch-down point, so a tap can be told apart from a drag.
                        mTouchStartX = event.getRawX();
                        mTouchStartX1 = event.getRawX();
                        mTouchStartY = event.getRawY();
                        mTouchStartY1 = event.getRawY();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        float x = event.getRawX();
                        float y = event.getRawY();
                        // The offsets grow from the right and bottom, so the finger's movement is
                        // subtracted. Dragging 30px right lowers x by 30 and moves the window 30px
                        // right.
                        mLayout.x += (mTouchStartX - x);
                        mLayout.y += (mTouchStartY - y);
                        mTouchStartX = x;
                        mTouchStartY = y;
                        mWindowManager.updateViewLayout(mWindowsView, mLayout);
                        break;

                    case MotionEvent.ACTION_UP:
                        float mStopX = event.getRawX() - mTouchStartX1;
                        // 计算手指移动了多少
                        float mStopY = event.getRawY() - mTouchStartY1;
                        // Less than 10px of total movement on both axes counts as a tap and
                        // returns to the live room. Anything longer is a drag.
                        if (Math.abs(mStopX) < 10 && Math.abs(mStopY) < 10) {
                            goBackThisActivity();
                        }
                        break;
                }
                return true;
            }
        });
    }

    /**
     * 返回直播间
     */
    private void goBackThisActivity() {
        // The same instance is reordered to the front, which runs onStart and restores the
        // full-size video. The goods detail class name is then passed to
        // ActivityStack.finishAbove.
        start(this, roomId, url, liveId);
        ActivityStack.getInstance().finishAbove(GoodsDetailActivity.class.getName());
    }

    /**
     * 视频布局：移到小窗口布局
     */
    private void initSmallView() {
        // Both containers must exist. Otherwise the video view is left where it is.
        if (mVideoLayoutBig == null || mVideoLayoutSmall == null) {
            return;
        }
        // Both containers are emptied first because a view can have only one parent. Adding
        // videoView while it is still attached elsewhere would throw.
        mVideoLayoutBig.removeAllViews();
        mVideoLayoutSmall.removeAllViews();
        mVideoLayoutSmall.addView(videoView);
    }

    /**
     * 视频布局：移到原来布局
     */
    private void initBigView() {
        // The flag is cleared before the null check, so the next onStop only shows the floating
        // window if the viewer leaves for a shop or goods page again.
        toGoodsDetail = false;
        if (mVideoLayoutBig == null || mVideoLayoutSmall == null) {
            return;
        }
        // removeView is called here while onStart still has the window showing, because
        // showSmallWindwo was true.
        mWindowManager.removeView(mWindowsView);
        mVideoLayoutBig.removeAllViews();
        mVideoLayoutSmall.removeAllViews();
        mVideoLayoutBig.addView(videoView);
    }

    @Override
    public void shouldCollapseInputPanel() {
    }

    private LiveShareBean mLiveShareBean;

    /**
     * The link is only replaced when the server reports success. Errors are ignored, so the last
     * good link, or null, stays in use.
     */
    private void createShareInfo() {
        ApiClient.getService(ApiService.class).createLiveShare(liveId, "J")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<LiveShareBean>>() {
                    @Override
                    public void call(CJPResult<LiveShareBean> liveShareBeanCJPResult) {
                        if (liveShareBeanCJPResult.status == CJPResult.SUCCESS) {
                            mLiveShareBean = liveShareBeanCJPResult.data;
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }
}
