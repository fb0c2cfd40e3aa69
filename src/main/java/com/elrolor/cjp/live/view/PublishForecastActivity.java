/*
 * Screen for publishing a new live-session preview or editing an existing one, gathering cover
 * image, title, start time, goods list and screen orientation over a front-camera preview. Callers
 * enter through the start overloads, which pack the values into intent extras with goods as Gson
 * JSON. onCreate injects views, then initOriginalData reads extras and builds the proxy, adapter,
 * presenter and camera, bindEvents wires the controls, and initDataView fills the fields. Cover
 * and goods choices arrive through onSelectImage and onSelectGoods, after onActivityResult
 * forwards results to AnchorFunctionProxy. Publishing validates the fields and calls the
 * presenter, and on success the JSON result is returned to the caller before the screen finishes.
 */
package com.elrolor.cjp.live.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.adapter.SuperItemDecoration;
import com.elrolor.cjp.common.manager.DialogManager;
import com.elrolor.cjp.live.adapter.LiveGoodsListAdapter;
import com.elrolor.cjp.live.bean.GetLiveListResult;
import com.elrolor.cjp.live.bean.LiveForecastBean;
import com.elrolor.cjp.live.bean.LiveForecastParams;
import com.elrolor.cjp.live.interfaces.IForecastViewAnchor;
import com.elrolor.cjp.live.interfaces.IFunctionResult;
import com.elrolor.cjp.live.manager.CameraPerviewBase;
import com.elrolor.cjp.live.manager.ForecastPresenter;
import com.elrolor.cjp.live.model.AnchorFunctionProxy;
import com.elrolor.cjp.live.view.widget.SetCoverView;
import com.elrolor.cjp.purchases.mine.callback.PositionClickListener;
import com.elrolor.cjp.supplier.goods.bean.GoodsListBean_S;
import com.elrolor.cjp.utils.StatusBarUtil;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.TimeUtil;
import com.elrolor.cjp.utils.ToastUtil;
import com.elrolor.cjp.widget.ElroLorEditText;
import com.elrolor.cjp.widget.LoadingDialog;
import com.elrolor.cjp.widget.TimeSelectorDialog;
import com.elrolor.cjp.widget.SelectDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.layout_activity_publish_forecast)
public class PublishForecastActivity extends AppCompatActivity implements IForecastViewAnchor, IFunctionResult {

    /**
     * Goods attached to the preview, replaced wholesale by onSelectGoods or getLiveGoodsSuccess
     * and edited in place by the delete dialog; stays null when no goods were passed in.
     */
    private List<GoodsListBean_S> mLiveGoodsList;
    @ViewInject(R.id.ll_no_select_goods)
    private LinearLayout layoutNoGoodsView;
    /**
     * Holds the chosen cover image path; canPublish requires it and getForecastParams sends it.
     */
    private String mLiveCoverPath;
    private String mTitleStr;
    @ViewInject(R.id.ll_start_time)
    private LinearLayout mLinearLayoutStartTime;
    /**
     * Keeps the full time string from the picker, seconds included, while the TextView shows it
     * with seconds trimmed.
     */
    private String mStartTimeStr;

    @ViewInject(R.id.ll_anchor_add_good2)
    private LinearLayout mLayoutAddGoodsSecond;


    @ViewInject(R.id.scv_cover)
    private SetCoverView mSetCoverView;
    @ViewInject(R.id.ysedt_title)//标题
    private ElroLorEditText mEditTextTitle;
    @ViewInject(R.id.tv_live_start_time)//开始直播时间
            private TextView mTextViewStartTime;
    @ViewInject(R.id.rl_add_goods)
    private RelativeLayout mLayoutAddGoods;
    @ViewInject(R.id.ll_publish_live)//发布直播预告按钮
    private LinearLayout mLayoutPublishLive;
    @ViewInject(R.id.recv_live_good)
    private RecyclerView mRecyclerViewGoodsList;
    @ViewInject(R.id.view_root)
    private View mTootView;
    @ViewInject(R.id.tv_publish_forecast2)
    private TextView mTextViewPublishForecast2;


    private AnchorFunctionProxy mProxy;
    private ForecastPresenter mPresenter;
    private LiveGoodsListAdapter mAdapter;
    private CameraPerviewBase mCameraPerview;


