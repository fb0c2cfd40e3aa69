/*
 * Drives the screen where a shop owner prepares and starts a live broadcast. After onStart the
 * presenter loads the anchor's live list, and getMyLiveSuccess picks one of three panels: a
 * blocked notice based on certification state, a card for a pending forecast, or a creation form
 * with camera preview, cover, title and goods. Cover and goods choices come back through the
 * proxy's IFunctionResult callbacks into fields that getForecastParams packs for publishing.
 * Presenter callbacks then reset the form and either redisplay a panel or launch a landscape or
 * portrait anchor activity. The previewing flag and the camera object are shared by the lifecycle
 * methods and the panel switches, so the preview starts and stops with the visible panel.
 */
package com.elrolor.cjp.live.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.elrolor.cjp.widget.TitlePanelLayout;
import com.elrolor.cjp.widget.ElroLorEditText;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * xUtils inflates this layout and binds the annotated view fields below from these annotations, so
 * those fields hold views only after that injection has run.
 */
@ContentView(R.layout.layout_activity_super_live_supplier)
public class SuperLiveActivity extends BlackBaseActivity implements IForecastViewAnchor, IFunctionResult {



    /**
     * Request codes that let onActivityResult tell results apart; only the publish and
     * entity-certification codes have their own branches there.
     */
    private static final int REQUEST_PUBLISH_FORECAST = 0x88;
    private static final int REQUEST_EDIT_FORECAST = 0x89;
    private static final int REQUEST_ENTITY_AUTHOR = 0x90;

    /**
     * Root view used as the anchor when the share popup is shown.
     */
    @ViewInject(R.id.view_root)
    private View mTootView;

    @ViewInject(R.id.title)
    private TitlePanelLayout mLayoutTitle;

    @ViewInject(R.id.scv_cover)
    private SetCoverView mSetCoverView;

    @ViewInject(R.id.ysedt_title)
    private ElroLorEditText mEditTextTitle;

    @ViewInject(R.id.rl_add_goods)
    private RelativeLayout mLayoutAddGoods;

    @ViewInject(R.id.button_start_live)
    private Button mButtonStartLive;

    /**
     * The empty-goods and selected-goods layouts are always toggled as a pair by
     * showHaveNoGoodsView and showHaveGoodsView.
     */
    @ViewInject(R.id.ll_no_select_goods)
    private LinearLayout layoutNoGoodsView;//未选商品视图
    @ViewInject(R.id.ll_have_select_goods)
    private LinearLayout mLayoutHaveGoods;//已选商品视图
    @ViewInject(R.id.recv_live_good)
    private RecyclerView mRecyclerViewGoodsList;
    @ViewInject(R.id.ll_anchor_add_good2)
    private LinearLayout mLayoutAddGoodsSecond;

    /**
     * One of these three panels is made visible at a time by showCanNotLiveView or
     * showCanLiveView.
     */
    @ViewInject(R.id.rl_can_not_live)
    private RelativeLayout mLayoutCanNotLive;
    @ViewInject(R.id.tv_goto_certificate)
    private TextView mTextViewGotoCertificate;
    @ViewInject(R.id.tv_live_forbidden)
    private TextView mTextViewForbidenTip;
    @ViewInject(R.id.rl_can_live_no_forecast)
    private RelativeLayout mLayoutCanLiveNoForecast;
    @ViewInject(R.id.ll_can_live_have_forecast)
    private LinearLayout mLayoutCanLiveHaveForecast;

    @ViewInject(R.id.tv_shop_name)
    private TextView mTextViewShopName;
    @ViewInject(R.id.iv_live)
    private ImageView mImageViewLiveCorver;
    @ViewInject(R.id.iv_head)
    private ImageView mImageViewShopAvatar;
    @ViewInject(R.id.tv_live_title)
    private TextView mTextViewLiveTitle;
    @ViewInject(R.id.tv_live_time)
    private TextView mTextViewStartTime;
    @ViewInject(R.id.tv_follow_count)
    private TextView mTextViewFollowCount;
    @ViewInject(R.id.tv_edit)
    private TextView mTextViewEdit;
    @ViewInject(R.id.tv_delete)
    private TextView mTextViewDelete;
    @ViewInject(R.id.iv_switch_screen)
    private ImageView mImageViewSwitchScreen;
    @ViewInject(R.id.iv_share_live)
    private ImageView mImageViewLiveShare;

