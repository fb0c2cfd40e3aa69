/*
 * Plays a recorded live broadcast from a URL passed in the launching Intent, with a seek bar, a
 * play/pause toggle, a shop header, a goods list and a share popup. onCreate reads the extras and
 * binds views, then builds the NEVideoController and fetches share data. When liveId is positive
 * it also fetches the room detail, then wires the listeners. The controller reports back through
 * the PlayerUi callbacks. onPrepared stores the duration and starts a once-a-second handler loop
 * that moves the seek bar on a 0..200 scale until it reaches 200. The seek listener reads the same
 * duration, so seeking before onPrepared maps every position to zero.
 */
package com.elrolor.cjp.live.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.netease.neliveplayer.NELivePlayer;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.base.LiveApi;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.manager.ErrorSubscriber;
import com.elrolor.cjp.common.manager.ShareManager;
import com.elrolor.cjp.live.bean.LiveForecastDetail;
import com.elrolor.cjp.live.bean.LiveShareBean;
import com.elrolor.cjp.live.liveplayer.NEVideoController;
import com.elrolor.cjp.live.liveplayer.NEVideoView;
import com.elrolor.cjp.live.liveplayer.PlayerContract;
import com.elrolor.cjp.live.view.widget.ImageTextViticalButton;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.purchases.findgood.view2.GoodsDetailActivity;
import com.elrolor.cjp.purchases.findgood.view2.ShopActivity;
import com.elrolor.cjp.purchases.findgood.view.widget.SharePopup;
import com.elrolor.cjp.supplier.goods.bean.GoodsListBean_S;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.TimeUtil;
import com.elrolor.cjp.utils.ToastUtil;
import com.elrolor.cjp.widget.CircleCropTransformation;
import com.elrolor.cjp.widget.CircleImageView;
import com.elrolor.cjp.widget.LoadingDialog;

