/*
 * Runs the screen where a shop's anchor either drafts and publishes a live forecast or starts a
 * live session from an existing one. Each time the camera preview restarts in onStart,
 * ForecastPresenter is asked for the user's live list, and getMyLiveSuccess picks one of three
 * panels: a cannot-live notice based on the shop's certification state, the forecast card, or the
 * draft form with the camera preview. The cover and goods choices come back through
 * AnchorFunctionProxy into onSelectImage and onSelectGoods, while title, cover, start time and
 * goods together form LiveForecastParams. Presenter callbacks reset the draft and redraw the
 * panels, and a successful start opens a portrait or landscape anchor screen. mForecastBean is the
 * current forecast, and start, edit, delete and share all read it.
 */
package com.elrolor.cjp.live.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.adapter.SuperItemDecoration;
import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.base.LiveApi;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.manager.DialogManager;
import com.elrolor.cjp.common.manager.ErrorSubscriber;
import com.elrolor.cjp.common.manager.ShareManager;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.common.view.BlackBaseActivity;
import com.elrolor.cjp.live.adapter.LiveGoodsListAdapter;
import com.elrolor.cjp.live.bean.GetLiveListResult;
import com.elrolor.cjp.live.bean.LiveDetailBean;
import com.elrolor.cjp.live.bean.LiveForecastBean;
import com.elrolor.cjp.live.bean.LiveForecastParams;
import com.elrolor.cjp.live.bean.LiveShareBean;
import com.elrolor.cjp.live.interfaces.IForecastViewAnchor;
import com.elrolor.cjp.live.interfaces.IFunctionResult;
import com.elrolor.cjp.live.liveStreaming.PublishParam;
import com.elrolor.cjp.live.manager.CameraPerviewBase;
import com.elrolor.cjp.live.manager.ForecastPresenter;
import com.elrolor.cjp.live.model.AnchorFunctionProxy;
import com.elrolor.cjp.live.view.widget.SetCoverView;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.purchases.findgood.view.widget.SharePopup;
import com.elrolor.cjp.purchases.market.bean.StoreBean;
import com.elrolor.cjp.purchases.mine.callback.PositionClickListener;
import com.elrolor.cjp.supplier.goods.bean.GoodsListBean_S;
import com.elrolor.cjp.supplier.shop.view.StoreEntityActivity;
import com.elrolor.cjp.utils.ImageUrlUtils;
import com.elrolor.cjp.utils.LogUtils;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.TimeUtil;
import com.elrolor.cjp.utils.ToastUtil;
import com.elrolor.cjp.widget.CircleCropTransformation;
import com.elrolor.cjp.widget.LoadingDialog;
import com.elrolor.cjp.widget.SelectDialog;
import com.elrolor.cjp.widget.TimeSelectorDialog;
import com.elrolor.cjp.widget.TitlePanelLayout;
import com.elrolor.cjp.widget.ElroLorEditText;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

@ContentView(R.layout.layout_activity_super_live_forcast_supplier)
public class SuperLiveForecastActivity extends BlackBaseActivity implements IForecastViewAnchor, IFunctionResult {

    //if create forecast , jump to PublishForecastActivity with this.
    private static final int REQUEST_PUBLISH_FORECAST = 136;
    /**
     * Request code passed when the tv_edit click opens PublishForecastActivity with an existing
     * forecast's fields.
     */
    private static final int REQUEST_EDIT_FORECAST =137;
    private static final int MODE_SUPER_LIVE_NO_PUBLISH =1;
    private static final int MODE_SUPER_LIVE_PUBLISH_FORECAST =2;
    /**
     * Request code for the store certification screen; a RESULT_OK for it reloads the live list so
     * the panel follows the new certification state.
     */
    private static final int REQUEST_ENTITY_AUTHOR = 144;