    @ViewInject(R.id.surfaceView)
    private SurfaceView mSurfaceView;

    /**
     * Created in initViews; onStart null-checks it so the preview is only started once the views
     * are set up.
     */
    private CameraPerviewBase mCameraPerview;





    private LiveGoodsListAdapter mAdapter;
    /**
     * Set by startPreview and cleared by stopPreview; onStart restarts the preview and reloads the
     * live list only while this is false, so a preview already started by a panel switch is not
     * prepared twice.
     */
    private boolean previewing = false;
    private SelectDialog mFunctionDialog;
    /**
     * Start time sent with a publish request; null means start now, which is why the start-now
     * click clears it.
     */
    private String mLiveStartTime;
    /**
     * Goods picked for the broadcast; null before any selection and after resetForecastData.
     */
    private List<GoodsListBean_S> mLiveGoodsList;
    /**
     * Current pending or still-running broadcast; an id greater than 0 gates the start and delete
     * actions.
     */
    private LiveForecastBean mForecastBean;
    /**
     * Local cover image path from the proxy; canPublish refuses to publish without it.
     */
    private String mLiveCoverPath;
    private AnchorFunctionProxy mProxy;
    /**
     * Starts as landscape; the switch icon toggles it, and it is sent with publish requests and
     * picks which anchor activity is opened.
     */
    private boolean isLandscape = true;
    private ForecastPresenter mPresenter;
    /**
     * Share popup, created lazily on the first share and reused afterwards.
     */
    private SharePopup mShareView;
    /**
     * Filled asynchronously by createShareInfo; while null, showShareView only retries the
     * request.
     */
    private LiveShareBean mLiveShareBean;


    @Override
    public void onStart(){
        super.onStart();
        // Returning from another screen after stopPreview leaves this false, so the preview
        // restarts and the live list is refreshed to pick up changes made elsewhere.
        if(!previewing) {
            if (mCameraPerview != null) {
                startPreview();
                mPresenter.getAnchorLiveList(UserPrefs.getInstance().getUserId());
            }
        }
    }

    @Override
    public void onStop(){
        super.onStop();
        // Releases the camera preview whenever the activity leaves the screen; onStart undoes
        // this.
        stopPreview();
    }