    @ViewInject(R.id.iv_switch_camera)
    private ImageView mImageViewSwitchCamera;
    @ViewInject(R.id.iv_switch_screen)
    private ImageView mImageViewSwitchScreen;

    @ViewInject(R.id.ll_change)//选择编辑还是直播
    private LinearLayout mLayoutChange;
    @ViewInject(R.id.tv_title)//标题
    private TextView mTextViewTitle;


    private SelectDialog mFunctionDialog;

    private int lastMode = 0;
    private int thisMode = 1;
    /**
     * Set in onStart and cleared in stopPreview, so prepare is not called again while a preview is
     * already running.
     */
    private boolean previewing = false;
    /**
     * Selects edit mode: it hides the mode switch, changes the labels and makes the publish button
     * call editForecast instead of publishLiveForecast.
     */
    private boolean isEdit = false;


    /**
     * The four start overloads differ only in Activity or Fragment caller and whether "liveId" is
     * written; without it the screen reads 0, so it fetches no goods and never sends an edit.
     */
    public static void start(Activity activity, String coverPath, List<GoodsListBean_S> goods, String title, String startTime, boolean isEdit,int requestCode) {
        Intent intent = new Intent(activity, PublishForecastActivity.class);
        intent.putExtra("cover", coverPath);
        Gson gson = new Gson();
        // The goods list is sent as a JSON string; a null list becomes the text "null", which Gson
        // reads back as null, leaving the goods panel empty.
        intent.putExtra("goods", gson.toJson(goods));
        intent.putExtra("title", title);
        intent.putExtra("edit", isEdit);
        intent.putExtra("time", startTime);
        // Launched for a result so the caller can read the JSON that publishForecastSuccess puts
        // under "result".
        activity.startActivityForResult(intent,requestCode);
    }

    public static void start(Fragment fragment, String coverPath, List<GoodsListBean_S> goods, String title, String startTime, boolean isEdit,int requestCode) {
        Intent intent = new Intent(fragment.getContext(), PublishForecastActivity.class);
        intent.putExtra("cover", coverPath);
        Gson gson = new Gson();
        intent.putExtra("goods", gson.toJson(goods));
        intent.putExtra("title", title);
        intent.putExtra("edit", isEdit);
        intent.putExtra("time", startTime);
        fragment.startActivityForResult(intent,requestCode);
    }