    @ViewInject(R.id.surfaceView)
    private SurfaceView mSurfaceView;
    @ViewInject(R.id.iv_switch_camera)
    private ImageView mImageViewSwitchCamera;
    @ViewInject(R.id.iv_switch_screen)
    private ImageView mImageViewSwitchScreen;
    @ViewInject(R.id.scv_cover)
    private SetCoverView mSetCoverView;
    @ViewInject(R.id.recv_live_good)
    private RecyclerView mRecyclerViewGoodsList;
    @ViewInject(R.id.ysedt_title)
    private ElroLorEditText mEditTextTitle;
    @ViewInject(R.id.ll_anchor_add_good2)
    private LinearLayout mLayoutAddGoodsSecond;
    @ViewInject(R.id.ll_start_time)
    private LinearLayout mLinearLayoutStartTime;//自主选择直播时间
    @ViewInject(R.id.button_start_live)
    private Button mButtonStartLive;

    @ViewInject(R.id.iv_share_live)
    private ImageView mImageViewLiveShare;
    @ViewInject(R.id.title)
    private TitlePanelLayout mLayoutTitle;
    @ViewInject(R.id.tv_delete)
    private TextView mTextViewDelete;
    @ViewInject(R.id.tv_edit)
    private TextView mTextViewEdit;
    @ViewInject(R.id.tv_live_title)
    private TextView mTextViewLiveTitle;
    @ViewInject(R.id.iv_live)
    private ImageView mImageViewLiveCorver;
    @ViewInject(R.id.iv_head)
    private ImageView mImageViewShopAvatar;
    @ViewInject(R.id.tv_shop_name)
    private TextView mTextViewShopName;
    @ViewInject(R.id.tv_live_time)
    private TextView mTextViewStartTime;
    @ViewInject(R.id.tv_follow_count)
    private TextView mTextViewFollowCount;
    @ViewInject(R.id.view_root)
    private View mTootView;
    @ViewInject(R.id.tv_live_start_time)
    private TextView mTextViewForecastStartTime;

    @ViewInject(R.id.ll_change)
    private LinearLayout mLayoutChange;

    @ViewInject(R.id.ll_can_live_have_forecast)
    private LinearLayout mLayoutCanLiveHaveForecast;
    @ViewInject(R.id.rl_can_live_no_forecast)
    private RelativeLayout mLayoutCanLiveNoForecast;

    @ViewInject(R.id.rl_add_goods)
    private RelativeLayout mLayoutAddGoods;

    @ViewInject(R.id.ll_no_select_goods)
    private LinearLayout layoutNoGoodsView;
    @ViewInject(R.id.ll_have_select_goods)
    private LinearLayout mLayoutHaveGoods;

    @ViewInject(R.id.rl_can_not_live)
    private RelativeLayout mLayoutCanNotLive;

    @ViewInject(R.id.tv_live_forbidden)
    private TextView mTextViewForbidenTip;
    @ViewInject(R.id.tv_goto_certificate)
    private TextView mTextViewGotoCertificate;//跳转到实体店认证

    private AnchorFunctionProxy mProxy;


    private SelectDialog mFunctionDialog;

    /**
     * True from startPreview until stopPreview; onStart checks it so the camera is not prepared a
     * second time while already previewing.
     */
    private boolean previewing = false;

    private String mLiveCoverPath;//封面
    private List<GoodsListBean_S> mLiveGoodsList;//选中的直播商品
    private LiveGoodsListAdapter mAdapter;
    private LiveForecastBean mForecastBean;//直播预告

    /**
     * Start time exactly as TimeSelectorDialog returned it; null until the user picks one.
     * canPublish refuses to publish without it, and getStartDefaultTime uses it as the selector's
     * initial date.
     */
    private String mStartTimeStr;

    private CameraPerviewBase mCameraPerview;
    private ForecastPresenter mPresenter;
    private SharePopup mShareView;
    private LiveShareBean mLiveShareBean;

    /**
     * Starts true and is flipped only by the switch-screen icon; its value is sent only as the
     * orientation argument of publishLiveForecast.
     */
    private boolean isLandscape = true;