    @Override
    public void bindEvents() {
        // Both goods entry points pass the current selection so the picker can start from it.
        mSetCoverView.setOnAddCoverClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProxy.setCover();
            }
        });
        mLayoutAddGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProxy.setGoods(mLiveGoodsList);
            }
        });
        mLayoutAddGoodsSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProxy.setGoods(mLiveGoodsList);
            }
        });
        // Plain clicks do nothing; a long press opens the delete dialog for that goods item.
        mAdapter.setItemClickOrLongClickListener(new PositionClickListener() {
            @Override
            public void onClick(int position) {

            }

            @Override
            public void onLongClick(int position) {
                showSelcetFunctionDialog(position);
            }
        });
        mButtonStartLive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored until a forecast has been loaded or published.
                if(mForecastBean != null) {
                    mPresenter.startLive(mForecastBean.getId_());
                }
            }
        });
        mLayoutTitle.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mImageViewSwitchScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag and icon change here; the orientation takes effect when publishing
                // or opening the anchor activity.
                isLandscape = !isLandscape;
                if(isLandscape){
                    ToastUtil.show("已切换成横屏直播");
                    mImageViewSwitchScreen.setImageResource(R.drawable.direct_seeding_icon_switch);
                }else {
                    ToastUtil.show("已切换成竖屏直播");
                    mImageViewSwitchScreen.setImageResource(R.drawable.anchor_home_page_iicon_vertical_screen);
                }
            }
        });
    }

    /**
     * The surface is shown before prepare so the camera has a visible holder to draw into.
     */
    private void startPreview(){
        mSurfaceView.setVisibility(View.VISIBLE);
        previewing = true;
        mCameraPerview.prepare();
    }

    /**
     * The surface is hidden first, then the camera stopped, then the flag cleared so onStart knows
     * to restart it.
     */
    private void stopPreview(){
        mSurfaceView.setVisibility(View.GONE);
        mCameraPerview.stopPreview();
        previewing = false;
    }

    /**
     * Routed by xUtils from the listed view ids; each branch is picked by comparing the clicked
     * view's id.
     */
    @Event({R.id.iv_switch_camera,R.id.button_start_live,R.id.tv_publish_forecast,R.id.tv_start_live,R.id.tv_edit,R.id.tv_delete})
    private void doClick(View v){
        if(v.getId() == R.id.iv_switch_camera){
            mCameraPerview.switchCamera();
        }else if(v.getId() == R.id.tv_publish_forecast){
            // The preview is stopped before leaving for the publish screen; onStart restarts it
            // and reloads the list on return.
            stopPreview();
            PublishForecastActivity.start(this,mLiveCoverPath,mLiveGoodsList,mEditTextTitle.getTextString(),null,false,REQUEST_PUBLISH_FORECAST);
        }else if(v.getId() == R.id.tv_start_live){
            // Clearing the start time makes a newly published forecast start immediately.
            mLiveStartTime = null;
            // An existing forecast with a valid id is started directly; otherwise the form is
            // validated and published, with the flag and orientation passed to the presenter along
            // with the form fields.
            if(mForecastBean != null && mForecastBean.getId_() > 0) {
                mPresenter.startLive(mForecastBean.getId_());
            }else if(canPublish()){
                mPresenter.publishLiveForecast(getForecastParams(),true, isLandscape);
            }
        }else if(v.getId() == R.id.button_start_live){
            if(mForecastBean != null && mForecastBean.getId_() > 0){
                mPresenter.startLive(mForecastBean.getId_());
            }else {
                ToastUtil.show("获取直播预告失败");
            }
        }else if(v.getId() == R.id.tv_edit){
            if(mForecastBean != null) {
                // Opens the publish screen in edit mode, prefilled from the current forecast,
                // under the edit request code.
                PublishForecastActivity.start(this,mForecastBean.getId_(), mForecastBean.getCover_(), mForecastBean.getGoods_list_(), mForecastBean.getTitle_(), mForecastBean.getLive_time_(), true, REQUEST_EDIT_FORECAST);
            }
        }else if(v.getId() == R.id.tv_delete){
            if(mForecastBean != null && mForecastBean.getId_() > 0){
                mPresenter.deleteLive(mForecastBean.getId_());
            }
        }

    }

    /**
     * Empties the creation form: goods panel back to empty, title, cover path and image cleared,
     * then the goods reference dropped so the next selection starts from null.
     */
    private void resetForecastData(){
        if(mLiveGoodsList != null){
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
     * The title is checked before the cover, so only the first missing item is reported; goods are
     * not required.
     */
    private boolean canPublish(){
        if(StringUtils.isEmpty(mEditTextTitle.getTextString())){
            DialogManager.showDialog(this,"提示","请输入直播标题");
            return false;
        }else if(StringUtils.isEmpty(mLiveCoverPath)){
            DialogManager.showDialog(this,"提示","请选择一张直播封面");
            return false;
        }
        return true;
    }

    @Override
    public String getName() {
        return SuperLiveActivity.class.getName();
    }

    @Override
    public void finishThis() {

    }

    @Override
    public Context getContext() {
        return SuperLiveActivity.this;
    }

    @Override
    public boolean isBar() {
        return true;
    }

    @Override
    public void initViews() {
        // Cover height is (screen width minus 23dp) times 0.35 plus 23dp; for example a 1080px
        // screen at density 3 gives (1080 − 69) × 0.35 + 69 = 422.85, cast down to 422px.
        mSetCoverView.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.getScreenWidth(),(int)((DensityUtil.getScreenWidth()-(DensityUtil.dip2px(23)))*(0.35)+DensityUtil.dip2px(23))));
        mProxy = new AnchorFunctionProxy(this);
        mAdapter = new LiveGoodsListAdapter(this);
        mPresenter = new ForecastPresenter(this);
        mRecyclerViewGoodsList.setAdapter(mAdapter);
        mRecyclerViewGoodsList.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
        mRecyclerViewGoodsList.addItemDecoration(new SuperItemDecoration.Builder().orientation(1).spacing(11.5f).build());
        // The camera starts on the front lens and is bound to the surface holder here; preview
        // begins later in startPreview.
        mCameraPerview = new CameraPerviewBase();
        mCameraPerview.setFrontCamera();
        mCameraPerview.setSurfaceHolder(mSurfaceView.getHolder());

    }

    @Override
    public void initData() {

    }

    /**
     * Any dialog still showing is dismissed first so two delete dialogs never stack.
     */
    private void showSelcetFunctionDialog(final int position){
        if(mFunctionDialog != null && mFunctionDialog.isShowing()){
            mFunctionDialog.dismiss();
        }
        List<String> list = new ArrayList<>();
        list.add("删除");
        mFunctionDialog = new SelectDialog.SelectDialogBuilder(this).setItems(list).setItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                mFunctionDialog.dismiss();
                // With a single item, position1 is always 0; the entry removed is the long-pressed
                // position captured by the outer method.
                mLiveGoodsList.remove(position);
                mAdapter.notifyDataSetChanged();
                // Switches back to the empty-goods layout when the last item has been removed.
                setGoodsListView(mLiveGoodsList);
            }
        }).create();
        mFunctionDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The proxy sees every result first, so cover and goods picks reach onSelectImage and
        // onSelectGoods regardless of the branches below.
        mProxy.onActivityReslult(requestCode,resultCode,data);

        if(requestCode == REQUEST_PUBLISH_FORECAST){
            if(resultCode == RESULT_OK){
                String json = data.getStringExtra("result");
                if(json != null){
                    // The published forecast comes back as JSON in the result extra; without it
                    // the previous mForecastBean is kept and redisplayed.
                    mForecastBean =  (new Gson()).fromJson(json, new TypeToken<LiveForecastBean>() {}.getType());
                }
                showCanLiveView(mForecastBean);
            }
        }else if(requestCode == REQUEST_ENTITY_AUTHOR){
            if(resultCode == RESULT_OK){
                // After the certification screen succeeds, the live list is reloaded so the panel
                // reflects the new shop state.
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
        // Stores the path for getForecastParams and shows the picked image in the cover view.
        mLiveCoverPath = path;
        mSetCoverView.setImage(mLiveCoverPath);
    }

    @Override
    public void onSelectGoods(List<GoodsListBean_S> datas) {
        // Keeps the picked list, toggles the goods layouts by its size, and hands it to the
        // adapter.
        mLiveGoodsList = datas;
        setGoodsListView(mLiveGoodsList);
        mAdapter.setDatas(mLiveGoodsList);
    }

    /**
     * 判断是否有选中的商品，然后动态改变界面布局
     */
    private void setGoodsListView(List<GoodsListBean_S> datas){
        // Null and empty lists both show the empty-goods layout.
        if(datas != null && datas.size() > 0){
            showHaveGoodsView();
        }else {
            showHaveNoGoodsView();
        }
    }

    @Override
    public void publishForecastSuccess(LiveForecastBean bean) {
        LoadingDialog.dismissLoading();
        mForecastBean = bean;
        resetForecastData();
        showCanLiveView(mForecastBean);
    }

    @Override
    public void publishFial(String message) {
        LoadingDialog.dismissLoading();
        ToastUtil.show(message);
    }

    @Override
    public void startLiveResult(boolean result, Object wrapperObject) {
        LoadingDialog.dismissLoading();
        // The form is reset whether or not the start succeeded.
        resetForecastData();
        if(result) {
            stopPreview();
            // On success the presenter's wrapper object is treated as a LiveDetailBean carrying
            // the push channel, room id and live id.
            LiveDetailBean liveDetailBean = (LiveDetailBean) wrapperObject;
            PublishParam param = new PublishParam();
            param.pushUrl = liveDetailBean.getChannelInfo().getPushUrl();
            // Fixed push settings: standard definition with video, audio, filter and beauty all
            // enabled.
            param.definition = "SD";
            param.openVideo = true;
            param.openAudio = true;
            param.useFilter = true;
            param.faceBeauty = true;
            // The orientation chosen on this screen picks the anchor activity; both get the same
            // room id, push parameters and live id.
            if(isLandscape) {
                AnchorLandscapeActivity.start(getContext(), liveDetailBean.getRoom_id_(), param,liveDetailBean.getLive_id_());
            }else {
                AnchorActivity.start(getContext(), liveDetailBean.getRoom_id_(), param,liveDetailBean.getLive_id_());
            }
        }else {
            ToastUtil.show("开始直播失败");
        }
    }

    @Override
    public void getMyLiveSuccess(GetLiveListResult result) {
        if(result != null){
            // Shop state 2 allows live unless the account is banned (status 2 notice); state 1
            // shows the pending notice; any other value shows the not-certified notice with the
            // certify button.
            if(result.get_real_shop_() == 2){
                if(result.is_forbidden_live_()){
                    showCanNotLiveView(2);
                }else {
                    if(result.getPdList() != null && result.getPdList().size() > 0){
                        // Only the first entry of the list is used; with no entries the creation
                        // form is shown.
                        showCanLiveView(result.getPdList().get(0));
                    }else {
                        showCanLiveView(null);
                    }
                }
            }else if(result.get_real_shop_() == 1){
                showCanNotLiveView(1);
            }else {
                showCanNotLiveView(0);
            }
        }
    }

    @Override
    public void getMyLiveFail(int status, String message) {

    }

    @Override
    public void getLiveGoodsSuccess(List<GoodsListBean_S> data) {

    }

    /**
     * After deletion the form is cleared and the creation panel shown with the camera preview.
     */
    @Override
    public void deleteSuccess() {
        resetForecastData();
        showCanLiveView(null);
    }

    @Override
    public void cjpError(int status) {
        LoadingDialog.dismissLoading();
    }

    private void showHaveNoGoodsView(){
        layoutNoGoodsView.setVisibility(View.VISIBLE);
        mLayoutHaveGoods.setVisibility(View.GONE);
    }

    private void showHaveGoodsView(){
        layoutNoGoodsView.setVisibility(View.GONE);
        mLayoutHaveGoods.setVisibility(View.VISIBLE);
    }


    private static final int MODE_SUPER_LIVE_NO_PUBLISH = 0x01;
    private static final int MODE_SUPER_LIVE_PUBLISH_FORECAST = 0x02;

    /**
     * Hides the blocked notice, then chooses by the record: a forecast shows its card and stops
     * the preview, a running broadcast asks whether to continue or end it, and anything else,
     * including null, clears mForecastBean and shows the creation form with preview.
     */
    private void showCanLiveView(final LiveForecastBean bean){
        mLayoutCanNotLive.setVisibility(View.GONE);
        if(bean != null) {
            mForecastBean = bean;
            if(mForecastBean.isForecast()) {
                mLayoutCanLiveHaveForecast.setVisibility(View.VISIBLE);
                mLayoutCanLiveNoForecast.setVisibility(View.GONE);
                stopPreview();
                showLiveForecastView(mForecastBean);
            }else if(bean.isLiving()){
                // A broadcast running on another device can only be ended here; choosing not to
                // end it closes this screen.
                if(bean.is_PC_live_()){
                    DialogManager.getInstance().createBuilder(this).setRightText("关闭直播").setTitle("提示").setCancelable(true).setMessage((CharSequence) "您已在其它终端设备开启了直播，是否关闭").setLeftText("不了").setClickListener(new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int button) {
                            dialog.dismiss();
                            // -1 is DialogInterface.BUTTON_POSITIVE, the right-hand button.
                            if (button == -1) {
                                tellServerFinish(bean.getId_());
                            } else {
                                finish();
                            }
                        }
                    }).create().show();
                }else {
                    DialogManager.getInstance().createBuilder(this).setRightText("继续").setTitle("提示").setCancelable(true).setMessage((CharSequence) "您上次的直播还未结束，是否继续直播？").setLeftText("结束直播").setClickListener(new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int button) {
                            dialog.dismiss();
                            if (button == -1) {
                                // A loading dialog covers the restart; startLiveResult or cjpError
                                // dismisses it.
                                LoadingDialog.create(SuperLiveActivity.this).setMessage("正在继续直播").show();
                                mPresenter.startLive(bean.getId_());
                            } else {
                                // Ending the old broadcast reloads the live list afterwards, which
                                // redraws this panel.
                                tellServerFinish(bean.getId_());
                            }
                        }
                    }).create().show();
                }
            }else {
                mForecastBean = null;
                mLayoutCanLiveHaveForecast.setVisibility(View.GONE);
                mLayoutCanLiveNoForecast.setVisibility(View.VISIBLE);
                startPreview();
            }
        }else {
            mForecastBean = null;
            mLayoutCanLiveHaveForecast.setVisibility(View.GONE);
            mLayoutCanLiveNoForecast.setVisibility(View.VISIBLE);
            startPreview();
        }
    }

    /**
     * Fills the forecast card; a null record leaves the card unchanged.
     */
    private void showLiveForecastView(LiveForecastBean ent){
        if(ent != null) {
            // Share info is requested now so it is usually ready when the share icon is tapped.
            createShareInfo(ent.getId_());
            mTextViewShopName.setText(ent.getShop_name_() == null ? "" : ent.getShop_name_());
            Glide.with(this).load(ent.getCover_()).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().placeholder(R.drawable.common_bg_goods_default).into(mImageViewLiveCorver);
            Glide.with(this).load(ImageUrlUtils.getImageUrl(ent.getShop_img_())).placeholder(R.drawable.common_icon_head_default).transform(new CircleCropTransformation(this)).into(mImageViewShopAvatar);
            mTextViewLiveTitle.setText(ent.getTitle_());
            // Live time is formatted for display with a start suffix; the follow count is inserted
            // into a string resource template.
            mTextViewStartTime.setText(TimeUtil.formatDateTimeChinese(ent.getLive_time_()) + " 开播");
            mTextViewFollowCount.setText(String.format(getString(R.string.live_follow_count), "" + ent.getTip_count_()));

            // The listener is reassigned on each display; it reads fields only when tapped.
            mImageViewLiveShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showShareView();
                }
            });
        }
    }

    private void showShareView(){
        // Until the share request has succeeded, a tap only shows a toast and retries; with no
        // forecast the id 0 makes createShareInfo skip the call.
        if(mLiveShareBean == null){
            ToastUtil.show("获取分享链接失败，请稍后重试");
            createShareInfo(mForecastBean == null ? 0 : mForecastBean.getId_());
        }else {
            // The popup is built once; its callbacks read mLiveShareBean at click time, so a
            // refreshed bean is still used.
            if(mShareView == null) {
                mShareView = new SharePopup(SuperLiveActivity.this, "把直播分享到", new SharePopup.ShareActionListener() {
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
                        // The text message is the share title and link joined by a space.
                        ShareManager.getInstance().sendSms(mLiveShareBean.title_ + " " + mLiveShareBean.url_, "");
                    }
                });
            }
            mShareView.show(mTootView);
        }
    }

    /**
     * Fetches share data for the broadcast off the main thread and stores it on the main thread.
     */
    private void createShareInfo(long live_id){
        // Id 0 means no forecast, so no request is sent.
        if(live_id != 0) {
            ApiClient.getService(ApiService.class).createLiveShare(live_id, "G")
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<CJPResult<LiveShareBean>>() {
                @Override
                public void call(CJPResult<LiveShareBean> result) {
                    // Non-success results and errors leave any earlier share bean in place.
                    if(result.status == CJPResult.SUCCESS){
                        mLiveShareBean = result.data;
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {

                }
            });
        }
    }



    /**
     * Asks the server to end the broadcast with this id.
     */
    private void tellServerFinish(long live_id){
        ApiClient.getService(LiveApi.class).endLive(live_id)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<CJPResult<String>>() {
            @Override
            public void call(CJPResult<String> result) {
                // The live list is reloaded on both success and error, so the panel always follows
                // the server's state after the attempt.
                mPresenter.getAnchorLiveList(UserPrefs.getInstance().getUserId());
                LogUtils.logDebug("SuperLiveFragment","tell server finish live result : " + (result.status == CJPResult.SUCCESS));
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
     * Status 0 is not certified and shows a certify button, 1 is certification in progress, and
     * any other value, such as 2 for a banned account, shows a contact notice.
     */
    private void showCanNotLiveView(int status){
        mLayoutCanNotLive.setVisibility(View.VISIBLE);
        mLayoutCanLiveHaveForecast.setVisibility(View.GONE);
        mLayoutCanLiveNoForecast.setVisibility(View.GONE);
        if(status == 0){
            mTextViewForbidenTip.setText("您还没有通过实体店认证，认证通过后，\n有机会抢先体验超级直播功能");
            mTextViewGotoCertificate.setText("去认证");
            mTextViewGotoCertificate.setVisibility(View.VISIBLE);
            // The certify button loads store details first, then opens the certification screen.
            mTextViewGotoCertificate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gainStoreMainInfo();
                }
            });
        }else if(status == 1){
            mTextViewForbidenTip.setText("您的店铺正在进行认证，暂时不可以直播哦~");
            mTextViewGotoCertificate.setVisibility(View.GONE);
        }else {
            mTextViewForbidenTip.setText("想开通超级直播功能？\n快去联系超级小二吧\n000-0000-0000");
            mTextViewGotoCertificate.setVisibility(View.GONE);
        }
    }

    /**
     * Packs the creation form into publish parameters; a null start time marks an immediate start
     * and the goods list is converted by the params object.
     */
    private LiveForecastParams getForecastParams() {
        LiveForecastParams params = new LiveForecastParams();
        params.setCover_(mLiveCoverPath);
        params.setItem_list_FromGoodsList(mLiveGoodsList);
        params.setLive_time_(mLiveStartTime);
        params.setTitle_(mEditTextTitle.getTextString());
        return params;
    }

    /**
     * Loads the current user's store by its saved id and opens the certification screen prefilled
     * with the store's details.
     */
    public void gainStoreMainInfo() {
        long storeId = UserPrefs.getInstance().getStoreId();

        ApiClient.getService(ApiService.class)
                .getShopById(storeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<StoreBean>>() {
                    @Override
                    public void call(CJPResult<StoreBean> result) {
                        if (result.status == CJPResult.SUCCESS) {
                            StoreBean mStoreBean = result.data;
                            Intent intent = new Intent(SuperLiveActivity.this, StoreEntityActivity.class);
                            intent.putExtra("area", mStoreBean.getAdress_());
                            intent.putExtra("address", mStoreBean.getDetail_());
                            intent.putExtra("phone", mStoreBean.getPhone_());
                            intent.putExtra("code", mStoreBean.getCode_());
                            intent.putExtra("Id", mStoreBean.getId_());
                            // Certification status defaults to 0 when the store has no quality
                            // record.
                            intent.putExtra("real_", mStoreBean.getShopQuality() == null ? 0 : mStoreBean.getShopQuality().getStatus_());
                            // Opened for a result so that a successful certification reloads the
                            // live list in onActivityResult.
                            startActivityForResult(intent, REQUEST_ENTITY_AUTHOR);
                        } else {
                            ToastUtil.show("获取店铺信息失败");
                        }
                    }
                }, new ErrorSubscriber(null));
    }



}