    public static void start(Fragment fragment, long liveId, String coverPath, List<GoodsListBean_S> goods, String title, String startTime, boolean isEdit, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), PublishForecastActivity.class);
        intent.putExtra("cover", coverPath);
        Gson gson = new Gson();
        intent.putExtra("goods", gson.toJson(goods));
        intent.putExtra("title", title);
        intent.putExtra("edit", isEdit);
        intent.putExtra("time", startTime);
        intent.putExtra("liveId", liveId);
        fragment.startActivityForResult(intent,requestCode);
    }

    public static void start(Activity activity, long liveId, String coverPath, List<GoodsListBean_S> goods, String title, String startTime, boolean isEdit, int requestCode) {
        Intent intent = new Intent(activity, PublishForecastActivity.class);
        intent.putExtra("cover", coverPath);
        Gson gson = new Gson();
        intent.putExtra("goods", gson.toJson(goods));
        intent.putExtra("title", title);
        intent.putExtra("edit", isEdit);
        intent.putExtra("time", startTime);
        intent.putExtra("liveId", liveId);
        activity.startActivityForResult(intent,requestCode);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before init, because init and every later step use the @ViewInject
        // fields, including mSurfaceView.
        x.view().inject(this);
        // init fills data first so that mAdapter and mProxy exist before bindEvents attaches
        // listeners to them.
        init();
        StatusBarUtil.setStatusBarStyle(this, false);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.black), 0);
    }

    public void init() {
        initOriginalData();
        bindEvents();
        initDataView();


    }

    /**
     * Every activity launched from here, and every finish, also plays the slide animations set in
     * inAnmin and exitAnmin.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        inAnmin();
    }

    @Override
    public void finish() {
        super.finish();
        exitAnmin();
    }

    protected void exitAnmin() {
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    protected void inAnmin() {
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    private long liveId;

    private void initOriginalData() {
        if (getIntent() != null) {
            mLiveCoverPath = getIntent().getStringExtra("cover");
            mTitleStr = getIntent().getStringExtra("title");
            String goodJsonStr = getIntent().getStringExtra("goods");
            mStartTimeStr = getIntent().getStringExtra("time");

            // 0 means no existing live session; only a positive id triggers the goods fetch and
            // allows editing.
            liveId = getIntent().getLongExtra("liveId", 0);

            if (StringUtils.isNotEmpty((CharSequence) goodJsonStr)) {
                Gson gson = new Gson();
                mLiveGoodsList = gson.fromJson(goodJsonStr, new TypeToken<List<GoodsListBean_S>>() {
                }.getType());
            }


            isEdit = getIntent().getBooleanExtra("edit", false);
        }

        if (isEdit) {
            mLayoutChange.setVisibility(View.GONE);
        } else {
            mLayoutChange.setVisibility(View.VISIBLE);
        }
        // Cover height follows screen width: with a width of 1080 px and dip2px(23) giving 69 px,
        // (1080 - 69) * 0.35 + 69 = 422.85, cast to 422.
        mSetCoverView.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.getScreenWidth(), (int) ((DensityUtil.getScreenWidth() - DensityUtil.dip2px(23)) * 0.35 + DensityUtil.dip2px(23))));
        // The proxy, adapter and presenter all receive this activity, and their results come back
        // through the IFunctionResult and IForecastViewAnchor callbacks.
        mProxy = new AnchorFunctionProxy(this);
        mAdapter = new LiveGoodsListAdapter(this);
        mPresenter = new ForecastPresenter(this);

        mRecyclerViewGoodsList.setAdapter(mAdapter);
        mRecyclerViewGoodsList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mRecyclerViewGoodsList.addItemDecoration(new SuperItemDecoration.Builder().orientation(LinearLayoutManager.VERTICAL).spacing(11.5f).build());
        mCameraPerview = new CameraPerviewBase();
        // The front camera and surface holder are set here, before onStart calls prepare to begin
        // the preview.
        mCameraPerview.setFrontCamera();
        mCameraPerview.setSurfaceHolder(mSurfaceView.getHolder());

        if (liveId > 0) {
            // Goods loaded for the existing session arrive in getLiveGoodsSuccess and replace any
            // list passed in the intent.
            mPresenter.listLiveGoods(liveId);
        }

    }

    private void initDataView() {
        if (isEdit) {
            mTextViewTitle.setText("\u7f16\u8f91\u76f4\u64ad\u9884\u544a");
            mTextViewPublishForecast2.setText("\u4fdd\u5b58");
        } else {
            mTextViewTitle.setText("\u53d1\u5e03\u76f4\u64ad\u9884\u544a");
            mTextViewPublishForecast2.setText("\u53d1\u5e03\u76f4\u64ad\u9884\u544a");
        }


        if (StringUtils.isNotEmpty((CharSequence) mLiveCoverPath)) {
            mSetCoverView.setImage(mLiveCoverPath);
        }
        if (StringUtils.isNotEmpty((CharSequence) mTitleStr)) {
            mEditTextTitle.setText(mTitleStr);
        }
        if (StringUtils.isNotEmpty((CharSequence) mStartTimeStr)) {
            mTextViewStartTime.setText(mStartTimeStr);
        }

        // Only a null list shows the placeholder; any non-null list is handed to the adapter.
        if (mLiveGoodsList != null) {
            //有商品
            showHaveGoodsView();
            mAdapter.setDatas(mLiveGoodsList);
        } else {
            //无商品
            showHaveNoGoodsView();

        }

    }


    @Override
    public void onStart() {
        super.onStart();
        // The null check covers onStart running before initOriginalData has created the camera
        // wrapper.
        if (!previewing && mCameraPerview != null) {
            previewing = true;
            mCameraPerview.prepare();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping also resets previewing, so a later onStart prepares the camera again.
        stopPreview();

    }

    @Override
    public void onBackPressed() {
        stopPreview();
        super.onBackPressed();
    }

    /**
     * xUtils binds both ids to this method during x.view().inject, so doClick has no explicit
     * registration in bindEvents.
     */
    @Event({R.id.tv_publish_forecast2, R.id.iv_back})
    private void doClick(View v) {
        if (v.getId() == R.id.tv_publish_forecast2) {
            //发布
            if (canPublish()) {
                // In edit mode without a positive liveId the tap does nothing after validation.
                if (isEdit) {
                    //编辑状态
                    if (liveId > 0) {
                        mPresenter.editForecast(getForecastParams(), liveId);

                    }
                } else {
                    // Only a new preview sends the orientation; editForecast receives just the
                    // params and the id.
                    mPresenter.publishLiveForecast(getForecastParams(), false, isLandscape);
                }
            }
        } else if (v.getId() == R.id.iv_back) {
            //点击返回
            stopPreview();
            finish();
        }
    }

    private void stopPreview() {
        previewing = false;
        mCameraPerview.stopPreview();
    }

    /**
     * Checks run in the order title, cover, start time; the first empty one shows its prompt
     * dialog and stops the publish.
     */
    private boolean canPublish() {
        if (StringUtils.isEmpty((CharSequence) mEditTextTitle.getTextString())) {
            DialogManager.showDialog(this, "\u63d0\u793a", "\u8bf7\u8f93\u5165\u76f4\u64ad\u6807\u9898");
            return false;
        }
        if (StringUtils.isEmpty((CharSequence) mLiveCoverPath)) {
            DialogManager.showDialog(this, "\u63d0\u793a", "\u8bf7\u9009\u62e9\u4e00\u5f20\u76f4\u64ad\u5c01\u9762");
            return false;
        }
        if (StringUtils.isEmpty((CharSequence) mStartTimeStr)) {
            DialogManager.showDialog(this, "\u63d0\u793a", "\u8bf7\u9009\u62e9\u5f00\u59cb\u76f4\u64ad\u65f6\u95f4");
            return false;
        }
        return true;
    }



    private void bindEvents() {
        mSetCoverView.setOnAddCoverClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置封面
                mProxy.setCover();
            }
        });

        mLayoutAddGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //添加商品
                mProxy.setGoods(mLiveGoodsList);
            }
        });
        mLayoutAddGoodsSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //有商品
                mProxy.setGoods(mLiveGoodsList);
            }
        });
        mLinearLayoutStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置开始直播时间

                TimeSelectorDialog dialog = new TimeSelectorDialog(PublishForecastActivity.this, true);
                // The picker opens on the previously chosen time, or on a default one day ahead
                // from getStartDefaultTime.
                dialog.setDate(getStartDefaultTime());
                dialog.setListener(new TimeSelectorDialog.TimeSelectListener() {
                    @Override
                    public void time(String time) {
                        mStartTimeStr = time;
                        String str = mStartTimeStr;
                        //显示时去掉秒
                        if (str.matches("\\d\\d\\d\\d-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d")) {
                            str = str.substring(0, str.length() - 3);
                        }
                        mTextViewStartTime.setText(str);
                    }
                });
                dialog.show(mTootView);

            }
        });
        mAdapter.setItemClickOrLongClickListener(new PositionClickListener() {
            @Override
            public void onClick(int position) {

            }

            @Override
            public void onLongClick(int position) {
                //调起删除的Dialog
                showSelcetFunctionDialog(position);

            }
        });


        mImageViewSwitchScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag only changes the icon and toast here; its value is read when a new
                // preview is published.
                isLandscape = !isLandscape;
                if (isLandscape) {
                    ToastUtil.show("\u5df2\u5207\u6362\u6210\u6a2a\u5c4f");
                    mImageViewSwitchScreen.setImageResource(R.drawable.direct_seeding_icon_switch);
                } else {
                    ToastUtil.show("\u5df2\u5207\u6362\u6210\u7ad6\u5c4f");
                    mImageViewSwitchScreen.setImageResource(R.drawable.anchor_home_page_iicon_vertical_screen);
                }
            }
        });


        mImageViewSwitchCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the live preview between cameras; the choice is not sent with the
                // preview.
                mCameraPerview.switchCamera();
            }
        });

    }
    @NonNull
    private Date getStartDefaultTime() {
        if(StringUtils.isNotEmpty((CharSequence) mStartTimeStr)){
            return TimeUtil.parseDateTime(mStartTimeStr);
        }else {
            // With no stored time the default is 1000 * 60 * 60 * 24 = 86,400,000 ms, one day,
            // ahead of now; the product still fits in an int.
            return new Date(System.currentTimeMillis() + 1000 * 60 * 60 * 24);
        }
    }
    /**
     * Long-pressing a goods item offers a one-item menu whose only action removes that item.
     */
    private void showSelcetFunctionDialog(final int position) {
        // An open menu from an earlier long press is closed first, so only one is shown.
        if (mFunctionDialog != null && mFunctionDialog.isShowing()) {
            mFunctionDialog.dismiss();
        }

        List<String> liveFunction = new ArrayList<>();
        liveFunction.add("\u5220\u9664");
        mFunctionDialog = new SelectDialog
                .SelectDialogBuilder(this)
                .setItems(liveFunction)
                .setItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                        mFunctionDialog.dismiss();//点击item后进行的操作
                        // The position captured at long press is removed and position1 from the
                        // menu is ignored, since the menu has only one entry.
                        mLiveGoodsList.remove(position);
                        mAdapter.notifyDataSetChanged();
                    }
                }).create();
        mFunctionDialog.show();

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is handed to mProxy, which processes the screens it started for cover and
        // goods selection.
        mProxy.onActivityReslult(requestCode, resultCode, data);
    }

    @ViewInject(R.id.ll_have_select_goods)
    private LinearLayout mLayoutHaveGoods;
    private LiveForecastBean mForecastBean;

    /**
     * Defaults to landscape; the switch-screen button toggles it.
     */
    private boolean isLandscape = true;

    @ViewInject(R.id.surfaceView)
    private SurfaceView mSurfaceView;

    @Override
    public Activity getThisContext() {
        return this;
    }

    @Override
    public void onSelectImage(String imagePath) {
        // Stored so canPublish and getForecastParams see the new cover, and shown immediately in
        // the cover view.
        mLiveCoverPath = imagePath;
        mSetCoverView.setImage(imagePath);

    }

    @Override
    public void onSelectGoods(List<GoodsListBean_S> goods) {
        //选择了直播商品
        mLiveGoodsList = goods;
        // Unlike the intent path, an empty list here also counts as no goods and shows the
        // placeholder.
        if (goods != null && goods.size() > 0) {
            //有商品
            showHaveGoodsView();
        } else {
            //无商品
            showHaveNoGoodsView();
        }
        mAdapter.setDatas(goods);
    }



    @Override
    public void publishForecastSuccess(LiveForecastBean bean) {
        // The loading dialog is closed on success, failure and cjpError alike.
        LoadingDialog.dismissLoading();
        mForecastBean=bean;
        Intent intent = new Intent();
        // The saved bean goes back as Gson JSON under "result" with RESULT_OK, for the caller that
        // used startActivityForResult.
        intent.putExtra("result", new Gson().toJson(bean));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void publishFial(String message) {
        LoadingDialog.dismissLoading();
        //发布失败
        ToastUtil.show(message);
    }

    @Override
    public void startLiveResult(boolean success, Object object) {

    }

    @Override
    public void cjpError(int errorCode) {
        LoadingDialog.dismissLoading();

    }

    @Override
    public void finishThis() {

    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void getMyLiveSuccess(GetLiveListResult object) {

    }

    @Override
    public void getMyLiveFail(int code, String message) {

    }

    @Override
    public void getLiveGoodsSuccess(List<GoodsListBean_S> goodsListBean) {
        //获取到直播商品数据
        mLiveGoodsList = goodsListBean;
        if (mLiveGoodsList != null) {
            //有商品
            showHaveGoodsView();
            mAdapter.setDatas(mLiveGoodsList);
        } else {
            //无商品
            showHaveNoGoodsView();

        }

    }

    @Override
    public void deleteSuccess() {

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
     * Cover, goods and time come from the stored fields, while the title is read from the edit
     * text at the moment of publishing.
     */
    private LiveForecastParams getForecastParams() {
        LiveForecastParams params = new LiveForecastParams();
        params.setCover_(mLiveCoverPath);
        params.setItem_list_FromGoodsList(mLiveGoodsList);
        params.setLive_time_(mStartTimeStr);
        params.setTitle_(mEditTextTitle.getTextString());
        return params;
    }

}