    /**
     * After onStop has cleared previewing, every return to the foreground restarts the preview and
     * refetches the live list. The guard on mCameraPerview skips both while initViews has not
     * built it. If the list turns out to hold a forecast, showCanLiveView stops the preview again.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!previewing && mCameraPerview != null) {
            startPreview();
            mPresenter.getAnchorLiveList(UserPrefs.getInstance().getUserId());
        }
    }

    /**
     * Hides the surface and stops the preview; clearing previewing here is what lets onStart
     * restart it later.
     */
    @Override
    public void onStop() {
        super.onStop();
        stopPreview();
    }

    /**
     * Uses mAdapter, which initViews creates, so initViews must have run before this method.
     */
    @Override
    public void bindEvents() {
        mSetCoverView.setOnAddCoverClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProxy.setCover();
            }
        });
        mLayoutAddGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the proxy the current selection, which may be null; the chosen list comes
                // back through onSelectGoods.
                mProxy.setGoods(mLiveGoodsList);
            }
        });
        mLayoutAddGoodsSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProxy.setGoods(mLiveGoodsList);
            }
        });
        // Only the long press does anything: it offers to remove the goods item at that position.
        mAdapter.setItemClickOrLongClickListener(new PositionClickListener() {
            @Override
            public void onClick(int position) {

            }

            @Override
            public void onLongClick(int position) {
                showSelcetFunctionDialog(position);
            }
        });

        // doClick also lists button_start_live. This listener checks only that a forecast exists,
        // while doClick also requires a positive id and shows a toast otherwise.
        mButtonStartLive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mForecastBean != null) {
                    mPresenter.startLive(mForecastBean.getId_());
                }
            }
        });

        mLinearLayoutStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final TimeSelectorDialog timeSelector = new TimeSelectorDialog(SuperLiveForecastActivity.this, true);
                timeSelector.setDate(getStartDefaultTime());
                timeSelector.setListener(new TimeSelectorDialog.TimeSelectListener() {
                    @Override
                    public void time(String date) {
                        mStartTimeStr = date;
                        String end = mStartTimeStr;
                        // A value of the form yyyy-MM-dd HH:mm:ss loses its last three characters,
                        // ":ss", for display only; mStartTimeStr keeps the full value with
                        // seconds.
                        if (end.matches("\\d\\d\\d\\d-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"))
                            end = end.substring(0, end.length() - 3);
                        mTextViewForecastStartTime.setText(end);
                    }
                });
                timeSelector.show(mTootView);
            }
        });

        mLayoutTitle.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Only the flag and the icon change here; the orientation takes effect when the forecast
        // is published.
        mImageViewSwitchScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isLandscape = !isLandscape;
                if (isLandscape) {
                    ToastUtil.show("已切换成横屏");
                    mImageViewSwitchScreen.setImageResource(R.drawable.direct_seeding_icon_switch);
                } else {
                    ToastUtil.show("已切换成竖屏");
                    mImageViewSwitchScreen.setImageResource(R.drawable.anchor_home_page_iicon_vertical_screen);
                }
            }
        });

        mImageViewSwitchCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCameraPerview.switchCamera();
            }
        });

    }

    /**
     * Parses the time already chosen; with none, it defaults to now plus 1000*60*60*24 =
     * 86,400,000 ms, that is, 24 hours ahead.
     */
    @NonNull
    private Date getStartDefaultTime() {
        Date date;
        if (StringUtils.isNotEmpty(mStartTimeStr)) {
            date = TimeUtil.parseDateTime(mStartTimeStr);
        } else {
            //默认
            date = new Date(System.currentTimeMillis() + 1000 * 60 * 60 * 24);
        }
        return date;
    }

    /**
     * The surface is made visible before prepare, and the flag is set first, so onStart will not
     * start a second preview even if prepare is still in progress.
     */
    private void startPreview() {
        mSurfaceView.setVisibility(View.VISIBLE);
        previewing = true;
        mCameraPerview.prepare();
    }

    /**
     * Safe to call repeatedly; showCanLiveView and startLiveResult both call it whether or not a
     * preview is running.
     */
    private void stopPreview() {
        mSurfaceView.setVisibility(View.GONE);
        mCameraPerview.stopPreview();
        previewing = false;
    }

    @Event({R.id.iv_switch_camera, R.id.tv_publish_forecast, R.id.button_start_live, R.id.tv_edit,
            R.id.tv_delete, R.id.tv_publish_forecast2})
    private void doClick(View v) {
        if (v.getId() == R.id.iv_switch_camera) {
            mCameraPerview.switchCamera();
        } else if (v.getId() == R.id.tv_publish_forecast) {
            //暂停画面
            stopPreview();
            // The preview is stopped first because the publish screen takes over. The current
            // draft is handed over, and the outcome returns to onActivityResult under
            // REQUEST_PUBLISH_FORECAST.
            PublishForecastActivity.start(this, mLiveCoverPath, mLiveGoodsList, mEditTextTitle.getTextString(), null, false, REQUEST_PUBLISH_FORECAST);
        } else if (v.getId() == R.id.button_start_live) {
            // An id of zero or less counts as no usable forecast, so the presenter is not called
            // and a toast is shown instead.
            if (mForecastBean != null && mForecastBean.getId_() > 0) {
                mPresenter.startLive(mForecastBean.getId_());
            } else {
                ToastUtil.show("获取直播预告失败");
            }
        } else if (v.getId() == R.id.tv_edit) {
            if (mForecastBean != null) {
                // Opens the same publish screen filled with the stored forecast's id, cover,
                // goods, title and time, with the flag set to true and the edit request code.
                PublishForecastActivity.start(this, mForecastBean.getId_(), mForecastBean.getCover_(), mForecastBean.getGoods_list_(), mForecastBean.getTitle_(), mForecastBean.getLive_time_(), true, REQUEST_EDIT_FORECAST);
            }
        } else if (v.getId() == R.id.tv_delete) {
            if (mForecastBean != null && mForecastBean.getId_() > 0) {
                mPresenter.deleteLive(mForecastBean.getId_());
            }
        } else if (v.getId() == R.id.tv_publish_forecast2) {
            // Publishes straight from this screen instead of opening another activity; the outcome
            // arrives in publishForecastSuccess or publishFial.
            if (canPublish()) {
                mPresenter.publishLiveForecast(getForecastParams(), false, isLandscape);
            }
        }
    }

    /**
     * Clears the goods list in place, switches to the empty goods view, blanks the title and cover
     * and notifies the adapter, then drops the list reference so the next goods selection starts
     * from null. mForecastBean and mStartTimeStr are left as they are.
     */
    private void resetForecastData() {
        if (mLiveGoodsList != null) {
            mLiveGoodsList.clear();
        }
        showHaveNoGoodsView();
        mEditTextTitle.setText("");
        mLiveCoverPath = null;
        mSetCoverView.setImage(null);
        mAdapter.notifyDataSetChanged();
        mLiveGoodsList = null;
    }

    /**
     * Checks title, then cover, then start time, and shows a dialog for the first one missing. An
     * empty goods list does not block publishing.
     */
    private boolean canPublish() {
        if (StringUtils.isEmpty(mEditTextTitle.getTextString())) {
            DialogManager.showDialog(this, "提示", "请输入直播标题");
            return false;
        }
        if (StringUtils.isEmpty(mLiveCoverPath)) {
            DialogManager.showDialog(this, "提示", "请选择一张直播封面");
            return false;
        }

        if (StringUtils.isEmpty(mStartTimeStr)) {
            DialogManager.showDialog(this, "提示", "请选择开始直播时间");
            return false;
        }
        return true;
    }

    @Override
    public String getName() {
        return SuperLiveForecastActivity.class.getName();
    }

    @Override
    public boolean isBar() {
        return true;
    }

    @Override
    public void initViews() {
        // Cover height is (screen width − 23dp) × 0.35 + 23dp. For example, a 1080 px wide screen
        // where 23dp is 69 px gives (1080 − 69) × 0.35 + 69 = 422.85, cast to 422 px.
        mSetCoverView.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.getScreenWidth(), (int) ((DensityUtil.getScreenWidth() - DensityUtil.dip2px(23)) * 0.35 + DensityUtil.dip2px(23))));
        mProxy = new AnchorFunctionProxy(this);
        mAdapter = new LiveGoodsListAdapter(this);
        mPresenter = new ForecastPresenter(this);
        mRecyclerViewGoodsList.setAdapter(mAdapter);
        mRecyclerViewGoodsList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mRecyclerViewGoodsList.addItemDecoration(new SuperItemDecoration.Builder()
                .orientation(1).spacing(11.5f).build());

        // The front camera and the surface holder are set here, but the preview itself only starts
        // in startPreview.
        mCameraPerview = new CameraPerviewBase();
        mCameraPerview.setFrontCamera();
        mCameraPerview.setSurfaceHolder(mSurfaceView.getHolder());
    }

    @Override
    public void initData() {

    }

    /**
     * Any dialog still open is dismissed before a new one is built. Choosing the single delete
     * item removes the goods item at the position captured at long-press time, refreshes the
     * adapter and switches to the empty view if nothing is left.
     */
    private void showSelcetFunctionDialog(final int position) {
        if (mFunctionDialog != null && mFunctionDialog.isShowing()) {
            mFunctionDialog.dismiss();
        }
        List<String> data = new ArrayList<>();
        data.add("删除");
        mFunctionDialog = new SelectDialog.SelectDialogBuilder(this).setItems(data).setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                mFunctionDialog.dismiss();
                mLiveGoodsList.remove(position);
                mAdapter.notifyDataSetChanged();
                setGoodsListView(mLiveGoodsList);
            }
        }).create();
        mFunctionDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mProxy.onActivityReslult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PUBLISH_FORECAST) {
            if (resultCode == RESULT_OK) {
                String result = data.getStringExtra("result");
                if (result != null) {
                    mForecastBean = new Gson().fromJson(result, new TypeToken<LiveForecastBean>() {
                    }.getType());
                }
                showCanLiveView(mForecastBean);
            }
        } else if (requestCode == REQUEST_ENTITY_AUTHOR) {
            if (resultCode == RESULT_OK) {
                mPresenter.getAnchorLiveList(UserPrefs.getInstance().getUserId());
            }
        }
    }

    @Override
    public Activity getThisContext() {
        return this;
    }

    @Override
    public void onSelectImage(String path) {
        this.mLiveCoverPath = path;
        mSetCoverView.setImage(path);
    }

    /**
     * Panel visibility is switched before the adapter gets the list; a null or empty list shows
     * the no-goods view.
     */
    @Override
    public void onSelectGoods(List<GoodsListBean_S> goods) {
        this.mLiveGoodsList = goods;
        //根据是否有商品设置显示
        setGoodsListView(mLiveGoodsList);
        mAdapter.setDatas(mLiveGoodsList);
    }

    private void setGoodsListView(List<GoodsListBean_S> goods) {
        //根据是否有商品设置显示
        if (goods != null && goods.size() > 0) {
            showHaveGoodsView();
        } else {
            showHaveNoGoodsView();
        }
    }

    /**
     * The order matters: the new forecast is stored first, resetForecastData then clears only the
     * draft, and showCanLiveView shows the forecast card when the bean reports isForecast.
     */
    @Override
    public void publishForecastSuccess(LiveForecastBean forecastBean) {
        LoadingDialog.dismissLoading();
        this.mForecastBean = forecastBean;
        resetForecastData();
        showCanLiveView(mForecastBean);
    }

    @Override
    public void publishFial(String msg) {
        LoadingDialog.dismissLoading();
        ToastUtil.show(msg);
    }

    /**
     * The draft is reset whether or not the start succeeded. On success, the push URL comes from
     * the channel info, and video, audio, filter and beauty are all on at SD definition. is_erect_
     * on mForecastBean chooses AnchorActivity over AnchorLandscapeActivity, so mForecastBean must
     * be set before startLive is called. Both start paths in this class do that.
     */
    @Override
    public void startLiveResult(boolean success, Object data) {
        LoadingDialog.dismissLoading();
        resetForecastData();
        if (success) {
            stopPreview();
            LiveDetailBean bean = (LiveDetailBean) data;
            PublishParam parma = new PublishParam();
            parma.pushUrl = bean.getChannelInfo().getPushUrl();
            //分辨率
            parma.definition = "SD";
            parma.openVideo = true;
            parma.openAudio = true;
            parma.useFilter = true;
            parma.faceBeauty = true;
            if (mForecastBean.is_erect_()) {
                AnchorActivity.start(getContext(), bean.getRoom_id_(), parma, bean.getLive_id_());
            } else {
                AnchorLandscapeActivity.start(getContext(), bean.getRoom_id_(), parma, bean.getLive_id_());
            }
        } else {
            ToastUtil.show("开始直播失败");
        }
    }

    /**
     * A real-shop value of 2 means the shop may go live unless it is forbidden, which shows the
     * cannot-live notice in mode 2. Otherwise the first listed item, or null when the list is
     * empty, goes to showCanLiveView; for example, an empty list gives the draft form with the
     * preview. A value of 1 gives mode 1, and any other value gives mode 0. A null result changes
     * nothing.
     */
    @Override
    public void getMyLiveSuccess(GetLiveListResult result) {
        if (result != null) {
            //判断是否为实体店
            if (result.get_real_shop_() == 2) {
                if (result.is_forbidden_live_()) {
                    //不能直播
                    showCanNotLiveView(2);
                } else {
                    if (result.getPdList() != null && result.getPdList().size() > 0) {
                        showCanLiveView(result.getPdList().get(0));
                    } else {
                        showCanLiveView(null);
                    }
                }
            } else if (result.get_real_shop_() == 1) {
                showCanNotLiveView(1);
            } else {
                showCanNotLiveView(0);
            }
        }
    }

    @Override
    public void getMyLiveFail(int code, String msg) {

    }

    @Override
    public void getLiveGoodsSuccess(List<GoodsListBean_S> goods) {

    }

    /**
     * With the forecast gone, the draft is cleared and the empty draft form with the preview is
     * shown.
     */
    @Override
    public void deleteSuccess() {
        resetForecastData();
        showCanLiveView(null);
    }

    private void showHaveNoGoodsView() {
        layoutNoGoodsView.setVisibility(View.VISIBLE);
        mLayoutHaveGoods.setVisibility(View.GONE);
    }

    private void showHaveGoodsView() {
        layoutNoGoodsView.setVisibility(View.GONE);
        mLayoutHaveGoods.setVisibility(View.VISIBLE);
    }

    /**
     * Has three outcomes. A forecast shows the card and stops the preview. A live session in
     * progress keeps the current panels and asks whether to end it: when it runs on another
     * terminal, the positive button ends it and the other button closes this screen; otherwise the
     * positive button resumes it through startLive. Anything else, including null, clears
     * mForecastBean and shows the draft form with the preview.
     */
    private void showCanLiveView(final LiveForecastBean bean) {
        mLayoutCanNotLive.setVisibility(View.GONE);
        if (bean != null) {
            mForecastBean = bean;
            if (bean.isForecast()) {
                //有预告画面
                mLayoutCanLiveHaveForecast.setVisibility(View.VISIBLE);
                mLayoutCanLiveNoForecast.setVisibility(View.GONE);
                //先停止预览
                stopPreview();

                showLiveForecastView(mForecastBean);
            } else if (bean.isLiving()) {
                if (bean.is_PC_live_()) {
                    //PC在直播
                    DialogManager.getInstance().createBuilder(this).setRightText("关闭直播")
                            .setTitle("提示").setCancelable(true).setMessage((CharSequence) "您已在其它终端设备开启了直播，是否关闭")
                            .setLeftText("不了")
                            .setClickListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        //关闭直播
                                        tellServerFinish(bean.getId_());
                                    } else {
                                        //关闭界面
                                        finish();
                                    }
                                }
                            }).create().show();
                } else {
                    //继续还是结束直播
                    DialogManager.getInstance().createBuilder(this).setRightText("继续")
                            .setTitle("提示").setCancelable(true).setMessage((CharSequence) "您上次的直播还未结束，是否继续直播？")
                            .setLeftText("结束直播")
                            .setClickListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    if (which == DialogInterface.BUTTON_POSITIVE) {//继续
                                        LoadingDialog.with(SuperLiveForecastActivity.this).setMessage("正在继续直播").show();
                                        mPresenter.startLive(bean.getId_());
                                    } else {
                                        //结束直播
                                        tellServerFinish(bean.getId_());
                                    }
                                }
                            }).create().show();
                }

            } else {
                // Cleared so that start, edit and delete do not act on an item that is neither a
                // forecast nor live.
                mForecastBean = null;
                mLayoutCanLiveHaveForecast.setVisibility(View.GONE);
                mLayoutCanLiveNoForecast.setVisibility(View.VISIBLE);

                startPreview();
            }
        } else {
            mForecastBean = null;
            mLayoutCanLiveHaveForecast.setVisibility(View.GONE);
            mLayoutCanLiveNoForecast.setVisibility(View.VISIBLE);
            startPreview();
        }
    }

    private void showLiveForecastView(LiveForecastBean bean) {
        if (bean != null) {
            // The share link is requested as soon as the card is shown, so it is usually ready by
            // the time the share icon is tapped.
            createShareInfo(bean.getId_());
            mTextViewShopName.setText(bean.getShop_name_() == null ? "" : bean.getShop_name_());
            Glide.with(this).load(bean.getCover_()).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().placeholder(R.drawable.common_bg_goods_default).into(mImageViewLiveCorver);
            Glide.with(this).load(ImageUrlUtils.getImageUrl(bean.getShop_img_())).placeholder(R.drawable.common_icon_head_default).transform(new BitmapTransformation[]{new CircleCropTransformation(this)}).into(mImageViewShopAvatar);
            mTextViewLiveTitle.setText(bean.getTitle_());
            mTextViewStartTime.setText(TimeUtil.formatDateTimeChinese(bean.getLive_time_()) + " 开播");
            // The tip count is turned into a string and put into the live_follow_count resource
            // format.
            mTextViewFollowCount.setText(String.format(getString(R.string.live_follow_count), (bean.getTip_count_() + "")));
            mImageViewLiveShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showShareView();
                }
            });
        }
    }

    /**
     * If the link has not arrived yet, the user is told and the request is retried, so a later tap
     * is needed. The popup is built once and reused, and its actions read mLiveShareBean at click
     * time. An id of 0 makes createShareInfo do nothing.
     */
    private void showShareView() {
        if (mLiveShareBean == null) {
            ToastUtil.show("获取分享链接失败，请稍后重试");
            createShareInfo(mForecastBean == null ? 0 : mForecastBean.getId_());
        } else {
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
                        // The SMS text is the share title, a space, then the share URL.
                        ShareManager.getInstance().sendSms(mLiveShareBean.title_ + " " + mLiveShareBean.url_, "");
                    }
                });
            }
            mShareView.show(mTootView);
        }
    }

    /**
     * Only a SUCCESS status stores the link. Other statuses and errors leave mLiveShareBean as it
     * was, and showShareView retries when it finds it null.
     */
    private void createShareInfo(long liveId) {
        if (liveId != 0) {
            ApiClient.getService(ApiService.class).createLiveShare(liveId, "G").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<CJPResult<LiveShareBean>>() {
                @Override
                public void call(CJPResult<LiveShareBean> result) {
                    if (result.status == CJPResult.SUCCESS) {
                        mLiveShareBean = result.data;
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    //认为获取分享链接失败了
                }
            });
        }
    }

    /**
     * Both the success and the error path refetch the live list, so the panels are redrawn from
     * the server's state whatever the outcome.
     */
    private void tellServerFinish(long liveId) {
        ApiClient.getService(LiveApi.class).endLive(liveId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<CJPResult<String>>() {
            @Override
            public void call(CJPResult<String> result) {
                mPresenter.getAnchorLiveList(UserPrefs.getInstance().getUserId());
                LogUtils.logDebug("SuperLiveFragment", "tell server finish live result : " + (result.status == CJPResult.SUCCESS));
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                mPresenter.getAnchorLiveList(UserPrefs.getInstance().getUserId());
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Hides both can-live panels. Mode 0 means not certified and shows a button that starts
     * certification. Mode 1 means certification is in progress. Any other mode, including the 2
     * passed for a forbidden shop, shows the contact message. Only mode 0 shows the button.
     */
    private void showCanNotLiveView(int mode) {
        mLayoutCanNotLive.setVisibility(View.VISIBLE);
        mLayoutCanLiveHaveForecast.setVisibility(View.GONE);
        mLayoutCanLiveNoForecast.setVisibility(View.GONE);
        if (mode == 0) {
            mTextViewForbidenTip.setText("您还没有通过实体店认证，认证通过后，\n有机会抢先体验超级直播功能");
            //未认证
            mTextViewGotoCertificate.setText("去认证");
            mTextViewGotoCertificate.setVisibility(View.VISIBLE);
            mTextViewGotoCertificate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转进行实体店认证
                    gainStoreMainInfo();
                }
            });

        } else if (mode == 1) {
            //实体店正在认证
            mTextViewForbidenTip.setText("您的店铺正在进行认证，暂时不可以直播哦~");
            mTextViewGotoCertificate.setVisibility(View.GONE);
        } else {
            //平台没有开通
            mTextViewForbidenTip.setText("想开通超级直播功能？\n快去联系超级小二吧\n0000-00000000");
            mTextViewGotoCertificate.setVisibility(View.GONE);
        }
    }

    //预告发布参数
    private LiveForecastParams getForecastParams() {
        // Built straight from the draft: the cover is the path picked through the proxy, and the
        // goods list may be null when none were chosen.
        LiveForecastParams params = new LiveForecastParams();
        params.setCover_(mLiveCoverPath);
        params.setItem_list_FromGoodsList(mLiveGoodsList);
        params.setLive_time_(mStartTimeStr);
        params.setTitle_(mEditTextTitle.getTextString());
        return params;
    }

    @Override
    public void finishThis() {

    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Only dismisses the loading dialog; no panel is changed.
     */
    @Override
    public void cjpError(int code) {
        LoadingDialog.dismissLoading();
    }

    /**
     * Fetches the store for the stored store id and passes its area, address, phone, code and id
     * to StoreEntityActivity, launched for REQUEST_ENTITY_AUTHOR. The quality status defaults to 0
     * when the store has none. Network errors go to ErrorSubscriber, and a non-success status
     * shows a toast.
     */
    public void gainStoreMainInfo() {
        long shopId = UserPrefs.getInstance().getStoreId();
        ApiClient.getService(ApiService.class).getShopById(shopId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<CJPResult<StoreBean>>() {
            @Override
            public void call(CJPResult<StoreBean> result) {
                if (result.status == CJPResult.SUCCESS) {
                    StoreBean bean = result.data;

                    Intent intent = new Intent(SuperLiveForecastActivity.this, StoreEntityActivity.class);
                    intent.putExtra("area", bean.getAdress_());
                    intent.putExtra("address", bean.getDetail_());
                    intent.putExtra("phone", bean.getPhone_());
                    intent.putExtra("code", bean.getCode_());
                    intent.putExtra("Id", bean.getId_());
                    intent.putExtra("real_", bean.getShopQuality() == null ? 0 : bean.getShopQuality().getStatus_());
                    startActivityForResult(intent, REQUEST_ENTITY_AUTHOR);
                } else {
                    ToastUtil.show("获取店铺信息失败");
                }
            }
        }, new ErrorSubscriber(null));
    }
}