import java.lang.ref.SoftReference;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class LiveReplayActivity extends AppCompatActivity implements PlayerContract.PlayerUi {

    /**
     * Message code for the progress loop; onPrepared and onDestroy remove pending copies of it
     * before rescheduling or on teardown.
     */
    public final static int UPDATE_PROGRESS = 1;

    protected CircleImageView mImageViewMasterAvatar;

    private TextView mTextViewCompanyName;

    protected ImageView mImageViewShare;

    protected ImageView mImageViewClose;

    private ImageTextViticalButton mButtonGoods;

    private TextView mTextViewPlayTime;

    private SeekBar mSeekBar;

    private View rootView;

    private LinearLayout mLayoutCompany;

    private ImageView mImageViewStartPause;

    /**
     * Filled asynchronously by createShareInfo; showShareView treats null as not loaded yet and
     * asks for it again.
     */
    private LiveShareBean mLiveShareBean;

    protected String roomId;

    /**
     * Room detail from getForecastDetail; it stays null when liveId is not positive or the request
     * has not succeeded, which the company-click handler checks.
     */
    protected LiveForecastDetail mLiveForecastDetail;

    protected String url;

    protected long liveId;

    /**
     * True only while the user's finger is on the seek bar, so onProgressChanged seeks for user
     * drags and not for the progress the handler sets.
     */
    boolean drag = false;

    /**
     * Total length reported by the player in onPrepared, divided by 1000 before it is formatted;
     * zero until then.
     */
    private long duration;

    private int lastProcess;

    NEVideoController mediaPlayController;

    private long lastUpdateTime;

    private MHandler mHandler;

    private SharePopup mShareView;

    /**
     * Read from the "supplier" extra and forwarded as "isPre" when a goods detail page is opened.
     */
    private boolean isSupplier;

    private NEVideoView videoView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_replay);

        // Keeps the display awake for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        initView();
        initData();
        bindEvents();
        hideActionBar();
    }

    private void bindEvents() {

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Seeks only during a drag and only when progress is more than one step from
                // lastProcess; progress maps linearly back to a position, e.g. progress 50 with a
                // duration of 600000 gives 600000 * 0.25 = 150000.
                if (drag && Math.abs(progress - lastProcess) > 1){
                    mediaPlayController.seekTo((long) (duration * (progress / 200F)));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                drag = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                drag = false;
            }
        });


        mImageViewStartPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon shows the action the next tap will take: the play icon while paused,
                // the suspend icon while playing.
                if (mediaPlayController.isPlaying()) {
                    mediaPlayController.pause();
                    mImageViewStartPause.setImageResource(R.drawable.anchor_btn_icon_play);
                }
                else {
                    mediaPlayController.start();
                    mImageViewStartPause.setImageResource(R.drawable.anchor_btn_icon_suspend);
                }
            }
        });

        mImageViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the player before leaving; onDestroy stops it again as part of teardown.
                mediaPlayController.stopPlayback();
                finish();
            }
        });

        mLayoutCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLiveForecastDetail != null) {
                    Intent toShop = new Intent(LiveReplayActivity.this, ShopActivity.class);
                    toShop.putExtra("shopId", mLiveForecastDetail.getShop_());
                    startActivity(toShop);
                }
                else {
                    ToastUtil.show("获取该店铺信息失败了，请稍候重试");
                }
            }
        });

        mButtonGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the goods list for this live; the proxy's onSendGoods does nothing here,
                // while onGoBuy opens the detail page with the goods id, live id and supplier
                // flag.
                LiveGoodsActivity.startThis(LiveReplayActivity.this, liveId,
                        3, true, 0,
                        new LiveGoodsActivity.SendGoodsProxy() {
                            @Override
                            public void onSendGoods(GoodsListBean_S mLiveGoods) {
                            }

                            @Override
                            public void onGoBuy(long goodsId) {
                                Intent intent = new Intent(LiveReplayActivity.this, GoodsDetailActivity.class);
                                intent.putExtra("goodsId", goodsId);
                                intent.putExtra("liveId", liveId);
                                intent.putExtra("isPre", isSupplier);
                                startActivity(intent);
                            }
                        });
            }
        });

        mImageViewShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareView();
            }
        });
    }

    /**
     * Without share data, shows a toast and requests it again so a later tap can succeed;
     * otherwise the popup is built once and reused, and its callbacks read mLiveShareBean at tap
     * time.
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
                    ShareManager.getInstance().shareWeChat(mLiveShareBean,true);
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
                    // The SMS body is the share title and link joined by a single space.
                    ShareManager.getInstance().sendSms(mLiveShareBean.title_ + " " +
                            mLiveShareBean.url_, "");
                }
            });
        }
        mShareView.show(rootView);
    }


    /**
     * The extra keys written here must match those read in initView; rootId is stored under
     * "roomId", and isVertical false makes initView request landscape.
     */
    public static void start(Context context, String rootId, String url,long liveId,boolean isSupplier, boolean isVertical) {
        Intent intent = new Intent(context, LiveReplayActivity.class);
        intent.putExtra("roomId", rootId);
        intent.putExtra("url", url);
        intent.putExtra("liveId", liveId);
        intent.putExtra("supplier", isSupplier);
        intent.putExtra("portrait", isVertical);
        context.startActivity(intent);
    }


    // The seek bar runs on a 0..200 scale.
    private int setPlayProgress() {
        // Position over duration times 200, truncated; at 45000 of 90000 this gives 100.
        float percent = mediaPlayController.getCurrentPosition() / (float)duration * 200F;
        int progress = (int) percent;
        // Shows remaining time first and total time second, both as whole seconds after dividing
        // by 1000.
        mTextViewPlayTime.setText(TimeUtil.formatClock((int) ((duration - mediaPlayController.getCurrentPosition()) / 1000)) + "  " + TimeUtil.formatClock((int) duration / 1000));
        mSeekBar.setProgress(progress);
        // The returned value lets MHandler stop rescheduling once the bar reaches the end of the
        // scale.
        return progress;
    }


    private void hideActionBar() {

        // On Lollipop and later the layout extends under a transparent status bar; the action bar
        // is hidden on every version.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        getSupportActionBar().hide();
    }

    private void initData() {

        videoView = findView(R.id.video_view);
        videoView.setVisibility(View.VISIBLE);
        // This activity is passed as both context and PlayerUi, so the controller's callbacks
        // arrive in the overrides below.
        mediaPlayController = new NEVideoController(this, this, videoView, null, url, 3, false,false);
        mediaPlayController.initVideo();
        // Must exist before onPrepared runs, since onPrepared sends it the first progress message.
        mHandler = new MHandler(this);

        // Requested up front so the share button usually has data by the time it is tapped.
        createShareInfo();
    }

    private void initView() {

        long beginTime = System.currentTimeMillis();
        mImageViewMasterAvatar = findView(R.id.master_head);
        mTextViewCompanyName = findView(R.id.master_company_name);
        mImageViewShare = findView(R.id.iv_share);
        mImageViewClose = findView(R.id.iv_close);
        mTextViewPlayTime = findView(R.id.tv_play_time);
        mSeekBar = findView(R.id.sb_bar);
        rootView = findView(R.id.live_layout);
        mLayoutCompany = findView(R.id.ll_anchor_information);
        mImageViewStartPause = findView(R.id.iv_start_pause);
        mButtonGoods = findView(R.id.itvb_live_goods);
        // Extras are read here, before initData uses url and liveId.
        roomId = getIntent().getStringExtra("roomId");
        url = getIntent().getStringExtra("url");
        liveId = getIntent().getLongExtra("liveId", 0);
        isSupplier = getIntent().getBooleanExtra("supplier", false);
        boolean isPortrait = getIntent().getBooleanExtra("portrait", false);
        // Landscape is requested unless the caller marked the replay as portrait;
        // onVideoSizeChange may later change it based on the video's real shape.
        if (!isPortrait) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // Without a positive id the room detail is never fetched, so the shop header stays empty
        // and tapping it shows a toast.
        if (liveId > 0)
            getForecastDetail(liveId);
    }

    private void getForecastDetail(long id) {
        ApiClient.getService(LiveApi.class).getLiveById(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<LiveForecastDetail>>() {
                    @Override
                    public void call(CJPResult<LiveForecastDetail> liveForecastDetailCJPResult) {
                        // On success the shop name is set only when non-empty and the avatar is
                        // loaded; any other status toasts the server message and closes the
                        // screen, while request errors go to ErrorSubscriber.
                        if (liveForecastDetailCJPResult.status == CJPResult.SUCCESS){
                            mLiveForecastDetail = liveForecastDetailCJPResult.data;

                            if (StringUtils.isNotEmpty((CharSequence) mLiveForecastDetail.getShop_name_()))
                                mTextViewCompanyName.setText(mLiveForecastDetail.getShop_name_());
                            setAnchorAvatar(mLiveForecastDetail.getShop_img_());
                        } else {
                            ToastUtil.show("获取直播间信息失败，" + liveForecastDetailCJPResult.message);
                            finish();
                        }
                    }
                },new ErrorSubscriber(null));
    }

    protected <T extends View> T findView(int id) {
        // Unchecked cast: the type the caller assigns to must match the view with this id, or a
        // ClassCastException is thrown at the assignment.
        return (T) findViewById(id);
    }

    private void setAnchorAvatar(String avatarUrl) {
        // Loads the avatar as a bitmap cropped to a circle, showing the default head image while
        // loading and on failure.
        Glide.with(this)
                .load(avatarUrl)
                .asBitmap()
                .dontAnimate()
                .placeholder(R.drawable.common_icon_head_default)
                .error(R.drawable.common_icon_head_default)
                .transform(new CircleCropTransformation(this))
                .into(mImageViewMasterAvatar);

    }

    @Override
    public void onBufferingUpdate() {

    }

    @Override
    public void onSeekComplete() {

    }

    @Override
    public boolean onCompletion() {
        return false;
    }

    @Override
    public boolean onError(String msg) {
        return false;
    }

    @Override
    public void setFileName(String fileName) {

    }

    @Override
    public void showLoading(boolean show) {
        // Also closed in onPrepared through LoadingDialog.dismissLoading.
        if (show) {
            LoadingDialog.create(this)
                    .setMessage("缓冲中...")
                    .show();
        } else {
            LoadingDialog.dismissLoading();
        }
    }

    @Override
    public void showAudioAnimate(boolean show) {

    }

    @Override
    public void onVideoSizeChange(int width, int height) {
        // A video wider than tall requests landscape; otherwise portrait is requested. The
        // request is made only when the current orientation differs.
        if(width>height){
            if(getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }else{
            if(getResources().getConfiguration().orientation !=  Configuration.ORIENTATION_PORTRAIT){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    @Override
    public void onPrepared(NELivePlayer mp) {
        LoadingDialog.dismissLoading();
        // The duration is stored here for the seek listener and the progress loop.
        duration = mp.getDuration();
        mSeekBar.setProgress(0);
        mTextViewPlayTime.setText(TimeUtil.formatClock((int) ((duration - mp.getCurrentPosition()) / 1000)) + "  " + TimeUtil.formatClock((int) duration / 1000));

        // Clearing pending messages first keeps a repeated onPrepared from running two loops at
        // once.
        mHandler.removeMessages(UPDATE_PROGRESS);
        mHandler.sendEmptyMessageDelayed(UPDATE_PROGRESS, 1000);
    }

    /**
     * Static, holding the activity through a SoftReference, so queued messages keep no strong
     * reference to the activity.
     */
    static class MHandler extends Handler {

        SoftReference<LiveReplayActivity> activity;

        public MHandler(LiveReplayActivity act) {
            activity = new SoftReference<LiveReplayActivity>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            // Reschedules itself each second while the activity is still reachable and progress is
            // below 200; once setPlayProgress returns 200 the loop ends until onPrepared starts it
            // again.
            if (msg.what == UPDATE_PROGRESS && activity.get() != null && activity.get().setPlayProgress() < 200)
                sendEmptyMessageDelayed(UPDATE_PROGRESS, 1000);
        }
    }

    private void createShareInfo() {
        // Requests share data for this live; errors and non-success statuses are ignored, leaving
        // mLiveShareBean null so showShareView asks again.
        ApiClient.getService(ApiService.class).createLiveShare(liveId, "J")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<LiveShareBean>>() {
                    @Override
                    public void call(CJPResult<LiveShareBean> data) {
                        if (data.status == CJPResult.SUCCESS)
                            mLiveShareBean = data.data;
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        mediaPlayController.stopPlayback();
    }

    @Override
    protected void onDestroy() {
        // Pending progress messages are removed before the player is stopped, so no further update
        // is scheduled.
        mHandler.removeMessages(UPDATE_PROGRESS);
        mediaPlayController.stopPlayback();
        super.onDestroy();
    }
}
